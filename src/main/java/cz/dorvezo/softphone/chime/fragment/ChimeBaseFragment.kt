/*
 * Base fragment that joins meetings. joinMeeting checks the two audio permissions first; if any is
 * missing it requests them and retries through onPermissionGranted. Otherwise it asks the shared
 * ChimeMeetingHandler to join and keeps the returned request id so cancelRequest can abort the
 * join. The callback onJoinMeeting clears that id and hides the progress indicator. It then either
 * starts MeetingActivity with the join data as intent extras or routes the failure reason to a
 * password prompt, a subclass hook or a toast. Subclasses supply hideDialog, shouldJoinAsMuted and
 * moderatorPresenceRequired, and progressDialog does nothing until setBaseView has been called.
 */
package cz.dorvezo.softphone.chime.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.softphone.app.ConferencingFragment
import cz.dorvezo.softphone.chime.MeetingActivity
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FailureReason
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.softphone.chime.mvxview.ChimeBaseFragmentViewMvx
import cz.dorvezo.softphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.softphone.chime.utils.userId
import cz.dorvezo.util.Util

abstract class ChimeBaseFragment : ConferencingFragment(), ChimeBaseFragmentViewMvx.Listener {
    companion object {
        /**
         * The permissions that gate joining: hasPermissionsAlready checks each one, and
         * onPermissionGranted compares its counter against the size of this list.
         */
        val CHIME_PERMISSIONS: Permission = Permission.fromStrings(
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
        )
        /**
         * MIME type given to Util.shareFile for the room info text in shareMeeting.
         */
        const val MIME_TYPE = "text/plain"
    }

