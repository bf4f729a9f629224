/*
 * Gson model mapping the JSON keys Meeting and Attendee to their response objects.
 */
package cz.dorvezo.softphone.chime.data

import com.google.gson.annotations.SerializedName

data class MeetingInfo(
    @SerializedName("Meeting")
    val meetingResponse: MeetingResponse,
    @SerializedName("Attendee")
    val attendeeResponse: AttendeeResponse
)
