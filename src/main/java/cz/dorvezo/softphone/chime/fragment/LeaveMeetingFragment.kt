/*
 * A bottom sheet that offers to leave the meeting, end it for everyone, or cancel. The sheet is
 * dismissed first, then the choice goes to the host activity if it implements Listener.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.mvxview.LeaveMeetingFragmentMvx
import cz.dorvezo.softphone.chime.mvxview.LeaveMeetingFragmentMvxImpl
import cz.dorvezo.softphone.chime.role.UserRole

/** Asks whether to leave the meeting or, for a moderator, to end it for all. */
class LeaveMeetingFragment : BottomSheetDialogFragment(), LeaveMeetingFragmentMvx.Listener {

    interface Listener {
        fun onLeaveMeetingClicked()
        fun onEndMeetingForAllClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ChimeBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val controller = MeetingController.getInstance()
        // Counts owners and moderators in the current roster when the view is made. The view
        // receives this count and whether the current user is one of them; the count is not
        // refreshed afterwards.
        val moderators = controller.currentRosterList.count { UserRole.isOwnerOrModerator(it.role) }
        return LeaveMeetingFragmentMvxImpl(inflater, container).apply {
            registerListener(this@LeaveMeetingFragment)
            updateView(controller.isCurrentUserOwnerOrModerator, moderators)
        }.rootView
    }

    /**
     * Looked up on each click, so a host that does not implement Listener only gets the dismiss.
     */
    private val listener: Listener? get() = activity as? Listener

    override fun onLeaveMeetingClicked() {
        dismiss()
        listener?.onLeaveMeetingClicked()
    }

    override fun onEndMeetingForAllClicked() {
        dismiss()
        listener?.onEndMeetingForAllClicked()
    }

    override fun onCancelClicked() {
        dismiss()
    }
}
