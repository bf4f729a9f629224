// Stand-in for the Amazon Chime SDK meeting session (not served). Sessions of one meeting id in this process
// share their attendees, mute state, video tiles and realtime data messages; no media flows.
package com.amazonaws.services.chime.sdk.meetings.session

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.amazonaws.services.chime.sdk.meetings.audiovideo.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessage
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver
import java.util.concurrent.atomic.AtomicInteger

data class MediaPlacement(
    val AudioFallbackUrl: String,
    val AudioHostUrl: String,
    val SignalingUrl: String,
    val TurnControlUrl: String
)

data class Meeting(
    val ExternalMeetingId: String?,
    val MediaPlacement: MediaPlacement,
    val MediaRegion: String,
    val MeetingId: String
)

data class Attendee(val AttendeeId: String, val ExternalUserId: String, val JoinToken: String)

data class CreateMeetingResponse(val Meeting: Meeting)

data class CreateAttendeeResponse(val Attendee: Attendee)

data class MeetingSessionCredentials(val attendeeId: String, val externalUserId: String, val joinToken: String)

data class MeetingSessionURLs(
    val audioFallbackURL: String,
    val audioHostURL: String,
    val turnControlURL: String,
    val signalingURL: String
)

class MeetingSessionConfiguration(
    val meetingId: String,
    val externalMeetingId: String?,
    val credentials: MeetingSessionCredentials,
    val urls: MeetingSessionURLs
) {
    /**
     * In the SDK the rewriter parameter has a default; here it must always be passed.
     */
    constructor(
        createMeetingResponse: CreateMeetingResponse,
        createAttendeeResponse: CreateAttendeeResponse,
        urlRewriter: (String) -> String
    ) : this(
        createMeetingResponse.Meeting.MeetingId,
        createMeetingResponse.Meeting.ExternalMeetingId,
        MeetingSessionCredentials(
            createAttendeeResponse.Attendee.AttendeeId,
            createAttendeeResponse.Attendee.ExternalUserId,
            createAttendeeResponse.Attendee.JoinToken
        ),
        with(createMeetingResponse.Meeting.MediaPlacement) {
            MeetingSessionURLs(
                urlRewriter(AudioFallbackUrl), urlRewriter(AudioHostUrl),
                urlRewriter(TurnControlUrl), urlRewriter(SignalingUrl)
            )
        }
    )
}

enum class MeetingSessionStatusCode { OK, AudioCallEnded, AudioServerHungup, AudioDisconnected }

data class MeetingSessionStatus(val statusCode: MeetingSessionStatusCode?)

interface MeetingSession {
    val configuration: MeetingSessionConfiguration
    val audioVideo: AudioVideoFacade
}

/**
 * The SDK's constructor also takes a logger and connects to the media servers. This stub takes
 * only the configuration and context, and its facade just meets the other sessions of the same
 * meeting id in this process.
 */
class DefaultMeetingSession(
    override val configuration: MeetingSessionConfiguration,
    context: Context
) : MeetingSession {
    override val audioVideo: AudioVideoFacade = LocalAudioVideo(configuration, context.applicationContext)
}

/** The sessions joined to each meeting id, standing in for the Chime media servers. */
private object MeetingRooms {
    val rooms = HashMap<String, MutableList<LocalAudioVideo>>()
    val tileIds = AtomicInteger(0)

    fun members(meetingId: String): List<LocalAudioVideo> = synchronized(this) { rooms[meetingId]?.toList() ?: emptyList() }

    fun join(session: LocalAudioVideo) = synchronized(this) {
        rooms.getOrPut(session.configuration.meetingId) { mutableListOf() }.add(session)
    }

    fun leave(session: LocalAudioVideo) = synchronized(this) {
        rooms[session.configuration.meetingId]?.let { it.remove(session); if (it.isEmpty()) rooms.remove(session.configuration.meetingId) }
    }
}

private class LocalAudioVideo(val configuration: MeetingSessionConfiguration, private val context: Context) : AudioVideoFacade {
    private val main = Handler(Looper.getMainLooper())
    private val audioVideoObservers = linkedSetOf<AudioVideoObserver>()
    private val realtimeObservers = linkedSetOf<RealtimeObserver>()
    private val videoTileObservers = linkedSetOf<VideoTileObserver>()
    private val deviceObservers = linkedSetOf<DeviceChangeObserver>()
    private val speakerObservers = linkedSetOf<ActiveSpeakerObserver>()
    private val dataObservers = HashMap<String, DataMessageObserver>()
    private val boundViews = HashMap<Int, VideoRenderView>()
    private var chosenDevice: MediaDevice? = null
    private var voiceFocus = false
    private var started = false
    var muted = false
        private set
    var localTile: VideoTileState? = null
        private set

