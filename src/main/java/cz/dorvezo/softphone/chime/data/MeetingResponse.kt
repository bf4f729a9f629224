/*
 * Gson model wrapping the Chime SDK Meeting found under the JSON key Meeting.
 */
package cz.dorvezo.softphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.session.Meeting
import com.google.gson.annotations.SerializedName

data class MeetingResponse(
    @SerializedName("Meeting")
    val meeting: Meeting
)
