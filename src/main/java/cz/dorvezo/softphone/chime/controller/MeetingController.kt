/*
 * Runs one meeting at a time as a process-wide instance. initSession builds the meeting session
 * from the join info, registers this object as observer for audio, video tiles, devices, active
 * speakers and data messages, and starts audio and video. Most session events are handed to tasks
 * on a main-thread scope, which update the roster and tile lists in meetingModel and publish the
 * changes as live data. User actions such as mute, video, pinning, chat and recording go through
 * the same model and meetingHandler. endMeeting undoes the registration; most other methods do
 * nothing unless isInMeeting is true, so they must follow a successful initSession.
 */
package cz.dorvezo.softphone.chime.controller

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.services.chime.sdk.meetings.audiovideo.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MediaPlacement
import com.amazonaws.services.chime.sdk.meetings.session.Meeting
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.app.Application
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.chime.data.AudioFocusInfo
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.softphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.MessageStatus
import cz.dorvezo.softphone.chime.data.RecordingStatus
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.data.VideoCollectionTile
import cz.dorvezo.softphone.chime.data.VideoStreamView
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.softphone.chime.handler.DataMessageHandler
import cz.dorvezo.softphone.chime.model.MeetingModel
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler
import cz.dorvezo.softphone.chime.role.UserRole
import cz.dorvezo.softphone.chime.utils.AudioDeviceManager
import cz.dorvezo.softphone.chime.utils.ChimeMeetingSensorsListener
import cz.dorvezo.softphone.chime.utils.MessageType
import cz.dorvezo.softphone.chime.utils.getDisplayName
import cz.dorvezo.softphone.chime.utils.getMessageId
import cz.dorvezo.softphone.chime.utils.getParsedDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Date
import kotlin.coroutines.resume

/**
 * The running meeting: builds the meeting session from the join info, observes it and keeps the roster, video
 * tiles, mute, video, audio route and recording state as live data. One meeting at a time.
 */
