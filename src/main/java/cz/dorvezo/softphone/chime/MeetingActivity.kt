/*
 * Runs the meeting screen on top of the shared MeetingController and ChimeMeetingHandler
 * singletons. On creation it either starts a new session from the launching intent or resumes one
 * already running, then subscribes to the controller's LiveData streams and pushes every change
 * into the MVX view. User actions come back through the view's listener and go to the controller,
 * to ModeratorControlsHandler, or to ChimeMeetingHandler for server-side room changes such as
 * locking. The lifecycle callbacks resume and pause the session, and every way out of the meeting
 * passes through endMeeting, which ends the controller session before finishing. The
 * active-speaker panel is rebuilt from the cached audio focus, the pinned attendee and the self
 * attendee whenever any of these may have changed.
 */
package cz.dorvezo.softphone.chime

import android.media.MediaPlayer
import android.os.Bundle
import android.content.Intent
import android.content.pm.ActivityInfo
import java.io.File
import androidx.appcompat.app.AlertDialog
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.app.Activity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.ringtone.RingtoneHandler
import cz.dorvezo.softphone.chime.adapter.ChimeAudioRouteDialogFragment
import cz.dorvezo.softphone.chime.controller.AttendeesUpdateInfo
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.controller.MeetingViewBinder
import cz.dorvezo.softphone.chime.controller.RecordingInfo
import cz.dorvezo.softphone.chime.data.AudioFocusInfo
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.RecordingStatus
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.fragment.ChimeConversationFragment
import cz.dorvezo.softphone.chime.fragment.LeaveMeetingFragment
import cz.dorvezo.softphone.chime.fragment.MeetingInfoFragment
import cz.dorvezo.softphone.chime.fragment.MeetingParticipantsFragment
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.softphone.chime.handler.ModeratorControlsHandler
import cz.dorvezo.softphone.chime.interfaces.OnCancelListener
import cz.dorvezo.softphone.chime.interfaces.OnDismissListener
import cz.dorvezo.softphone.chime.mvxview.MeetingActivityViewMvx
import cz.dorvezo.softphone.chime.mvxview.MeetingActivityViewMvxImpl
import cz.dorvezo.softphone.chime.role.UserRole
import cz.dorvezo.softphone.chime.utils.ViewType
import cz.dorvezo.softphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.softphone.chime.utils.getAudioDeviceName
import cz.dorvezo.softphone.chime.utils.showMeetingTerminateReason
import cz.dorvezo.softphone.util.Utils
import cz.dorvezo.util.Permissions
import cz.dorvezo.util.Util
import cz.dorvezo.util.ViewUtil

/**
 *
 * Activity which used for start and display meeting UI
 *
 */
class MeetingActivity : Activity(), MeetingActivityViewMvx.Listener, MeetingController.Listener, LeaveMeetingFragment.Listener, OnDismissListener, OnCancelListener, ChimeAudioRouteDialogFragment.Listener {

    /**
     * Both are process-wide singletons, so a meeting outlives this activity; onCreate checks
     * isInMeeting to decide between starting and resuming.
     */
    private val meetingHandler = ChimeMeetingHandler.getInstance()
    private val meetingController = MeetingController.getInstance()
    private lateinit var meetingActivityViewMvx: MeetingActivityViewMvx
    private lateinit var moderatorControlsHandler: ModeratorControlsHandler

