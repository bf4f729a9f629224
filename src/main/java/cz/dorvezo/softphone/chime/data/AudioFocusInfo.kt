/*
 * Pairs the currently focused id with the id focused before it; either may be null.
 */
package cz.dorvezo.softphone.chime.data

data class AudioFocusInfo(
    val focusedId: String?,
    val previousFocusedId: String?
)
