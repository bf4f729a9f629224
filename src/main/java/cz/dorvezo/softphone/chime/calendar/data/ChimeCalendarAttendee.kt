/*
 * Attendee of a calendar event, linked by event ID, that can be written to and rebuilt from an
 * Android parcel. ChimeCalendarEvent writes each attendee inline through writeToParcel and reads
 * it back with createFromParcel.
 */
package cz.dorvezo.softphone.chime.calendar.data

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.ali.JNI

data class ChimeCalendarAttendee @JNI constructor(
        @JNI val eventId: String,
        @JNI val name: String,
        @JNI val email: String,
): Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
                writeString(eventId)
                writeString(name)
                writeString(email)
        }

        companion object CREATOR : Parcelable.Creator<ChimeCalendarAttendee> {
                override fun createFromParcel(parcel: Parcel): ChimeCalendarAttendee {
                        // Reads the three strings in the order writeToParcel wrote them, and the
                        // !! asserts that each one is non-null.
                        return ChimeCalendarAttendee(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ChimeCalendarAttendee?> {
                        return arrayOfNulls(size)
                }
        }
}