    /**
     * Latest audio focus from the controller, cached so updateActiveSpeakerView can run from
     * callbacks that carry no focus data. It starts with neither a focused nor a previous id.
     */
    private var currentAudioFocus = AudioFocusInfo(null, null)
    /**
     * Read from the intent and used by initSession. Afterwards the isMicMuted observer keeps it in
     * step with the controller's mute state.
     */
    private var joinAsMuted = false
    private var lastRequestCheckTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        joinAsMuted = intent.getBooleanExtra(EXTRA_JOIN_AS_MUTED, false)
        val meetingDataInfo: ChimeMeetingRoom? = intent.getParcelableExtra(EXTRA_MEETING_DATA_INFO)
        // The view is built before the session starts or resumes, because registerListener,
        // setContentView and the roster refresh below all need it. The saved bundle (holding
        // "view_type" from onSaveInstanceState) is handed to it here.
        meetingActivityViewMvx = MeetingActivityViewMvxImpl(
            layoutInflater,
            savedInstanceState,
            null,
            meetingController,
            meetingDataInfo?.personal ?: false, this
        )
        // The function references go to the overloads taking StatusInfo and Boolean, so moderator
        // API results report through the private onError and progressDialog below.
        moderatorControlsHandler = ModeratorControlsHandler(meetingController, ::onError, ::progressDialog)
        if (meetingController.isInMeeting.value != true) {
            // No meeting running yet, start a new session; otherwise resume the existing one.
            initSession()
        } else {
            meetingController.resumeSession(this)
        }
        meetingActivityViewMvx.registerListener(this)
        setContentView(meetingActivityViewMvx.rootView)
        meetingActivityViewMvx.refreshAttendees(meetingController.currentRosterList)
        // When a room is already known, the lock menus start from the room's stored flags, marked
        // as server-confirmed.
        meetingController.meetingRoom.value?.run {
            updateLockMeetingMenu(myRole, this.lockedMeetingSession, true)
            updateLockScreenSharingMenu(myRole, this.lockedScreenSharing, true)
        }
        // Runs after initSession or resumeSession, so the controller already has a session when it
        // receives the self user id and attendee list from the intent.
        meetingController.setInitialData(
            intent.getStringExtra(EXTRA_MEETING_SELF_USER_ID),
            intent.getParcelableArrayListExtra(EXTRA_MEETING_ATTENDEES)
        )

