/*
 * Calendar event passed through JNI and Android parcels, with meeting data derived from the
 * description on every access. meetingLink pulls a conference URL out of the description using the
 * companion regexes, and isMeetingEvent, meetingId and isMeetingRunning all build on it.
 * userDescription keeps only the text before the delimiter. Parcelling writes the fields in a
 * fixed order, storing attendees as a presence flag, then a count, then each attendee inline, and
 * createFromParcel must read them back in that same order.
 */
package cz.dorvezo.softphone.chime.calendar.data

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.ali.JNI

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

data class ChimeCalendarEvent @JNI constructor (
    @JNI var id: String = "",
    @JNI var calendarId: String = "",
    @JNI val ownerAccount: String = "",
    @JNI val title: String?,
    @JNI val description: String?,
    @JNI val eventStartDate: Date,
    @JNI val eventEndDate: Date,
    @JNI var attendees: List<ChimeCalendarAttendee>? = null,
) : Parcelable {

    val meetingLink: String
        /**
         * The first meeting URL found in the description, or an empty string if there is none.
         */
        get(){
            return MEETING_FILTER.find(description.toString())?.value ?: ""
        }

    val isMeetingEvent: Boolean
        get () = meetingLink.isNotEmpty()

    /**
     * The meeting ID is searched for only inside the meeting URL, not in the whole description.
     */
    val meetingId: String?
        get() {
            if(isMeetingEvent)
                // For example, a link ending in /1234567890 yields "1234567890".
                return MEETING_ID.find(meetingLink)?.value
            else
                return null
        }

    val isMeetingRunning: Boolean
        get() {
            if (!isMeetingEvent) return false

            val now = Calendar.getInstance().time
            // Both bounds are exclusive, so at exactly eventStartDate or eventEndDate this returns
            // false.
            return (now.after(eventStartDate) && now.before(eventEndDate))
        }

    val userDescription: String
        get() {
            if (description.isNullOrEmpty()) return ""

            // For "Weekly sync\nId: 42" this returns "Weekly sync"; if the delimiter is absent,
            // the whole trimmed description is returned.
            return description.substringBefore(DESCRIPTION_DELIMITER).trim()
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(calendarId)
        writeString(ownerAccount)
        writeString(title)
        writeString(description)
        writeSerializable(eventStartDate)
        writeSerializable(eventEndDate)

        val currentAttendees = attendees
        // Flag 0 means null, and 1 is followed by the count, so two attendees are written as 1, 2,
        // then six strings.
        if (currentAttendees == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(currentAttendees.size)
            for (attendee in currentAttendees) {
                attendee.writeToParcel(this, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ChimeCalendarEvent> {
        override fun createFromParcel(parcel: Parcel) = with (parcel) {
            ChimeCalendarEvent(
                readString()!!, readString()!!, readString()!!,
                readString(), readString(),
                readSerializable() as Date, readSerializable() as Date,
                if (readInt() == 0) null else {
                    val attendeeCount = readInt()
                    val attenees = ArrayList<ChimeCalendarAttendee>(attendeeCount)
                    // With a count of zero the range is empty, so an empty list results, not null.
                    for (i in 0..attendeeCount - 1){
                        attenees.add(ChimeCalendarAttendee.createFromParcel(parcel))
                    }
                    attenees
                }
            )
        }

        override fun newArray(size: Int): Array<ChimeCalendarEvent?> {
            return arrayOfNulls(size)
        }

        private val MEETING_ID = "[0-9]{10}".toRegex()
        /**
         * Embeds MEETING_ID's pattern, giving an https URL whose host ends in -conference.example,
         * followed by a slash and ten digits.
         */
        private val MEETING_FILTER = "https://[^\\s/]*-conference\\.example/$MEETING_ID".toRegex()

        // Separates the user's free text from the rest of the description.
        private const val DESCRIPTION_DELIMITER: String = "Id:"
    }
}
