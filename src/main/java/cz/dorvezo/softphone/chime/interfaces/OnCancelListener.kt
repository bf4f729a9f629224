/*
 * Cancel-click callback whose default implementation returns false.
 */
package cz.dorvezo.softphone.chime.interfaces

interface OnCancelListener {
    fun onCancelClicked(): Boolean {
        return false
    }
}