    val self = AttendeeInfo(configuration.credentials.attendeeId, configuration.credentials.externalUserId)

    private fun post(block: () -> Unit) {
        main.post(block)
    }

    private fun others() = MeetingRooms.members(configuration.meetingId).filter { it !== this }

    override val activeAudioDevice: MediaDevice?
        get() = chosenDevice ?: listAudioDevices().minByOrNull { it.order }

    override fun start() {
        if (started) return
        started = true
        val present = others()
        MeetingRooms.join(this)
        post {
            audioVideoObservers.forEach { it.onAudioSessionStarted(false) }
            val all = (present.map { it.self } + self).toTypedArray()
            realtimeObservers.forEach { it.onAttendeesJoined(all) }
            realtimeObservers.forEach { it.onSignalStrengthChanged(all.map { a -> SignalUpdate(a, SignalStrength.High) }.toTypedArray()) }
            present.filter { it.muted }.map { it.self }.takeIf { it.isNotEmpty() }?.let { m ->
                realtimeObservers.forEach { it.onAttendeesMuted(m.toTypedArray()) }
            }
            present.mapNotNull { it.localTile }.forEach { tile ->
                videoTileObservers.forEach { it.onVideoTileAdded(tile.copy(isLocalTile = false)) }
            }
        }
        present.forEach { it.remoteJoined(self) }
    }

    override fun stop() {
        if (!started) return
        started = false
        MeetingRooms.leave(this)
        val tile = localTile
        localTile = null
        others().forEach { other ->
            tile?.let { other.remoteTileRemoved(it) }
            other.remoteLeft(self)
        }
        post { audioVideoObservers.forEach { it.onAudioSessionStopped(MeetingSessionStatus(MeetingSessionStatusCode.OK)) } }
    }

    private fun remoteJoined(attendee: AttendeeInfo) = post {
        realtimeObservers.forEach {
            it.onAttendeesJoined(arrayOf(attendee))
            it.onSignalStrengthChanged(arrayOf(SignalUpdate(attendee, SignalStrength.High)))
        }
    }

    private fun remoteLeft(attendee: AttendeeInfo) = post { realtimeObservers.forEach { it.onAttendeesLeft(arrayOf(attendee)) } }

    private fun remoteMuted(attendee: AttendeeInfo, muted: Boolean) = post {
        realtimeObservers.forEach {
            if (muted) it.onAttendeesMuted(arrayOf(attendee)) else it.onAttendeesUnmuted(arrayOf(attendee))
            it.onVolumeChanged(arrayOf(VolumeUpdate(attendee, if (muted) VolumeLevel.Muted else VolumeLevel.NotSpeaking)))
        }
    }

    private fun remoteTileAdded(tile: VideoTileState) = post { videoTileObservers.forEach { it.onVideoTileAdded(tile.copy(isLocalTile = false)) } }

    private fun remoteTileRemoved(tile: VideoTileState) = post { videoTileObservers.forEach { it.onVideoTileRemoved(tile.copy(isLocalTile = false)) } }

