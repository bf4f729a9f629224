/*
 * Holds mutable state for a single meeting: its id and topic, the session, a roster map, video
 * tile states, media devices and the choice of video source. credentials and audioVideo are not
 * stored but read from the session on every access.
 */
package cz.dorvezo.softphone.chime.model

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.CameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionCredentials

import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.data.VideoCollectionTile

internal class MeetingModel {

    var meetingId: Long = 0
    lateinit var meetingTopic: String
    /**
     * Reading credentials or audioVideo before setMeetingSession throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var meetingSession: MeetingSession
    val credentials: MeetingSessionCredentials
        get() = meetingSession.configuration.credentials
    val audioVideo: AudioVideoFacade
        get() = meetingSession.audioVideo
    val currentRoster: MutableMap<String, RosterAttendee> = mutableMapOf()
    var selfAttendeeId: String? = null
    /**
     * A set, so equal tiles are kept only once.
     */
    val videoTileStates: MutableSet<VideoCollectionTile> = mutableSetOf()
    var currentMediaDevices: List<MediaDevice> = listOf()
    val localTileId: Int = 0
    var isUsingCameraCaptureSource = true // Defaults to camera
    lateinit var cameraCaptureSource: CameraCaptureSource

    fun setMeetingSession(meetingSession: MeetingSession) {
        this.meetingSession = meetingSession
    }
}
