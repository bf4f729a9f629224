/*
 * Exact complement of IsModeratorOrOwner: true for any attendee role other than MODERATOR and
 * OWNER, including RECORDER.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.role.UserRole

internal object IsNotModeratorOrOwner : (RosterAttendee) -> Boolean {
    override fun invoke(value: RosterAttendee): Boolean = value.role != UserRole.MODERATOR && value.role != UserRole.OWNER
}
