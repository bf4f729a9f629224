package cz.dorvezo.softphone.chime.interfaces

internal interface OnDismissListener {
    fun onDismiss()
}