    override fun addAudioVideoObserver(observer: AudioVideoObserver) { audioVideoObservers.add(observer) }
    override fun removeAudioVideoObserver(observer: AudioVideoObserver) { audioVideoObservers.remove(observer) }
    override fun addRealtimeObserver(observer: RealtimeObserver) { realtimeObservers.add(observer) }
    override fun removeRealtimeObserver(observer: RealtimeObserver) { realtimeObservers.remove(observer) }
    override fun addVideoTileObserver(observer: VideoTileObserver) { videoTileObservers.add(observer) }
    override fun removeVideoTileObserver(observer: VideoTileObserver) { videoTileObservers.remove(observer) }
    override fun addDeviceChangeObserver(observer: DeviceChangeObserver) { deviceObservers.add(observer) }
    override fun removeDeviceChangeObserver(observer: DeviceChangeObserver) { deviceObservers.remove(observer) }
    override fun addActiveSpeakerObserver(observer: ActiveSpeakerObserver) { speakerObservers.add(observer) }
    override fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver) { speakerObservers.remove(observer) }

    private fun setMuted(mute: Boolean): Boolean {
        if (!started) return false
        muted = mute
        MeetingRooms.members(configuration.meetingId).forEach { it.remoteMuted(self, mute) }
        return true
    }

    override fun realtimeLocalMute(): Boolean = setMuted(true)
    override fun realtimeLocalUnmute(): Boolean = setMuted(false)

    override fun realtimeSetVoiceFocusEnabled(enabled: Boolean): Boolean {
        if (!started) return false
        voiceFocus = enabled
        return true
    }

    override fun realtimeIsVoiceFocusEnabled(): Boolean = voiceFocus

    override fun addRealtimeDataMessageObserver(topic: String, observer: DataMessageObserver) { dataObservers[topic] = observer }
    override fun removeRealtimeDataMessageObserverFromTopic(topic: String) { dataObservers.remove(topic) }

    /** Delivers the message to the observers of the topic in every session of the meeting, this one included. */
    override fun realtimeSendDataMessage(topic: String, data: Any, lifetimeMs: Int) {
        // The SDK throws an exception for a badly formed topic, data over its size limit or a
        // negative lifetime. This stub checks none of these, ignores lifetimeMs, and silently
        // drops the message before start().
        if (!started) return
        val bytes = when (data) {
            is ByteArray -> data
            is String -> data.toByteArray(Charsets.UTF_8)
            else -> data.toString().toByteArray(Charsets.UTF_8)
        }
        val message = DataMessage(System.currentTimeMillis(), topic, bytes, self.attendeeId, self.externalUserId)
        MeetingRooms.members(configuration.meetingId).forEach { it.deliver(message) }
    }

    private fun deliver(message: DataMessage) = post { dataObservers[message.topic]?.onDataMessageReceived(message) }

    override fun listAudioDevices(): List<MediaDevice> {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val devices = linkedMapOf<MediaDeviceType, MediaDevice>()
        if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (info in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                val type = when (info.type) {
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> MediaDeviceType.AUDIO_BLUETOOTH
                    AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> MediaDeviceType.AUDIO_WIRED_HEADSET
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> MediaDeviceType.AUDIO_BUILTIN_SPEAKER
                    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> MediaDeviceType.AUDIO_HANDSET
                    else -> null
                } ?: continue
                devices.getOrPut(type) { MediaDevice(info.productName?.toString() ?: type.name, type) }
            }
        }
        if (devices.isEmpty()) {
            devices[MediaDeviceType.AUDIO_HANDSET] = MediaDevice("Handset", MediaDeviceType.AUDIO_HANDSET)
            devices[MediaDeviceType.AUDIO_BUILTIN_SPEAKER] = MediaDevice("Speaker", MediaDeviceType.AUDIO_BUILTIN_SPEAKER)
        }
        return devices.values.toList()
    }

    /**
     * Beyond the speakerphone flag, the SDK also routes audio to a chosen Bluetooth device; this
     * stub only turns the speakerphone on for the built-in speaker and off for every other type.
     */
    override fun chooseAudioDevice(mediaDevice: MediaDevice) {
        chosenDevice = mediaDevice
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)?.let {
            @Suppress("DEPRECATION")
            it.isSpeakerphoneOn = mediaDevice.type == MediaDeviceType.AUDIO_BUILTIN_SPEAKER
        }
    }

    override fun startLocalVideo() {
        if (!started || localTile != null) return
        val tile = VideoTileState(MeetingRooms.tileIds.incrementAndGet(), self.attendeeId, 640, 480, VideoPauseState.Unpaused, true)
        localTile = tile
        post { videoTileObservers.forEach { it.onVideoTileAdded(tile) } }
        others().forEach { it.remoteTileAdded(tile) }
    }

    override fun stopLocalVideo() {
        val tile = localTile ?: return
        localTile = null
        post { videoTileObservers.forEach { it.onVideoTileRemoved(tile) } }
        others().forEach { it.remoteTileRemoved(tile) }
    }

    /**
     * These do nothing here; in the SDK they resume or pause receiving remote video and switch
     * between the front and back cameras.
     */
    override fun startRemoteVideo() {}
    override fun stopRemoteVideo() {}
    override fun switchCamera() {}

    override fun bindVideoView(videoView: VideoRenderView, tileId: Int) {
        boundViews[tileId] = videoView
        (videoView as? DefaultVideoRenderView)?.boundTileId = tileId
    }

    override fun unbindVideoView(tileId: Int) {
        (boundViews.remove(tileId) as? DefaultVideoRenderView)?.boundTileId = null
    }
}
