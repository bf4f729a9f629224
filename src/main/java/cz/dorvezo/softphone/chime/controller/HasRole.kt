/*
 * Roster predicate that matches attendees whose role equals the userRole given at construction.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.role.UserRole

internal class HasRole(val userRole: UserRole) : (RosterAttendee) -> Boolean {
    override fun invoke(value: RosterAttendee): Boolean = value.role == userRole
}
