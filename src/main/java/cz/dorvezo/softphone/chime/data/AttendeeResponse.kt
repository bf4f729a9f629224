/*
 * Gson maps a JSON object's "Attendee" key onto the single wrapped attendee.
 */
package cz.dorvezo.softphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.google.gson.annotations.SerializedName

data class AttendeeResponse(
    @SerializedName("Attendee")
    val attendee: Attendee
)
