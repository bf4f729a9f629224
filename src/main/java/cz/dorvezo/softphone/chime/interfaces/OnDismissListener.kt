/*
 * Single dismiss callback that every implementer must define.
 */
package cz.dorvezo.softphone.chime.interfaces

interface OnDismissListener {
    fun onDismiss()
}
