/*
 * Compares roster attendees by attendeeName via compareValues, the same ordering as
 * AttendeeNameComparator.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.RosterAttendee

class OtherAttendeeNameComparator : java.util.Comparator<RosterAttendee> {

    override fun compare(o1: RosterAttendee, o2: RosterAttendee): Int = compareValues(o1.attendeeName, o2.attendeeName)

}
