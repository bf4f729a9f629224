// Stand-in for the Amazon Chime SDK (software.aws.chimesdk:amazon-chime-sdk, not served): attendees, mute and
// realtime data messages kept in memory between the sessions of this process; no audio or video media.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus

data class AttendeeInfo(val attendeeId: String, val externalUserId: String)

enum class SignalStrength(val value: Int) { None(0), Low(1), High(2) }

enum class VolumeLevel(val value: Int) { Muted(-1), NotSpeaking(0), Low(1), Medium(2), High(3) }

data class SignalUpdate(val attendeeInfo: AttendeeInfo, val signalStrength: SignalStrength)

data class VolumeUpdate(val attendeeInfo: AttendeeInfo, val volumeLevel: VolumeLevel)

/**
 * The SDK's AudioVideoObserver also declares callbacks for connecting, dropped, reconnecting and
 * video sessions; this stub declares only these two, so its implementations override fewer
 * methods.
 */
interface AudioVideoObserver {
    fun onAudioSessionStarted(reconnecting: Boolean)
    fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus)
}

interface RealtimeObserver {
    fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>)
    fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>)
    fun onAttendeesJoined(attendeeInfo: Array<AttendeeInfo>)
    fun onAttendeesLeft(attendeeInfo: Array<AttendeeInfo>)
    fun onAttendeesDropped(attendeeInfo: Array<AttendeeInfo>)
    fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>)
    fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>)
}

interface ActiveSpeakerObserver {
    fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>)
}

interface AudioVideoFacade {
    val activeAudioDevice: MediaDevice?
    fun start()
    fun stop()
    fun addAudioVideoObserver(observer: AudioVideoObserver)
    fun removeAudioVideoObserver(observer: AudioVideoObserver)
    fun addRealtimeObserver(observer: RealtimeObserver)
    fun removeRealtimeObserver(observer: RealtimeObserver)
    fun addVideoTileObserver(observer: VideoTileObserver)
    fun removeVideoTileObserver(observer: VideoTileObserver)
    fun addDeviceChangeObserver(observer: DeviceChangeObserver)
    fun removeDeviceChangeObserver(observer: DeviceChangeObserver)
    fun addActiveSpeakerObserver(observer: ActiveSpeakerObserver)
    fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver)
    fun realtimeLocalMute(): Boolean
    fun realtimeLocalUnmute(): Boolean
    fun realtimeSetVoiceFocusEnabled(enabled: Boolean): Boolean
    fun realtimeIsVoiceFocusEnabled(): Boolean
    fun addRealtimeDataMessageObserver(topic: String, observer: DataMessageObserver)
    fun removeRealtimeDataMessageObserverFromTopic(topic: String)
    fun realtimeSendDataMessage(topic: String, data: Any, lifetimeMs: Int = 0)
    fun listAudioDevices(): List<MediaDevice>
    fun chooseAudioDevice(mediaDevice: MediaDevice)
    fun startLocalVideo()
    fun stopLocalVideo()
    fun startRemoteVideo()
    fun stopRemoteVideo()
    fun switchCamera()
    fun bindVideoView(videoView: VideoRenderView, tileId: Int)
    fun unbindVideoView(tileId: Int)
}
