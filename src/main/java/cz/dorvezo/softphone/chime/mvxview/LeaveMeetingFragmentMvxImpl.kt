/*
 * Inflates the leave-meeting layout through view binding and forwards each button click to every
 * registered listener. It also adjusts the button label and visibility according to whether the
 * user owns or moderates the meeting.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.LeaveMeetingViewBinding

class LeaveMeetingFragmentMvxImpl(inflater: LayoutInflater, container: ViewGroup?) :
    BaseObservableViewMvx<LeaveMeetingFragmentMvx.Listener>(),
    LeaveMeetingFragmentMvx {

    private val leaveMeetingView: LeaveMeetingViewBinding =
        LeaveMeetingViewBinding.inflate(inflater, container, false)

    init {
        setRootView(leaveMeetingView.root)

        leaveMeetingView.leaveMeetingView.setOnClickListener {
            for (listener in listeners) {
                listener.onLeaveMeetingClicked()
            }
        }
        leaveMeetingView.endMeetingAllView.setOnClickListener {
            for (listener in listeners) {
                listener.onEndMeetingForAllClicked()
            }
        }
        leaveMeetingView.cancelMeetingView.setOnClickListener {
            for (listener in listeners) {
                listener.onCancelClicked()
            }
        }
    }


    override fun updateView(ownerOrModerator: Boolean, moderatorCount: Int) {
        // Resets the label first so that a view updated again after a role change does not keep
        // the single-moderator text.
        leaveMeetingView.leaveMeetingView.setText(R.string.chime_meeting_leave_meeting)
        if (ownerOrModerator) {
            // With exactly one moderator the leave button is relabelled; a moderator count of 2
            // keeps the plain leave text.
            if (moderatorCount == 1) {
                leaveMeetingView.leaveMeetingView.setText(R.string.chime_meeting_allow_others_to_finish_meeting)
            }

            // Only the end-for-all button's visibility is set here; the leave button keeps
            // whatever visibility it already had.
            leaveMeetingView.endMeetingAllView.visibility = View.VISIBLE
        } else if (!ownerOrModerator) {
            leaveMeetingView.leaveMeetingView.visibility = View.VISIBLE
            // Non-moderators get only the leave option, and the end-for-all button is removed from
            // the layout.
            leaveMeetingView.endMeetingAllView.visibility = View.GONE
        }
    }

}
