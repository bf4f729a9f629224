/*
 * Gson model for JSON whose JoinInfo key holds the meeting info.
 */
package cz.dorvezo.softphone.chime.data

import com.google.gson.annotations.SerializedName

data class JoinMeetingResponse(
    @SerializedName("JoinInfo")
    val joinInfo: MeetingInfo
)