        // Lifecycle-bound observers. Each stream is forwarded to one display method, and the mute
        // observer also records the state in joinAsMuted.
        meetingController.isMicMuted.observe(this) {
            joinAsMuted = it
            onMicMuted(it)
        }
        meetingController.isVideoOn.observe(this, ::onVideoStarted)
        meetingController.changedAttendees.observe(this, ::updateAttendeesDisplay)
        meetingController.changedVideoTiles.observe(this, ::updateAttendeesDisplay)
        meetingController.audioFocus.observe(this, ::updateAudioFocusDisplay)
        meetingController.recordingStatus.observe(this, ::updateRecordingDisplay)
        meetingController.mediaDeviceType.observe(this, ::onMediaDeviceChanged)
        meetingController.isVoiceFocusEnabled.observe(this, ::enableVoiceFocusMenu)
        Utils.setExcludeFromRecents(this, false)
        window.navigationBarColor = AndroidUtil.getColor(R.color.chime_home_bg_color)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the current view type is saved; the session itself lives in the controller
        // singleton.
        outState.putSerializable("view_type", meetingActivityViewMvx.getCurrentViewType())
        super.onSaveInstanceState(outState)
    }

    /**
     * The activity may be brought forward while already running; a chat-message action opens the
     * chat dialog, and any other action is ignored.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        if (newIntent.action == ACTION_CHIME_MESSAGE)
            showChatView()
    }

    /**
     * Starts the session from the join response and room data in the intent. The join response is
     * required here and the non-null assertion throws without it. If the room reports who started
     * a recording, a tone plays while the mic is toggled around it.
     */
    private fun initSession() {
        val joinMeetingInfo = intent.getParcelableExtra<ChimeJoinMeetingInfo>(
            EXTRA_MEETING_JOIN_RESPONSE
        )
        val meetingDataInfo: ChimeMeetingRoom? = intent.getParcelableExtra(EXTRA_MEETING_DATA_INFO)
        var mp: MediaPlayer? = null

        val recordingCurrentUserId = meetingDataInfo?.recordingCreatedBy
        // Snapshot of the join preference, read later by the tone's completion listener.
        val joinedMuted = joinAsMuted
        meetingController.initSession(this, this, joinMeetingInfo!!, meetingDataInfo)
        // Joining muted toggles mute once right after the session starts.
        if (joinAsMuted) {
            meetingController.toggleMute()
        }
        // Worked case for a joiner who is not muted while a recording runs: the toggle below mutes
        // while the tone plays, and the completion listener toggles again, so the mic ends where
        // it began. A muted joiner gets only the single toggle above.
        if (!recordingCurrentUserId.isNullOrEmpty()) {
            mp = RingtoneHandler.getInstance()
                .getMediaPlayer(this, PATH, "recording_in_progress", 0)
            mp.setOnCompletionListener {
                // Recording sound completed, we need to start chanel transmission again.
                if (!joinedMuted) {
                    meetingController.toggleMute()
                }
            }
            mp?.start()
        }

        // joinAsMuted still equals joinedMuted here, because the observer that changes it is
        // registered later in onCreate.
        if (mp != null && !recordingCurrentUserId.isNullOrEmpty() && !joinAsMuted) {
            meetingController.toggleMute()
        }
    }

    /**
     * Single exit path for leaving, a server-ended meeting, a dropped audio session and ending for
     * all: the controller session ends first, then the activity closes.
     */
    private fun endMeeting() {
        meetingController.endMeeting()
        finish()
    }

    override fun onMicMutedByModerator() {
        AndroidUtil.toast(true, R.string.chime_meeting_mic_muted_moderator)
    }

    override fun onCameraDisabledByModerator() {
        AndroidUtil.toast(true, R.string.chime_meeting_camera_disabled_moderator)
    }

    override fun onSelfRoleChanged(role: UserRole) {
        // Refresh the recording controls for the new role.
        updateRecordingDisplay(meetingController.recordingStatus.value!!)
        // Any role other than MODERATOR, OWNER included, takes the revoked-access message.
        if (role == UserRole.MODERATOR) {
            // Participant elevated to moderators
            AndroidUtil.toast(true, R.string.chime_meeting_assigned_moderator_access)
        } else {
            // Moderator reduced to participant
            AndroidUtil.toast(true, R.string.chime_meeting_revoked_moderator_access)
        }
    }

    override fun onEndMeetingRequestReceived(
        name: String?,
        role: String?,
        terminatedByModerator: Boolean,
        messageResId: Int
    ) {
        // The termination reason is shown before the activity finishes.
        showMeetingTerminateReason(name, role, terminatedByModerator, messageResId)
        endMeeting()
    }

    override fun onAudioSessionStarted() {
        updateActiveSpeakerView()
    }

    override fun onAudioSessionStopped() {
        AndroidUtil.toast(true, R.string.chime_meeting_audio_session_dropped)
        endMeeting()
    }

    override fun onBackPressed() {
        // onCancelClicked closes the info panel when one is shown. Only when there is none does
        // Back fall through to the default behaviour.
        if (!onCancelClicked()) { // if false then no fragment found and can proceed to close view
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. When onCreate took the resume path, resumeSession is therefore
        // called twice on the first start.
        meetingController.resumeSession(this)
        updateScreenOrientation()
    }

    override fun onStop() {
        super.onStop()
        // Pauses the session when the screen is hidden but does not end it. The meeting keeps
        // running in the controller.
        meetingController.pauseSession()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Attendee views are detached only while the meeting is still running. After endMeeting
        // this step depends on what the controller reports for isInMeeting.
        if (meetingController.isInMeeting.value == true) {
            meetingController.removeAllViews()
        }
    }

    /**
     * No-argument listener callback for a session start failure. It shows a toast and closes the
     * screen, unlike the StatusInfo overload, which only toasts.
     */
    override fun onError() {
        AndroidUtil.toast(true, R.string.chime_meeting_start_error)
        finish()
    }

    override fun onThemed() {
        setStatusBarColor(AndroidUtil.getColor(R.color.chime_home_bg_color))
    }

    private fun onMicMuted(isMuted: Boolean) {
        meetingActivityViewMvx.updateMicIcon(isMuted)
    }

    private fun onVideoStarted(isStarted: Boolean) {
        meetingActivityViewMvx.onVideoStarted(isStarted)
    }

    /**
     * Dispatches on the update type; types other than VIDEO_STATE and ATTENDEE are ignored.
     */
    private fun updateAttendeesDisplay(updateIfo: AttendeesUpdateInfo) {
        when (updateIfo.updateType) {
            AttendeesUpdateInfo.Update.VIDEO_STATE -> {
                // Any added, removed or changed video tile redraws all attendee videos and the
                // speaker panel.
                if (updateIfo.hasChanged() || updateIfo.hasAdded() || updateIfo.hasRemoved()) {
                    meetingActivityViewMvx.updateAttendeeVideos()
                    updateActiveSpeakerView()
                }
            }

            AttendeesUpdateInfo.Update.ATTENDEE -> {
                // Redraws each listed attendee found in the roster map, skipping ids no longer
                // present. For pin changes it also refreshes the speaker panel once per attendee.
                fun notifyChanges(changes: Set<String>, isPinned: Boolean) {
                    changes.forEach { attendeeId: String ->
                        val attendee = meetingController.currentRosterMap[attendeeId]
                        if (attendee != null) {
                            meetingActivityViewMvx.updateAttendee(attendee)
                        }
                        if (isPinned) {
                            updateActiveSpeakerView()
                        }
                    }
                }

                if (updateIfo.hasPinned()) {
                    val pinned = updateIfo.pinned
                    notifyChanges(pinned!!, true)
                }
                if (updateIfo.hasChanged()) {
                    val changed = updateIfo.changed
                    notifyChanges(changed!!, false)
                    // Changed attendees are redrawn a second time here after notifyChanges.
                    updateIfo.changed.forEach { attendeeId: String ->
                        val attendee = meetingController.currentRosterMap[attendeeId]
                        if (attendee != null)
                            meetingActivityViewMvx.updateAttendee(attendee)
                    }
                }
                if (updateIfo.hasAdded() || updateIfo.hasRemoved()) {
                    // The join tone plays only for remote joiners. Example: added = {self} plays
                    // nothing; added = {self, A} plays it once.
                    if (updateIfo.hasAdded()) { // if attendees joined play tone
                        val selfId: String? = meetingController.selfAttendeeId
                        val attendeesId = updateIfo.added
                        val otherParticipants: MutableCollection<String> = ArrayList()

                        // for loop to separate local and remote participants.
                        for (attendeeId in attendeesId) {
                            if (attendeeId != selfId) otherParticipants.add(attendeeId)
                        }

                        // play attendee joins
                        if (otherParticipants.isNotEmpty()) {
                            val mp = RingtoneHandler.getInstance()
                                .getRingtonePlayer(this, PATH, "attendee_joins")
                            mp?.start()
                        }
                    }
                    // Joins and leaves rebuild the whole attendee list rather than single tiles.
                    // An open context menu is closed when the view reports that it should be
                    // hidden.
                    meetingActivityViewMvx.refreshAttendees(meetingController.currentRosterList)
                    if (meetingActivityViewMvx.shouldHideContextMenu()) {
                        closeContextMenu()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Caches the focus first so updateActiveSpeakerView sees it, then redraws the newly focused
     * tile and the previous one so both show their current state. Ids that are empty or missing
     * from the roster are skipped.
     */
    private fun updateAudioFocusDisplay(audioFocusInfo: AudioFocusInfo) {
        currentAudioFocus = audioFocusInfo
        if (!audioFocusInfo.focusedId.isNullOrEmpty()) {
            val attendee = meetingController.currentRosterMap[audioFocusInfo.focusedId]
            if (attendee != null) {
                meetingActivityViewMvx.updateAttendee(attendee)
            }
        }
        if (!audioFocusInfo.previousFocusedId.isNullOrEmpty()) {
            val attendee = meetingController.currentRosterMap[audioFocusInfo.previousFocusedId]
            if (attendee != null) {
                meetingActivityViewMvx.updateAttendee(attendee)
            }
        }
        updateActiveSpeakerView()
    }

    private fun updateActiveSpeakerView() {

        //in some cases we the meeting view tries to update before local attendee added. That may cause  view hierarchy issues on UI.
        // to handle this scenario we are ignoring till the local attendee added.
        if (meetingController.selfAttendee == null) {
            return
        }

        val focusedAttendee: RosterAttendee? =
            meetingController.currentRosterMap[currentAudioFocus.focusedId]
        val previousAudioAttendee: RosterAttendee? =
            meetingController.currentRosterMap[currentAudioFocus.previousFocusedId]
        // The pinned attendee is the first one in roster-list order with isPinned set.
        val pinnedAttendee: RosterAttendee? = meetingController.currentRosterList.firstOrNull {
            it.isPinned
        }

        // Safe to assert here because the guard above returned when selfAttendee was null.
        val data = MeetingActivityViewMvx.ActiveSpeakerData(
            focusedAttendee,
            previousAudioAttendee, pinnedAttendee, meetingController.selfAttendee!!
        )
        meetingActivityViewMvx.updateActiveSpeakerView(data)
    }

    override fun onGroupClicked() {
        showParticipantsListView()
    }

    override fun onInfoClicked() {
        showInfoView()
    }

    override fun onEnableVoiceFocusClicked() {
        meetingController.toggleVoiceFocus()
    }

    override fun onSwitchCameraClicked() {
        meetingController.switchCamera()
    }

    override fun onSwitchAudioClicked() {
        // With more than two routes a picker dialog lets the user choose one, and its choice comes
        // back through onAudioRouteChangeRequest. With two or fewer, switchAudio() moves to the
        // next route directly.
        if (meetingController.audioRoutes.size > 2) {
            val fragment = ChimeAudioRouteDialogFragment()
            fragment.setAudioRouteController(meetingController)
            fragment.show(supportFragmentManager, "ChimeAudioRouteDialogFragment")
        } else {
            meetingController.switchAudio()
        }
    }

    override fun onAudioRouteChangeRequest(index: Int) {
        meetingController.switchAudio(index)
    }

    override fun onScreenShareClick() {
    }

    override fun onShareMeetingClicked() {
        // Sharing happens only once the room is known: its aggregated info is sent as plain text
        // through the system share sheet.
        val meetingRoom = meetingController.meetingRoom.value
        meetingRoom?.run {
            Util.shareFile(
                this@MeetingActivity,
                getAggregatedMeetingInfo(this),
                getString(R.string.lbl_event_share),
                MIME_TYPE,
                getString(R.string.chime_meeting_share_meeting_room_info),
                null,
                null
            )
        }
    }

    private fun updateScreenOrientation() {
        // Landscape is requested only in speaker view with at least one active content video.
        // Example: gallery view showing shared content stays portrait.
        onUpdateScreenOrientation(
            meetingActivityViewMvx.getCurrentViewType() == ViewType.SPEAKER_VIEW
                    && meetingController.getActiveVideoCount(
                MeetingViewBinder.VideoPriority.CONTENT
            ) > 0
        )
    }

    override fun onUpdateScreenOrientation(landscape: Boolean) {
        // Requests arriving while the activity is not resumed are dropped. onResume recomputes the
        // orientation anyway.
        if (!isActivityResumed()) return


        // requestedOrientation is written only when it differs from the current value.
        if (landscape) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else { // portrait
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onAttendeesScrollState(viewType: ViewType, newState: Int) {
        // Only scrolling the gallery view refreshes the active speaker
        if (viewType == ViewType.GALLERY_VIEW) {
            updateActiveSpeakerView()
        }
    }

    override fun onAttendeesViewTypeChanged() {
        updateActiveSpeakerView()
    }

    override fun onChatClicked() {
        showChatView()
    }

    override fun onMicClicked() {
        meetingController.toggleMute()
    }

    override fun onLockMeetingClicked() {
        lockMeeting(true)
    }

    override fun onUnlockMeetingClicked() {
        lockMeeting(false)

    }

    override fun onLockScreenSharingClicked() {
        lockScreenSharing(true)

    }

    override fun onUnlockScreenSharingClicked() {
        lockScreenSharing(false)

    }

    override fun onVideoClicked() {
        // The camera is toggled only after the permission is granted. A denial leaves video
        // unchanged.
        Permissions.CAMERA.request { _, status ->
            if (status == Permission.Status.Granted) {
                meetingController.toggleVideo()
            }
        }
    }

    override fun onEndMeetingClicked() {
        val fragment = LeaveMeetingFragment()
        fragment.show(supportFragmentManager, "LeaveMeetingFragment")
    }

    override fun onRecordMeetingClicked() {
        meetingController.toggleRecording()
    }

    /**
     * Recomputes the orientation, then removes the fragment in the info container if there is one.
     * Returns true only when something was removed, which onBackPressed uses to decide whether to
     * close the activity.
     */
    override fun onCancelClicked(): Boolean {
        updateScreenOrientation()
        val view = supportFragmentManager.findFragmentById(R.id.meeting_info_view)
        val closed = view != null
        if (closed) supportFragmentManager.beginTransaction().remove(view!!).commit()
        return closed
    }

    override fun onDismiss() {
        updateScreenOrientation()
    }

    override fun onLeaveMeetingClicked() {
        val recordingInfo = meetingController.recordingStatus.value
        // Show dialogue if recording is in progress
        if (recordingInfo?.isRecordingActive == true && recordingInfo.isCurrentUser) {
            showRecordingInProgress()
        } else {
            endMeeting()
        }
    }

    override fun onEndMeetingForAllClicked() {
        // Other attendees are told through a data message, and the server is asked to terminate
        // with an empty callback. The local session then ends without waiting for the server.
        meetingController.dataMessageHandler.sendTerminateMeetingMessage()
        meetingHandler.terminateMeeting(meetingController.meetingId) { }
        endMeeting()
    }

    override fun onMeetingLocked(role: UserRole, locked: Boolean) {
        updateLockMeetingMenu(role, locked, true)

    }

    override fun onScreenSharingSessionLocked(role: UserRole, locked: Boolean) {
        updateLockScreenSharingMenu(role, locked, true)
    }

    override fun onMuteMicClicked(attendeeId: String) {
        moderatorControlsHandler.mute(attendeeId)
    }

    override fun onDisableCameraClicked(attendeeId: String) {
        moderatorControlsHandler.disableCamera(attendeeId)
    }

    override fun onAssignModeratorClicked(attendeeId: String) {
        moderatorControlsHandler.assignModerator(
            meetingController.meetingRoom.value,
            attendeeId
        )
    }

    override fun onUnAssignModeratorClicked(attendeeId: String) {
        moderatorControlsHandler.unAssignModerator(
            meetingController.meetingRoom.value,
            attendeeId
        )
    }

    override fun onKickUserClicked(attendeeId: String) {
        moderatorControlsHandler.kickAttendee(attendeeId)
    }

    override fun onPinAttendeeClicked(attendeeId: String, pin: Boolean) {
        meetingController.pinAttendee(attendeeId, pin)
    }

    /*
    * Show/hide progress view
    * */
    private fun progressDialog(show: Boolean) {
        meetingActivityViewMvx.progressDialog(show)
    }

    /*
    * Error handler callback by API listeners.
    * */
    private fun onError(status: StatusInfo) {
        progressDialog(false)
        if (!status.success) { //Show status code message from server
            if (!status.message.isNullOrEmpty()) {
                AndroidUtil.toast(true, status.message)
            } else {
                AndroidUtil.toast(true, R.string.chime_meeting_moderator_access_error)
            }
        }
    }

    private fun showInfoView() {
        val meetingInfoFragment = MeetingInfoFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Replaces whatever is in the info container. runOnCommit forces portrait once the panel
        // is shown, and onCancelClicked removes it and recomputes the orientation.
        fragmentTransaction.replace(
            R.id.meeting_info_view,
            meetingInfoFragment
        )
        fragmentTransaction.runOnCommit {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        fragmentTransaction.commit()
    }

    private fun showChatView() {
        val chatView = ChimeConversationFragment()
        val bundle = Bundle()
        // The chat fragment receives the meeting id as the long argument "meeting_id".
        bundle.putLong("meeting_id", meetingController.meetingId)
        chatView.setArguments(bundle)
        chatView.show(supportFragmentManager, "ChimeConversationFragment")
    }

    private fun showParticipantsListView() {
        // Does nothing while the roster is empty.
        if (meetingController.currentRosterList.isNotEmpty()) {
            val participantsViewFragment = MeetingParticipantsFragment()
            participantsViewFragment.show(
                supportFragmentManager,
                "MeetingParticipantsFragment"
            )
        }
    }

    private fun updateRecordingDisplay(recordingInfo: RecordingInfo) {
        when (recordingInfo.status) {
            // Starting passes an extra true flag to the view, while Running uses the view's
            // default. Every other status falls to updateRecordingState with the
            // owner-or-moderator flag.
            RecordingStatus.Starting -> meetingActivityViewMvx.updateRecordingStartedByMe(
                recordingInfo.isCurrentUser,
                true
            )

            RecordingStatus.Running -> {
                meetingActivityViewMvx.updateRecordingStartedByMe(
                    recordingInfo.isCurrentUser
                )
            }

            else -> {
                meetingActivityViewMvx.updateRecordingState(meetingController.isCurrentUserOwnerOrModerator)
            }
        }
    }

    private fun showRecordingInProgress() {
        // Leave ends the meeting, and Cancel only dismisses because it has no listener.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.chime_meeting_recording_in_progress)
            .setMessage(R.string.chime_meeting_recording_in_progress_msg)
            .setPositiveButton(R.string.chime_meeting_leave) { _, _ ->
                endMeeting()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        ViewUtil.setDialogShowListener(dialog)
        dialog.show()
    }

    private fun onMediaDeviceChanged(type: MediaDeviceType) {
        // The label is built from the controller's inactive audio route, read 900 ms after the
        // change. When the device name is empty, the generic switch-audio text is used instead.
        AndroidUtil.handler.postDelayed({
            val deviceName = getAudioDeviceName(meetingController.inactiveAudioRoute)
            val mediaDeviceTypeStringId: String = if (deviceName.isNotEmpty()) {
                getString(R.string.chime_meeting_meeting_switch_audio_to, deviceName)
            } else {
                getString(R.string.chime_meeting_meeting_switch_audio)
            }
            meetingActivityViewMvx.updateAudioRouteText(mediaDeviceTypeStringId)
        }, 900)
    }

    /**
     * The menu changes at once (byServer false) before the server replies. The first callback puts
     * the menu back to the opposite state. The second, which receives the updated room, tells
     * other attendees through a data message, confirms the menu and stores the room in the
     * controller. Nothing happens while the room is unknown.
     */
    private fun lockMeeting(shouldLock: Boolean) {
        val meetingRoom = meetingController.meetingRoom.value

        meetingRoom?.run {
            updateLockMeetingMenu(myRole, shouldLock, false)
            meetingHandler.updateMeeting(id, arrayOf(FieldChange("lockedMeetingSession", Json(shouldLock))),
                version, -1, {
                    updateLockMeetingMenu(myRole, !shouldLock, true)
                },
                { room ->
                    meetingController.dataMessageHandler.sendMeetingLockedMessage(shouldLock)
                    updateLockMeetingMenu(myRole, shouldLock, true)
                    meetingController.updateMeetingRoom(room)
                })
        }
    }

    /**
     * Same optimistic flow as lockMeeting, applied to the lockedScreenSharingSession field and the
     * screen-sharing menu.
     */
    private fun lockScreenSharing(shouldLock: Boolean) {
        val meetingRoom = meetingController.meetingRoom.value
        meetingRoom?.run {
            updateLockScreenSharingMenu(myRole, shouldLock, false)
            meetingHandler.updateMeeting(id, arrayOf(FieldChange(
                "lockedScreenSharingSession", Json(shouldLock))),
                version, -1, {
                    updateLockScreenSharingMenu(myRole, !shouldLock, true)
                },
                { room ->
                    meetingController.dataMessageHandler.sendScreenSharingLockedMessage(shouldLock)
                    updateLockScreenSharingMenu(myRole, shouldLock, true)
                    meetingController.updateMeetingRoom(room)
                })
        }
    }

    /**
     * The lock controls are usable only by an OWNER or a MODERATOR. byServer tells the view
     * whether the state is confirmed or only requested locally.
     */
    private fun updateLockMeetingMenu(role: UserRole, isLocked: Boolean, byServer: Boolean) {
        meetingActivityViewMvx.updateLockMeetingMenu(
            role == UserRole.OWNER || role == UserRole.MODERATOR,
            isLocked, byServer
        )
    }

    private fun updateLockScreenSharingMenu(role: UserRole, isLocked: Boolean, byServer: Boolean) {
        meetingActivityViewMvx.updateLockScreenSharingMenu(
            role == UserRole.OWNER || role == UserRole.MODERATOR,
            isLocked, byServer
        )
    }

    private fun enableVoiceFocusMenu(shouldEnable: Boolean) {
        meetingActivityViewMvx.enableVoiceFocusMenu(shouldEnable)
    }

    companion object {
        val LOG = Log(MeetingActivity::class.java)

        //Extra params
        const val EXTRA_MEETING_JOIN_RESPONSE = "extra_meeting_join_response"
        const val EXTRA_MEETING_SELF_USER_ID = "extra_chime_meeting_self_user_id"
        const val EXTRA_MEETING_ATTENDEES = "extra_chime_meeting_attendees"
        const val EXTRA_MEETING_DATA_INFO = "extra_meeting_data_info"
        const val EXTRA_JOIN_AS_MUTED = "extra_join_as_muted"

        const val REQUEST_THRESH_HOLD = 10000

        /**
         * Intent action that makes onNewIntent open the chat.
         */
        const val ACTION_CHIME_MESSAGE = "cz.dorvezo.softphone.CHIME_MESSAGE"
        const val MIME_TYPE = "text/plain"
        /**
         * Relative tone directory handed to RingtoneHandler for the recording and attendee-join
         * sounds.
         */
        val PATH = File("chimetones")

    }
}
