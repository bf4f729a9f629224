/*
 * Callbacks fired from an attendee context menu, each receiving the attendee id; the pin callback
 * also takes a flag that defaults to false.
 */
package cz.dorvezo.softphone.chime.interfaces

interface ContextMenuListener {
    fun onAssignModeratorClicked(attendeeId: String)
    fun onUnAssignModeratorClicked(attendeeId: String)
    fun onKickUserClicked(attendeeId: String)
    fun onMuteMicClicked(attendeeId: String)
    fun onDisableCameraClicked(attendeeId: String)
    fun onPinAttendeeClicked(attendeeId: String, pin: Boolean = false)
}
