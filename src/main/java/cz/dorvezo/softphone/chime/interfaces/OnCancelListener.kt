package cz.dorvezo.softphone.chime.interfaces

internal interface OnCancelListener {
    fun onCancelClicked(): Boolean {
        return false
    }
}