    /**
     * Assigned in onCreate, so touching it before onCreate throws for an uninitialized lateinit
     * property.
     */
    protected lateinit var meetingHandler: ChimeMeetingHandler
    private var chimeBaseViewMvx :ChimeBaseFragmentViewMvx? = null
    /**
     * Last meeting id passed to joinMeeting, reused by the permission retry, the password retry
     * and the moderator-presence failure.
     */
    protected var meetingId: Long = 0
    /**
     * Id of the pending join request; -1 means none, and onJoinMeeting resets it to -1 when the
     * result arrives.
     */
    private var requestId: Int = -1
    /**
     * Number of Granted results received since the last permission request; set to 0 before each
     * request.
     */
    private var grantedPermissionCount: Int = 0
    /**
     * Navigation bar colour saved in onSelected; -1 means nothing is saved, so onDeselected leaves
     * the window unchanged.
     */
    private var navigationBarColor: Int = -1

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        meetingHandler = ChimeMeetingHandler.getInstance()
    }

    private fun hasPermissionsAlready(): Boolean {
        for (p in CHIME_PERMISSIONS.permissionStrings) {
            // Returns false at the first permission not granted, so true means every listed
            // permission is granted.
            if ((ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED)) return false
        }
        return true
    }

    // Joins once every requested permission has been granted
    private fun onPermissionGranted(permission: String, status: Permission.Status) {
        // Only Granted statuses raise the count; any other status adds nothing, so the count stays
        // below the list size and the join is not retried.
        if (status == Permission.Status.Granted) {
            grantedPermissionCount++
        }
        if (grantedPermissionCount == CHIME_PERMISSIONS.permissionStrings.size) {
            // joinMeeting checks the permissions again before joining, and this retry passes no
            // password, so the default is used.
            joinMeeting(meetingId)
        }
    }

    protected fun cancelRequest() {
        // Only a positive id is cancelled, so calling this before any join or after the result has
        // arrived does nothing.
        if (requestId > 0) {
            meetingHandler.cancelRequest(requestId)
        }
    }

    protected open fun joinMeeting(meetingId: Long, password : String = "") {
        this.meetingId = meetingId
        if (!hasPermissionsAlready()) {
            // Called with the default false, which hides the progress indicator before the toast
            // and the permission request.
            progressDialog()
            AndroidUtil.toast(true, R.string.chime_permission_error)
            grantedPermissionCount = 0
            CHIME_PERMISSIONS.request(this::onPermissionGranted)
        } else {
            progressDialog(true)
            // The returned id is kept so cancelRequest can abort the join until the callback
            // clears it.
            requestId = meetingHandler.joinMeeting(meetingId, password) { data, dataInfo, attendees, statusInfo ->
                onJoinMeeting(data, dataInfo, attendees, statusInfo)
            }
        }
    }

    protected fun onJoinMeeting(
        meetingInfo: ChimeJoinMeetingInfo?,
        room: ChimeMeetingRoom,
        meetingAttendees: Array<out ChimeMeetingAttendee>,
        statusInfo: StatusInfo
    ) {
        // Cleared first so a later cancelRequest no longer targets a finished request.
        requestId = -1
        progressDialog()
        if (statusInfo.success) {
            startMeeting(meetingInfo, room, meetingAttendees)
        } else if (!statusInfo.success) {
            handleFailure(statusInfo)
        }
    }

    /**
     * PasswordRequired and ModeratorPresenceRequired lead to a retry path; the other listed
     * reasons show a fixed message; None shows the service message, or a generic error if that
     * message is null or empty; any reason not listed is ignored.
     */
    private fun handleFailure(info: StatusInfo) {
        when (info.reason) {
            // Handled users mistake need to retry
            FailureReason.PasswordRequired -> requestPasswordAndJoin()
            // Passes the stored meetingId and the subclass's current mute choice to the subclass
            // hook.
            FailureReason.ModeratorPresenceRequired -> moderatorPresenceRequired(meetingId, shouldJoinAsMuted())
            //Unhandled failure
            FailureReason.CidOrNetworkMismatch -> chimeMeetingError(R.string.chime_meeting_cid_mismatch)
            FailureReason.MeetingSessionLocked -> chimeMeetingError(R.string.chime_meeting_meeting_locked)
            FailureReason.Blacklist -> chimeMeetingError(R.string.chime_meeting_user_blocked_by_service_provider)
            FailureReason.None -> {
                val message = info.message
                if (message.isNullOrEmpty()) {
                    chimeMeetingError(R.string.chime_meeting_start_error)
                } else {
                    AndroidUtil.toast(true, info.message)
                }
            }

            else -> {}
        }
    }

    private fun chimeMeetingError(error: Int) {
        progressDialog()
        AndroidUtil.toast(true, error)
    }

    private fun requestPasswordAndJoin() {
        // When a password is submitted, it rejoins the same meeting with that password, which runs
        // the permission check again.
        RequestPasswordFragment { password ->
            joinMeeting(meetingId, password)
        }.show(childFragmentManager, "RequestPasswordFragment")
    }

    protected abstract fun hideDialog(): Boolean

    protected abstract fun moderatorPresenceRequired(meetingId: Long, joinAsMuted: Boolean)

    protected abstract fun shouldJoinAsMuted(): Boolean

    protected fun shareMeeting(room: ChimeMeetingRoom) {
        Util.shareFile(
            activity,
            getAggregatedMeetingInfo(room),
            getString(R.string.lbl_event_share),
            MIME_TYPE,
            getString(R.string.chime_meeting_share_meeting_room_info),
            null,
            null
        )
    }

    protected open fun startMeeting(
        info: ChimeJoinMeetingInfo?,
        room: ChimeMeetingRoom?,
        meetingAttendees: Array<out ChimeMeetingAttendee>
    ) {
        // The attendees array is copied into an ArrayList because putParcelableArrayListExtra
        // takes an ArrayList.
        val intent = Intent(activity, MeetingActivity::class.java).apply {
            putExtra("extra_meeting_join_response", info)
            putExtra("extra_meeting_data_info", room)
            putExtra("extra_join_as_muted", shouldJoinAsMuted())
            putExtra("extra_chime_meeting_self_user_id", userId)
            putParcelableArrayListExtra("extra_chime_meeting_attendees",
                ArrayList<ChimeMeetingAttendee>().apply { addAll(meetingAttendees) })
        }
        startActivity(intent)
    }

    override fun onSelected() {
        super.onSelected()
        // Saves the current colour before replacing it, so onDeselected can put it back.
        navigationBarColor = requireActivity().window.navigationBarColor
        requireActivity().window.navigationBarColor = getNavigationBarColor()
    }

    override fun onDeselected() {
        super.onDeselected()
        if (navigationBarColor != -1) {
            requireActivity().window.navigationBarColor = navigationBarColor
        }
        // Reset so a second deselect does not apply the old colour again.
        navigationBarColor = -1
    }

    protected open fun setBaseView(baseViewMvx : ChimeBaseFragmentViewMvx) {
        this.chimeBaseViewMvx= baseViewMvx
    }

    protected fun progressDialog(show: Boolean = false) {
        chimeBaseViewMvx?.let {
            // Does nothing until setBaseView supplies a view, and is skipped whenever the
            // subclass's hideDialog returns true.
            if (!hideDialog()) it.progressDialog(show)
        }
    }

    open fun getNavigationBarColor(): Int {
        return AndroidUtil.getColor(R.color.chime_meeting_home_bottom_bar_color)
    }
}