class MeetingController private constructor() : MeetingViewBinder, AudioVideoObserver, RealtimeObserver,
    VideoTileObserver, DeviceChangeObserver, ActiveSpeakerObserver, DataMessageHandler.Listener {

    /**
     * Callbacks to the meeting screen; set by initSession and resumeSession and cleared by
     * endMeeting, so events after the end reach no one.
     */
    interface Listener {
        fun onMicMutedByModerator()
        fun onCameraDisabledByModerator()
        fun onSelfRoleChanged(role: UserRole)
        fun onEndMeetingRequestReceived(name: String?, role: String?, terminatedByModerator: Boolean, messageResId: Int)
        fun onAudioSessionStarted()
        fun onAudioSessionStopped()
        fun onError()
        fun onMeetingLocked(role: UserRole, locked: Boolean)
        fun onScreenSharingSessionLocked(role: UserRole, locked: Boolean)
    }

    /**
     * Replaced with a new model on each initSession, so a reference kept from an earlier meeting
     * does not see the current roster.
     */
    internal var meetingModel = MeetingModel()
        private set
    /**
     * Set first in initSession; using it before any session has been created throws, as for any
     * unset lateinit property.
     */
    lateinit var dataMessageHandler: DataMessageHandler
        private set
    /**
     * Lives across meetings; initSession resets it.
     */
    val chimeChatStorage = ChimeChatStorage()

    private val meetingHandler = ChimeMeetingHandler.getInstance()
    /**
     * SupervisorJob keeps one failing task from cancelling the others; the Main dispatcher runs
     * every task on the main thread, in step with the live data writes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var listener: Listener? = null
    private var audioDeviceManager: AudioDeviceManager? = null
    /**
     * Set only by setInitialData and kept when null is passed; recorded as the recording user when
     * this attendee starts a recording.
     */
    private var selfUserId: String? = null
    /**
     * True only after pauseSession stopped the remote video, so resumeSession restarts only what
     * it stopped.
     */
    private var paused = false

    internal val isCameraOnData = MutableLiveData(false)
    private val isMicMutedData = MutableLiveData(false)
    private val isInMeetingData = MutableLiveData(false)
    private val changedAttendeesData = MutableLiveData<AttendeesUpdateInfo>()
    private val changedVideoTilesData = MutableLiveData<AttendeesUpdateInfo>()
    /**
     * Holds the focused attendee id and the previous one; both null when nobody is speaking yet.
     */
    private val audioFocusData = MutableLiveData(AudioFocusInfo(null, null))
    private val recordingStatusData = MutableLiveData(RecordingInfo())
    private val mediaDeviceTypeData = MutableLiveData<MediaDeviceType>()
    private val voiceFocusData = MutableLiveData(false)
    private val meetingRoomData = MutableLiveData<ChimeMeetingRoom>()

    val isVideoOn: LiveData<Boolean> get() = isCameraOnData
    val isMicMuted: LiveData<Boolean> get() = isMicMutedData
    val isInMeeting: LiveData<Boolean> get() = isInMeetingData
    val changedAttendees: LiveData<AttendeesUpdateInfo> get() = changedAttendeesData
    val changedVideoTiles: LiveData<AttendeesUpdateInfo> get() = changedVideoTilesData
    val audioFocus: LiveData<AudioFocusInfo> get() = audioFocusData
    val recordingStatus: LiveData<RecordingInfo> get() = recordingStatusData
    val mediaDeviceType: LiveData<MediaDeviceType> get() = mediaDeviceTypeData
    val isVoiceFocusEnabled: LiveData<Boolean> get() = voiceFocusData
    val meetingRoom: LiveData<ChimeMeetingRoom> get() = meetingRoomData

    val meetingId: Long get() = meetingModel.meetingId
    val selfAttendeeId: String? get() = meetingModel.selfAttendeeId
    val selfAttendee: RosterAttendee? get() = meetingModel.currentRoster.values.firstOrNull { it.isSelf }
    val currentRosterMap: Map<String, RosterAttendee> get() = meetingModel.currentRoster
    val currentRosterList: List<RosterAttendee>
        get() = meetingModel.currentRoster.values.sortedWith(AttendeeNameComparator())

    /** Moderators first, then the others, each by name. */
    val participantList: List<RosterAttendee>
        get() {
            val attendees = meetingModel.currentRoster.values
            // Each group is built and sorted separately, so every moderator or owner precedes
            // every other attendee whatever the names.
            return attendees.filter(IsModeratorOrOwner).sortedWith(AttendeeNameComparator()) +
                attendees.filter(IsNotModeratorOrOwner).sortedWith(OtherAttendeeNameComparator())
        }
    val videoTilesStates: Collection<VideoCollectionTile> get() = meetingModel.videoTileStates
    val isCurrentUserOwnerOrModerator: Boolean get() = selfAttendee?.let { UserRole.isOwnerOrModerator(it.role) } ?: false
    /**
     * Before initSession and after endMeeting there is no device manager: the routes are empty,
     * the index is -1 and the inactive route is OTHER.
     */
    val audioRoutes: List<MediaDeviceType> get() = audioDeviceManager?.getAudioRoutes() ?: emptyList()
    val activeAudioRouteIndex: Int get() = audioDeviceManager?.getActiveAudioRouteIndex() ?: -1
    val inactiveAudioRoute: MediaDeviceType get() = audioDeviceManager?.getInactiveAudioRoute() ?: MediaDeviceType.OTHER

    /**
     * Must be called before the other session methods. The listener is stored first so that a
     * start failure can already report onError.
     */
    fun initSession(context: Context, listener: Listener, joinInfo: ChimeJoinMeetingInfo, room: ChimeMeetingRoom?) {
        this.listener = listener
        val model = MeetingModel()
        meetingModel = model
        model.meetingId = joinInfo.externalMeetingId
        // For example, external meeting id 42 gives the data message topic "meeting-42".
        model.meetingTopic = "meeting-${joinInfo.externalMeetingId}"
        model.selfAttendeeId = joinInfo.attendeeInfo.attendeeId
        // The session must exist before the observers and handlers below, which all use its
        // audioVideo.
        model.setMeetingSession(DefaultMeetingSession(createSessionConfiguration(joinInfo), context))
        meetingRoomData.value = room
        chimeChatStorage.reset()
        val audioVideo = model.audioVideo
        audioVideo.addAudioVideoObserver(this)
        audioVideo.addRealtimeObserver(this)
        audioVideo.addVideoTileObserver(this)
        audioVideo.addDeviceChangeObserver(this)
        audioVideo.addActiveSpeakerObserver(this)
        // The handler gets the new model's roster values, its audioVideo and the topic derived
        // above; its actions come back through the forwarder to this controller.
        dataMessageHandler = DataMessageHandler(model.currentRoster.values, audioVideo, model.meetingTopic, DataMessageActionForwarder(this))
        dataMessageHandler.subscribeToDataMessage()
        dataMessageHandler.registerListener(this)
        audioDeviceManager = AudioDeviceManager(audioVideo, MediaDeviceTypeForwarder(this))
        isMicMutedData.value = false
        isCameraOnData.value = false
        voiceFocusData.value = false
        // A room whose recordingCreatedBy is set starts as Running, with that user and
        // isCurrentUser false; a null or empty value gives NotFound.
        recordingStatusData.value = RecordingInfo(room?.recordingCreatedBy ?: "", false,
            if (room?.recordingCreatedBy.isNullOrEmpty()) RecordingStatus.NotFound else RecordingStatus.Running)
        paused = false
        // If start fails, onError is called and isInMeeting stays false, so toggles, chat and
        // endMeeting all return early.
        try {
            audioVideo.start()
        } catch (e: Exception) {
            LOG.error("Can't start the meeting session: $e")
            listener.onError()
            return
        }
        isInMeetingData.value = true
        // The screen lock is taken only after a successful start; endMeeting releases it.
        ChimeMeetingSensorsListener.instance.acquireScreenLock()
    }

    private fun createSessionConfiguration(info: ChimeJoinMeetingInfo): MeetingSessionConfiguration {
        val placement = info.mediaPlacementInfo
        // The external meeting id goes in as text, and the media urls are copied one by one from
        // the join info.
        val meeting = Meeting(
            info.externalMeetingId.toString(),
            MediaPlacement(placement.audioFallbackUrl, placement.audioHostUrl, placement.signalingUrl, placement.turnControlUrl),
            info.mediaRegion,
            info.chimeMeetingId
        )
        val attendee = Attendee(info.attendeeInfo.attendeeId, info.attendeeInfo.externalUserId, info.attendeeInfo.joinToken)
        // The configuration also gets a url rewriter object built with this controller.
        return MeetingSessionConfiguration(CreateMeetingResponse(meeting), CreateAttendeeResponse(attendee),
            SessionUrlRewriter(this))
    }

    /** The service urls are used as they come. */
    fun urlRewriter(url: String): String = url

    /** Attendees already in the meeting when joining, before the session reports them. */
    fun setInitialData(selfUserId: String?, attendees: List<ChimeMeetingAttendee>?) {
        // A null id keeps the earlier value rather than clearing it.
        if (selfUserId != null) this.selfUserId = selfUserId
        // Attendees already present are sent through onAttendeesJoined like attendees reported by
        // the session; a null or empty list adds nothing.
        attendees?.map { AttendeeInfo(it.attendeeId, it.externalUserId) }?.toTypedArray()?.takeIf { it.isNotEmpty() }?.let {
            onAttendeesJoined(it)
        }
    }

    fun resumeSession(listener: Listener) {
        this.listener = listener
        // Remote video is restarted only when pauseSession stopped it and the meeting is still
        // running; paused is cleared either way.
        if (paused && isInMeetingData.value == true) {
            meetingModel.audioVideo.startRemoteVideo()
        }
        paused = false
    }

    fun pauseSession() {
        // Remote video keeps running while the local camera is on; only a stop made here sets
        // paused.
        if (isInMeetingData.value == true && isCameraOnData.value != true) {
            meetingModel.audioVideo.stopRemoteVideo()
            paused = true
        }
    }

    fun endMeeting() {
        // The flag is cleared first, so a second call returns early, and the session stop below
        // reaches onAudioSessionStopped after the flag is already false.
        if (isInMeetingData.value != true) return
        isInMeetingData.value = false
        val model = meetingModel
        val audioVideo = model.audioVideo
        // Video views are unbound while the session still exists.
        removeAllViews()
        dataMessageHandler.unregisterListener(this)
        dataMessageHandler.unsubscribeFromDataMessage()
        audioVideo.stopLocalVideo()
        audioVideo.stop()
        audioVideo.removeAudioVideoObserver(this)
        audioVideo.removeRealtimeObserver(this)
        audioVideo.removeVideoTileObserver(this)
        audioVideo.removeDeviceChangeObserver(this)
        audioVideo.removeActiveSpeakerObserver(this)
        // A leave request goes out only when the model has a self attendee id.
        model.selfAttendeeId?.let { meetingHandler.leaveMeeting(model.meetingId, it) }
        model.currentRoster.clear()
        model.videoTileStates.clear()
        // Mic and voice focus values are left as they are here; initSession resets them for the
        // next meeting.
        isCameraOnData.value = false
        recordingStatusData.value = RecordingInfo()
        audioFocusData.value = AudioFocusInfo(null, null)
        audioDeviceManager = null
        listener = null
        ChimeMeetingSensorsListener.instance.releaseScreenLock()
    }

    fun toggleMute() {
        if (isInMeetingData.value != true) return
        // The opposite of the current state; the live data changes only when the session call
        // returns true.
        val mute = isMicMutedData.value != true
        val audioVideo = meetingModel.audioVideo
        if (if (mute) audioVideo.realtimeLocalMute() else audioVideo.realtimeLocalUnmute()) {
            isMicMutedData.value = mute
        }
    }

    fun toggleVideo() {
        if (isInMeetingData.value != true) return
        // The camera state is flipped without a result check, as the session calls here return
        // nothing to test.
        if (isCameraOnData.value == true) {
            meetingModel.audioVideo.stopLocalVideo()
            isCameraOnData.value = false
        } else {
            meetingModel.audioVideo.startLocalVideo()
            isCameraOnData.value = true
        }
    }

    fun toggleVoiceFocus() {
        if (isInMeetingData.value != true) return
        // After a successful switch the value is read back from the session rather than assumed.
        val enable = voiceFocusData.value != true
        if (meetingModel.audioVideo.realtimeSetVoiceFocusEnabled(enable)) {
            voiceFocusData.value = meetingModel.audioVideo.realtimeIsVoiceFocusEnabled()
        }
    }

    fun switchCamera() {
        // Switching does nothing while the local camera is off.
        if (isCameraOnData.value == true) meetingModel.audioVideo.switchCamera()
    }

    fun switchAudio() {
        audioDeviceManager?.switchAudio()
    }

    fun switchAudio(index: Int) {
        // An index outside the device list is ignored; a valid one is marked as the user's choice.
        audioDeviceManager?.let { manager -> manager.getAudioDevices().getOrNull(index)?.let { manager.switchAudio(it, changedByUser = true) } }
    }

    internal fun onMediaDeviceTypeChanged(type: MediaDeviceType) {
        mediaDeviceTypeData.value = type
    }

    /**
     * Keeps at most one attendee pinned; pin false unpins everyone. With A pinned, pinAttendee(B,
     * true) unpins A and pins B, and both ids are reported.
     */
    fun pinAttendee(attendeeId: String, pin: Boolean) {
        val pinned = mutableSetOf<String>()
        val roster = meetingModel.currentRoster
        // Iterates over a copy because entries are replaced inside the loop.
        for ((id, attendee) in roster.entries.toList()) {
            val shouldPin = pin && id == attendeeId
            if (attendee.isPinned != shouldPin) {
                roster[id] = attendee.copy(isPinned = shouldPin)
                pinned.add(id)
            }
        }
        if (pinned.isNotEmpty()) {
            triggerChangedAttendees(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.pinned = pinned })
        }
    }

    fun updateMeetingRoom(room: ChimeMeetingRoom) {
        val current = meetingRoomData.value
        // A room with another id is ignored while a room is set; with no current room any room is
        // accepted.
        if (current != null && current.id != room.id) return
        meetingRoomData.value = room
        applyModerators(room.moderators.map { it.id })
    }

    /**
     * Adds the message as SENDING at once, then replaces it with the result; the storage matches
     * messages by id.
     */
    fun sendChatMessage(content: String) {
        if (isInMeetingData.value != true) return
        val self = selfAttendee ?: return
        val message = ChimeChatMessage(getMessageId(), self.userId, self.attendeeName, content, Timestamp.fromDate(Date()),
            MessageStatus.SENDING.value)
        chimeChatStorage.addMessage(message)
        // The meeting id is captured so a reply arriving after the meeting has changed is not
        // broadcast.
        val meetingId = meetingId
        meetingHandler.postMessage(meetingId, message) { stored, info ->
            if (info.success) {
                chimeChatStorage.addMessage(stored.copy(status = MessageStatus.SENT.value))
                if (isInMeetingData.value == true && this.meetingId == meetingId) {
                    // Broadcast only after the server stored the message, and only while the same
                    // meeting is still running.
                    ChatMessageBroadcaster(this).invoke(stored)
                }
            } else {
                // On failure the local message, with its id, is marked FAILED.
                chimeChatStorage.addMessage(message.copy(status = MessageStatus.FAILED.value))
            }
        }
    }

    override fun onMessageReceived(senderUserId: String?, body: Json.Dict?) {
        body ?: return
        // A body without chatMessageId is dropped.
        val id = body["chatMessageId"]?.asString() ?: return
        // A message whose sender is this user is an echo of one sent here and is marked SENT.
        val self = senderUserId != null && senderUserId == selfAttendee?.userId
        val message = ChimeChatMessage(
            id, senderUserId ?: "", body["displayName"]?.asString() ?: "", body["content"]?.asString() ?: "",
            Timestamp.fromDate(getParsedDate(body["createdAt"]?.asString() ?: "")),
            if (self) MessageStatus.SENT.value else MessageStatus.RECEIVED.value
        )
        // Only a new message from someone else counts as unread and raises a notification; a
        // repeat of a known id just replaces the stored one.
        if (chimeChatStorage.addMessage(message) && !self) {
            chimeChatStorage.addUnread(message)
            try {
                Application.getService(ChimeNotificationHandler::class.java)
                    .doNotification(chimeChatStorage.unreadMessages, meetingId.toString(), ChimeNotificationHandler.ID_MESSAGE_CHIME)
            } catch (e: RuntimeException) {
                LOG.warning("No notification handler for meeting messages")
            }
        }
    }

    fun toggleRecording() {
        // Only owners and moderators may start or stop a recording.
        if (isInMeetingData.value != true || !isCurrentUserOwnerOrModerator) return
        val info = recordingStatusData.value ?: RecordingInfo()
        if (info.isRecordingActive) {
            meetingHandler.stopRecording(meetingId, StopRecordingCallback(this))
        } else {
            // Shows Starting at once, with this user as recorder, before the server answers.
            recordingStatusData.value = RecordingInfo(selfUserId ?: "", true, RecordingStatus.Starting)
            meetingHandler.startRecording(meetingId, StartRecordingCallback(this))
        }
    }

    internal fun onStartRecording(statusInfo: StatusInfo, recordingStatus: RecordingStatus, userId: String) {
        // A failed start clears the optimistic state and then asks the server for the real one.
        if (!statusInfo.success) {
            recordingStatusData.value = RecordingInfo()
            updateRecordingStatus()
            return
        }
        recordingStatusData.value = RecordingInfo(userId, userId == selfAttendee?.userId, recordingStatus)
        // Others are told the recording starts; the local started message waits until polling sees
        // it running.
        dataMessageHandler.sendStartRecordingMessage()
        awaitRecordingStart {
            dataMessageHandler.sendPlayRecordingStartedLocally()
        }
    }

    internal fun onStopRecording(statusInfo: StatusInfo) {
        if (statusInfo.success) {
            // A successful stop sets NotFound and tells the others; a failed one refreshes the
            // status from the server.
            recordingStatusData.value = RecordingInfo(status = RecordingStatus.NotFound)
            dataMessageHandler.sendStopRecordingMessage()
        } else {
            updateRecordingStatus()
        }
    }

    /** Polls the recording status until the recording runs, then reports the recording user. */
    private fun awaitRecordingStart(callback: (String) -> Unit) {
        // The meeting id is captured so polling stops once the meeting ends or another one begins.
        val meetingId = meetingId
        scope.launch {
            flow {
                // This loop condition is the only stop inside the producer; it fetches every
                // RECORDING_POLL_MS.
                while (isInMeetingData.value == true && this@MeetingController.meetingId == meetingId) {
                    emit(fetchRecordingStatus(meetingId))
                    delay(RECORDING_POLL_MS)
                }
            }.collect(RecordingStartCollector({ userId ->
                if (isInMeetingData.value == true && this@MeetingController.meetingId == meetingId) {
                    // Ignored if the meeting ended or changed before the running status arrived.
                    recordingStatusData.value = RecordingInfo(userId, userId == selfAttendee?.userId, RecordingStatus.Running)
                    callback(userId)
                }
            }, this))
        }
    }

    /**
     * Turns the callback request into a suspension; cancelling the coroutine cancels the pending
     * request.
     */
    private suspend fun fetchRecordingStatus(meetingId: Long) =
        suspendCancellableCoroutine<ChimeMeetingHandler.Result<RecordingInfo>?> { cont ->
            val request = meetingHandler.getRecordingStatus(meetingId) { status, userId, info ->
                cont.resume(ChimeMeetingHandler.Result(RecordingInfo(userId, userId == selfAttendee?.userId, status), info))
            }
            cont.invokeOnCancellation { meetingHandler.cancelRequest(request) }
        }

    internal fun updateRecordingStatus() {
        if (isInMeetingData.value != true) return
        val meetingId = meetingId
        meetingHandler.getRecordingStatus(meetingId) { status, userId, info ->
            if (info.success && isInMeetingData.value == true && this.meetingId == meetingId) {
                recordingStatusData.value = RecordingInfo(userId, userId == selfAttendee?.userId, status)
            }
        }
    }

    internal fun handleAction(
        type: MessageType,
        attendee: RosterAttendee?,
        sender: RosterAttendee?,
        moderators: Json.Array?,
        body: Json.Dict?
    ) {
        // Every action is ignored outside a running meeting.
        if (isInMeetingData.value != true) return
        // Actions sent by this user are ignored for mic, camera, kick and terminate, so one's own
        // broadcast does not act on oneself.
        val fromSelf = sender?.isSelf == true
        when (type) {
            MessageType.DISABLE_MIC -> if (attendee?.isSelf == true && !fromSelf) {
                // Toggles only when unmuted, so an already muted mic is not unmuted by the toggle.
                if (isMicMutedData.value != true) toggleMute()
                listener?.onMicMutedByModerator()
            }
            MessageType.DISABLE_CAMERA -> if (attendee?.isSelf == true && !fromSelf) {
                // Likewise the camera is toggled only when it is on.
                if (isCameraOnData.value == true) toggleVideo()
                listener?.onCameraDisabledByModerator()
            }
            MessageType.KICK_OUT -> if (attendee?.isSelf == true && !fromSelf) {
                // -1 means no message resource; false marks a removal rather than a termination.
                listener?.onEndMeetingRequestReceived(sender?.attendeeName, sender?.role?.role, false, -1)
            }
            MessageType.TERMINATE_MEETING -> if (!fromSelf) {
                listener?.onEndMeetingRequestReceived(sender?.attendeeName, sender?.role?.role, true, -1)
            }
            MessageType.START_REC, MessageType.STOP_REC -> updateRecordingStatus()
            MessageType.LOCK_MEETING -> {
                // A body without the flag changes nothing and notifies no one.
                val locked = body?.get("meetingLocked")?.asBool() ?: return
                meetingRoomData.value?.let { meetingRoomData.value = it.copy(lockedMeetingSession = locked) }
                listener?.onMeetingLocked(selfAttendee?.role ?: UserRole.NONE, locked)
            }
            MessageType.LOCK_SCREEN_SHARING_SESSION -> {
                val locked = body?.get("lockedScreenSharingSession")?.asBool() ?: return
                meetingRoomData.value?.let { meetingRoomData.value = it.copy(lockedScreenSharing = locked) }
                listener?.onScreenSharingSessionLocked(selfAttendee?.role ?: UserRole.NONE, locked)
            }
            MessageType.MEETING_PERMISSIONS_CHANGED -> {
                // Without a moderators array the action is ignored.
                val ids = moderators?.mapNotNull { it.asDict()?.get("id")?.asString() } ?: return
                meetingRoomData.value?.let { room ->
                    val list = moderators.mapNotNull { it.asDict() }.map { dict ->
                        val id = dict["id"]?.asString() ?: ""
                        ChimeMeetingModerator(id, dict["displayName"]?.asString() ?: "",
                            room.moderators.firstOrNull { it.id == id }?.cloudUsername ?: "")
                    }
                    val selfId = selfAttendee?.userId
                    // An owner stays owner; otherwise this user becomes moderator when their id is
                    // in the list and authorized user when not.
                    val role = if (room.myRole == UserRole.OWNER) UserRole.OWNER
                    else if (selfId != null && selfId in ids) UserRole.MODERATOR else UserRole.AUTHORIZED_USER
                    meetingRoomData.value = room.copy(moderators = list, myRole = role)
                }
                // The roster roles are updated even when no room is set.
                applyModerators(ids)
            }
            MessageType.PLAY_RECORDING_STARTED, MessageType.PLAY_RECORDING_STARTED_LOCALLY -> updateRecordingStatus()
            else -> {}
        }
    }

    /** Gives the moderator role to the attendees of [userIds] and takes it from the others (owners stay). */
    private fun applyModerators(userIds: List<String>) {
        val changed = mutableSetOf<String>()
        val roster = meetingModel.currentRoster
        for ((id, attendee) in roster.entries.toList()) {
            // Owners and recorders keep their role whatever the list says.
            if (attendee.role == UserRole.OWNER || attendee.role == UserRole.RECORDER) continue
            val role = when {
                // A listed attendee becomes moderator; a moderator missing from the list becomes
                // authorized user; anyone else keeps their role.
                attendee.userId in userIds -> UserRole.MODERATOR
                attendee.role == UserRole.MODERATOR -> UserRole.AUTHORIZED_USER
                else -> attendee.role
            }
            if (role != attendee.role) {
                roster[id] = attendee.copy(role = role)
                changed.add(id)
                // The listener hears each role change of this user.
                if (attendee.isSelf) listener?.onSelfRoleChanged(role)
            }
        }
        if (changed.isNotEmpty()) {
            // A single live data update carries all changed ids.
            triggerChangedAttendees(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.changed = changed })
        }
    }

    /**
     * Strips the content suffix so a shared-content tile maps to its attendee: "abc#content" gives
     * "abc", and an id without the suffix is returned whole.
     */
    internal fun getAttendeeId(chimeAttendeeId: String): String = chimeAttendeeId.substringBefore(CONTENT_SUFFIX)

    /** The external user id is "<user id>;<display name>;<role number>". */
    internal fun getUserIdFromExternalUserId(externalUserId: String): String = externalUserId.substringBefore(";")

    internal fun getAttendeeName(attendeeId: String, externalUserId: String): String {
        // This user is named with the local display name when it is not empty.
        if (attendeeId == meetingModel.selfAttendeeId) getDisplayName()?.takeIf { it.isNotEmpty() }?.let { return it }
        val parts = externalUserId.split(";")
        // The name is the second part only when there are at least three parts and it is not
        // empty: "u1;Ann;2" gives "Ann", while "u1;Ann" falls back to the first 8 characters of
        // attendeeId.
        return parts.getOrNull(1)?.takeIf { parts.size > 2 && it.isNotEmpty() } ?: attendeeId.take(8)
    }

    fun getAttendeeNameByUserId(userId: String?): String? =
        meetingModel.currentRoster.values.firstOrNull { it.userId == userId }?.attendeeName

    /** Ends the meeting of a guest when the room needs a moderator present and none is left. */
    internal fun endMeetingIfNoModeratorExists() {
        val room = meetingRoomData.value ?: return
        // Nothing happens without a room, when the room does not require a moderator, or when this
        // user is owner or moderator.
        if (!room.moderatorPresenceRequired || isCurrentUserOwnerOrModerator) return
        if (meetingModel.currentRoster.values.none { UserRole.isOwnerOrModerator(it.role) }) {
            listener?.onEndMeetingRequestReceived(null, null, false, cz.dorvezo.gui.softphone.R.string.chime_meeting_moderator_left)
        }
    }

    /** A moderator joined: a recording running since before is announced to the newcomers by its recorder. */
    internal fun checkIfModeratorJoined() {
        val recording = recordingStatusData.value ?: return
        // Only the user who started a running recording sends the notice, one message to each
        // other attendee in the roster.
        if (recording.isCurrentUser && recording.isRecordingRunning) {
            meetingModel.currentRoster.values.filter { !it.isSelf }.forEach { dataMessageHandler.sendPlayRecordingStarted(it.attendeeId) }
        }
    }

    internal fun triggerChangedAttendees(info: AttendeesUpdateInfo) {
        changedAttendeesData.value = info
    }

    internal fun setSignalStrength(attendeeId: String, signalStrength: SignalStrength): Boolean {
        // Returns false for an unknown attendee or an unchanged value, so callers publish only
        // real changes.
        val attendee = meetingModel.currentRoster[attendeeId] ?: return false
        if (attendee.signalStrength == signalStrength) return false
        meetingModel.currentRoster[attendeeId] = attendee.copy(signalStrength = signalStrength)
        return true
    }

    internal fun setVolumeLevel(attendeeId: String, volumeLevel: VolumeLevel): Boolean {
        val attendee = meetingModel.currentRoster[attendeeId] ?: return false
        if (attendee.volumeLevel == volumeLevel) return false
        // The muted flag follows the volume level, true exactly when the level is Muted.
        meetingModel.currentRoster[attendeeId] = attendee.copy(volumeLevel = volumeLevel, muted = volumeLevel == VolumeLevel.Muted)
        return true
    }

    internal fun onVideoRemovedUpdate(attendeeId: String) {
        changedVideoTilesData.value = AttendeesUpdateInfo(AttendeesUpdateInfo.Update.VIDEO_STATE).apply { removed = setOf(attendeeId) }
    }

    // Session observers

    override fun onAudioSessionStarted(reconnecting: Boolean) {
        // The device list is re-read and ordered when audio starts, before the active device is
        // reconfigured and reported.
        meetingModel.currentMediaDevices =
            meetingModel.audioVideo.listAudioDevices().sortedWith(MediaDeviceOrderComparator())
        audioDeviceManager?.reconfigureActiveAudioDevice()
        audioDeviceManager?.getActiveAudioDevice()?.let { onMediaDeviceTypeChanged(it.type) }
        listener?.onAudioSessionStarted()
    }

    override fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus) {
        // Reported only while the meeting runs, so the stop caused by endMeeting is not passed on.
        if (isInMeetingData.value == true) listener?.onAudioSessionStopped()
    }

    override fun onAudioDeviceChanged(freshAudioDeviceList: List<MediaDevice>) {
        // A changed device list uses its own ordering before the active device is reconfigured.
        meetingModel.currentMediaDevices = freshAudioDeviceList.sortedWith(ChangedMediaDeviceOrderComparator())
        audioDeviceManager?.reconfigureActiveAudioDevice()
    }

    override fun onAttendeesJoined(attendeeInfo: Array<AttendeeInfo>) {
        // Roster changes run as tasks on the main-thread scope rather than in the observer call.
        scope.launch(block = AttendeesJoinedTask(attendeeInfo, this))
    }

    override fun onAttendeesLeft(attendeeInfo: Array<AttendeeInfo>) {
        scope.launch(block = AttendeesLeftTask(attendeeInfo, this))
    }

    override fun onAttendeesDropped(attendeeInfo: Array<AttendeeInfo>) {
        scope.launch(block = AttendeesDroppedTask(attendeeInfo, this))
    }

    override fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>) {
        scope.launch(block = AttendeesMuteTask(attendeeInfo, this, true))
    }

    override fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>) {
        scope.launch(block = AttendeesMuteTask(attendeeInfo, this, false))
    }

    override fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>) {
        scope.launch(block = VolumeChangedTask(volumeUpdates, this))
    }

    override fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>) {
        scope.launch(block = SignalStrengthChangedTask(signalUpdates, this))
    }

    override fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>) {
        // The first attendee reported is taken, content suffix removed. With "a1#content" while
        // "b2" has focus, the value becomes focus "a1", previous "b2"; a repeat of the focused id
        // changes nothing, and an empty array moves focus to null.
        val focused = attendeeInfo.firstOrNull()?.let { getAttendeeId(it.attendeeId) }
        val current = audioFocusData.value
        if (focused != current?.focusedId) audioFocusData.value = AudioFocusInfo(focused, current?.focusedId)
    }

    override fun onVideoTileAdded(tileState: VideoTileState) {
        val attendeeId = getAttendeeId(tileState.attendeeId)
        // A tile of an attendee not yet in the roster gets an empty name.
        val name = meetingModel.currentRoster[attendeeId]?.attendeeName ?: ""
        // Replaces a tile with the same id rather than adding a second one.
        meetingModel.videoTileStates.removeAll { it.tileId == tileState.tileId }
        meetingModel.videoTileStates.add(VideoCollectionTile(name, tileState))
        // A local tile means the camera is on, even when started outside toggleVideo.
        if (tileState.isLocalTile) isCameraOnData.value = true
        changedVideoTilesData.value = AttendeesUpdateInfo(AttendeesUpdateInfo.Update.VIDEO_STATE).apply { added = setOf(attendeeId) }
    }

    override fun onVideoTileRemoved(tileState: VideoTileState) {
        // Removal is handled by a task on the main scope.
        scope.launch(block = VideoTileRemovedTask(tileState, this))
    }

    override fun onVideoTilePaused(tileState: VideoTileState) = onVideoTileChanged(tileState)

    override fun onVideoTileResumed(tileState: VideoTileState) = onVideoTileChanged(tileState)

    override fun onVideoTileSizeChanged(tileState: VideoTileState) = onVideoTileChanged(tileState)

    private fun onVideoTileChanged(tileState: VideoTileState) {
        // Changes to a tile that is not held are ignored.
        val old = meetingModel.videoTileStates.firstOrNull { it.tileId == tileState.tileId } ?: return
        meetingModel.videoTileStates.remove(old)
        // The new tile keeps the old name and bound view, so the view stays bound across pause,
        // resume and resize.
        meetingModel.videoTileStates.add(VideoCollectionTile(old.attendeeName, tileState).also { it.videoRenderView = old.videoRenderView })
        val attendeeId = getAttendeeId(tileState.attendeeId)
        changedVideoTilesData.value = AttendeesUpdateInfo(AttendeesUpdateInfo.Update.VIDEO_STATE).apply { changed = setOf(attendeeId) }
    }

    // MeetingViewBinder

    override fun removeAllViews() {
        meetingModel.videoTileStates.forEach { unbindVideo(it) }
    }

    override fun getVideoTiles(videoPriority: MeetingViewBinder.VideoPriority): Collection<VideoCollectionTile> =
        when (videoPriority) {
            MeetingViewBinder.VideoPriority.ATTENDEE -> meetingModel.videoTileStates.filter { !it.isContent }
            MeetingViewBinder.VideoPriority.CONTENT -> meetingModel.videoTileStates.filter { it.isContent }
            // Content tiles come first, since false sorts before true; the sort is stable, so each
            // group keeps its order.
            MeetingViewBinder.VideoPriority.DEFAULT -> meetingModel.videoTileStates.sortedBy { !it.isContent }
        }

    override fun findActiveVideo(attendeeId: String, videoPriority: MeetingViewBinder.VideoPriority): VideoCollectionTile? =
        getVideoTiles(videoPriority).firstOrNull { it.isActive && getAttendeeId(it.videoTileState.attendeeId) == attendeeId }

    override fun findPausedVideo(attendeeId: String, videoPriority: MeetingViewBinder.VideoPriority): VideoCollectionTile? =
        getVideoTiles(videoPriority).firstOrNull { !it.isActive && getAttendeeId(it.videoTileState.attendeeId) == attendeeId }

    override fun getActiveVideoCount(videoPriority: MeetingViewBinder.VideoPriority): Int = getVideoTiles(videoPriority).count { it.isActive }

    override fun bindView(videoRenderView: VideoStreamView, videoCollectionTile: VideoCollectionTile) {
        // Binding a view to the tile that already shows it does nothing.
        if (videoCollectionTile.videoRenderView === videoRenderView) return
        // A view shows one tile at a time: the tile using this view is unbound first, then this
        // tile's old view, and only then the new binding is made.
        meetingModel.videoTileStates.firstOrNull { it.videoRenderView === videoRenderView }?.let { unbindVideo(it) }
        videoCollectionTile.videoRenderView?.let { unbindVideo(videoCollectionTile) }
        meetingModel.audioVideo.bindVideoView(videoRenderView, videoCollectionTile.tileId)
        videoCollectionTile.videoRenderView = videoRenderView
    }

    override fun removeView(videoRenderView: VideoStreamView, release: Boolean) {
        meetingModel.videoTileStates.firstOrNull { it.videoRenderView === videoRenderView }?.let { unbindVideo(it) }
    }

    override fun unbindVideo(tileId: Int) {
        meetingModel.videoTileStates.firstOrNull { it.tileId == tileId }?.let { unbindVideo(it) }
    }

    override fun unbindVideo(videoTile: VideoCollectionTile) {
        // A tile without a view is skipped, so a second unbind of the same tile does nothing.
        if (videoTile.videoRenderView == null) return
        meetingModel.audioVideo.unbindVideoView(videoTile.tileId)
        videoTile.videoRenderView = null
    }

    internal object SINGLETON {
        /**
         * Holds an instance created on first access of this object.
         */
        val INSTANCE = MeetingController()
    }

    companion object {
        private val LOG = Log(MeetingController::class.java)
        private const val CONTENT_SUFFIX = "#content"
        /**
         * Delay between recording status requests while waiting for a recording to run.
         */
        private const val RECORDING_POLL_MS = 1000L
        /**
         * The instance is created on the first getInstance call, through the given provider.
         */
        private val instance = lazy(MeetingControllerInstanceProvider)

        @JvmStatic
        fun getInstance(): MeetingController = instance.value
    }
}
