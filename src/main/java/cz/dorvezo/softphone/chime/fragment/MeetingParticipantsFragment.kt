/*
 * Shows meeting participants in a bottom sheet and turns the moderator actions chosen there into
 * ModeratorControlsHandler calls. On each attendee or video-tile change the controller emits, the
 * whole list is redrawn from the controller's participantList. The meeting room is cached from the
 * controller's LiveData, first at construction and then by an observer, and that cached room is
 * passed when assigning or revoking a moderator. The handler is built in onCreate, before the view
 * exists, so every Listener callback finds it ready. When the view is destroyed, the parent
 * OnDismissListener, if there is one, is told.
 */
package cz.dorvezo.softphone.chime.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.controller.AttendeesUpdateInfo
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ModeratorControlsHandler
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.OnDismissListener
import cz.dorvezo.softphone.chime.mvxview.MeetingParticipantsFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.MeetingParticipantsFragmentViewMvxImpl

class MeetingParticipantsFragment : BottomSheetDialogFragment(),
    MeetingParticipantsFragmentViewMvx.Listener,
    ClientFragment<OnDismissListener> {

    companion object {
        const val TAG = "MeetingParticipantsFragment"
    }

    private lateinit var meetingParticipantsFragmentViewMvx: MeetingParticipantsFragmentViewMvx
    private val meetingController = MeetingController.getInstance()
    /**
     * Read once at construction and may be null; the observer in onCreateView keeps it current
     * afterwards.
     */
    private var meetingRoom: ChimeMeetingRoom? = meetingController.meetingRoom.value
    private lateinit var moderatorControlsHandler: ModeratorControlsHandler

    override fun getParentInterface(): OnDismissListener? =
        getParentInterface(OnDismissListener::class.java, this as Fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The error callback goes to onError and the progress callback to progressDialog, so the
        // handler reports back only through these two methods.
        moderatorControlsHandler =
            ModeratorControlsHandler(meetingController, {
                onError(it)
            }, { showProgress ->
                progressDialog(showProgress)
            })
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The style has to be set here in onCreate, before the dialog is created, for the bottom
        // sheet theme to take effect.
        setStyle(STYLE_NORMAL, R.style.ChimeBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Whether the room is personal is fixed when the view is built, and a null room counts as
        // not personal.
        meetingParticipantsFragmentViewMvx =
            MeetingParticipantsFragmentViewMvxImpl(
                inflater, container, meetingController.videoTilesStates,
                meetingRoom?.personal ?: false
            )

        meetingParticipantsFragmentViewMvx.registerListener(this)
        // Both streams feed the same refresh, which ignores the update's details and redraws the
        // full participant list.
        meetingController.changedAttendees.observe(viewLifecycleOwner, this::refreshData)
        meetingController.changedVideoTiles.observe(viewLifecycleOwner, this::refreshData)
        meetingController.meetingRoom.observe(viewLifecycleOwner) {
            meetingRoom = it
        }
        return meetingParticipantsFragmentViewMvx.rootView
    }

    /**
     * This runs however the sheet closes, by cancel or by swipe, so the parent always hears of the
     * dismissal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getParentInterface()?.onDismiss()
    }

    private fun refreshData(attendeesUpdateInfo: AttendeesUpdateInfo) {
        meetingParticipantsFragmentViewMvx.refreshData(meetingController.participantList)
    }

    override fun onCancelClicked() {
        dismiss()
    }

    override fun onMuteAllClicked() {
        moderatorControlsHandler.muteAll()
    }

    override fun onMicClicked(attendeeId: String) {
        attendeeId.let {
            moderatorControlsHandler.mute(it)
        }
    }

    override fun onVideoClicked(attendeeId: String) {
        attendeeId.let {
            moderatorControlsHandler.disableCamera(it)
        }
    }

    override fun onKickAttendeeClicked(attendeeId: String) {
        moderatorControlsHandler.kickAttendee(attendeeId)
    }

    override fun onMakeModeratorClicked(attendeeId: String) {
        attendeeId.let {
            // The cached room is passed as it is and may be null if no room was ever emitted.
            moderatorControlsHandler.assignModerator(meetingRoom, it)
        }
    }

    override fun onRevokeModeratorClicked(attendeeId: String) {
        attendeeId.let {
            moderatorControlsHandler.unAssignModerator(meetingRoom, it)
        }
    }

    /**
     * On an error the progress indicator is hidden through progressDialog.
     */
    fun onError(info: StatusInfo) {
        progressDialog(false)
    }

    fun progressDialog(show: Boolean) {
    }

}
