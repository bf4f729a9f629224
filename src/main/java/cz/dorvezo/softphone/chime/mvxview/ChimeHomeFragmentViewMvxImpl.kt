/*
 * Builds the softphone's meeting home screen from a view-binding layout and turns its user actions
 * into calls on every listener registered through BaseObservableViewMvx. Button taps, the dual
 * personal-meeting button and upcoming-meeting adapter callbacks each loop over the listeners. The
 * presenter drives the screen back through showUpcomingMeetings, enableScheduleMeeting and
 * onMeetingJoined. The upcoming meetings appear in a horizontal list whose items are spaced by
 * MeetingScheduleItemDecoration.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.graphics.Rect
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeHomeBinding
import cz.dorvezo.softphone.chime.adapter.UpcomingMeetingsAdapter
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.utils.getFormattedMeetingId
import cz.dorvezo.softphone.chime.utils.getLayoutManager
import cz.dorvezo.softphone.chime.widget.ChimeDualButton
import cz.dorvezo.theme.Theme

class ChimeHomeFragmentViewMvxImpl(inflater: LayoutInflater, container: ViewGroup?) :
    BaseObservableViewMvx<ChimeHomeFragmentViewMvx.Listener>(),
    ChimeHomeFragmentViewMvx, UpcomingMeetingsAdapter.Listener {

    private val chimeHomeBinding: ChimeHomeBinding
    private val upcomingMeetingsAdapter: UpcomingMeetingsAdapter

    init {
        chimeHomeBinding = ChimeHomeBinding.inflate(inflater, container, false)
        rootView = chimeHomeBinding.root
        chimeHomeBinding.chimeJoinButton.setOnClickListener { onJoinBtnClicked() }
        chimeHomeBinding.dualButtonView.setListener(object : ChimeDualButton.Listener {
            override fun onLeftButtonClicked() {
                onPersonalMeetingClicked()
            }

            override fun onRightButtonClicked() {
                onSharePersonalMeetingClicked()
            }
        })
        // If the theme has no value for this key, the tint falls back to 0, which is a fully
        // transparent color int.
        chimeHomeBinding.meetingIdView.setBackgroundTint(Theme.getColor("@input_background_a") ?: 0)
        upcomingMeetingsAdapter = UpcomingMeetingsAdapter(context, this)
        chimeHomeBinding.upcomingMeetingsView.layoutManager = getLayoutManager(context, RecyclerView.HORIZONTAL)
        // The horizontal list does not join the parent's nested scrolling.
        chimeHomeBinding.upcomingMeetingsView.isNestedScrollingEnabled = false
        chimeHomeBinding.upcomingMeetingsView.addItemDecoration(MeetingScheduleItemDecoration(AndroidUtil.getDimension(R.dimen.chime_schedule_meeting_lr_margin)))
        chimeHomeBinding.upcomingMeetingsView.adapter = upcomingMeetingsAdapter
        chimeHomeBinding.createMeetingSetupButton.setOnClickListener { onCreateMeetingSetupClicked() }
        chimeHomeBinding.scheduleMeetingButton.setOnClickListener { onMeetingScheduleClicked() }
        chimeHomeBinding.meetingIdView.formatter = ::getFormattedMeetingId
        // Keyboards commonly offer no suggestions or autocorrection for this visible-password
        // variation.
        chimeHomeBinding.meetingIdView.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
    }

    override fun showUpcomingMeetings(meetings: List<ChimeCalendarEvent>) {
        try {
            // beginDelayedTransition records the current layout bounds, so it must run before the
            // visibility changes below for them to animate over 250 ms.
            TransitionManager.beginDelayedTransition(rootView as ViewGroup, ChangeBounds().setDuration(250))
        } catch (e: Exception) {
            //Do nothing
        }
        upcomingMeetingsAdapter.refreshList(meetings)
        // The two views swap. A non-empty list shows the meeting strip and hides the actions
        // title. An empty list does the reverse.
        chimeHomeBinding.upcomingMeetingsViewLayout.visibility = if (meetings.isNotEmpty()) View.VISIBLE else View.GONE
        chimeHomeBinding.meetingActionsTitle.visibility = if (meetings.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun enableScheduleMeeting(enable: Boolean) {
        chimeHomeBinding.scheduleMeetingButton.isEnabled = enable
        // A disabled button stays on screen but is dimmed to 30% opacity.
        chimeHomeBinding.scheduleMeetingButton.alpha = if (enable) 1f else 0.3f
    }

    override fun onMeetingJoined() {
        // Empties the meeting ID field after a join so the old ID is not reused by the next tap on
        // Join.
        chimeHomeBinding.meetingIdView.clear()
    }

    private fun onJoinBtnClicked() {
        // The field's current text is read once and handed to each listener unchanged. An empty
        // field still reaches the listeners.
        val text = chimeHomeBinding.meetingIdView.text
        for (listener in listeners) {
            listener.onJoinMeetingClicked(text)
        }
    }

    private fun onCreateMeetingSetupClicked() {
        for (listener in listeners) {
            listener.onCreateMeetingSetupClicked()
        }
    }

    private fun onMeetingScheduleClicked() {
        for (listener in listeners) {
            listener.onMeetingScheduleClicked()
        }
    }

    private fun onPersonalMeetingClicked() {
        for (listener in listeners) {
            listener.onPersonalMeetingClicked()
        }
    }

    private fun onSharePersonalMeetingClicked() {
        for (listener in listeners) {
            listener.onSharePersonalMeetingClicked()
        }
    }

    override fun onUpcomingEventClicked(event: ChimeCalendarEvent) {
        for (listener in listeners) {
            listener.onUpcomingMeetingInfoClicked(event)
        }
    }

    override fun onUpcomingEventInfoClicked(event: ChimeCalendarEvent) {
        for (listener in listeners) {
            listener.onUpcomingMeetingInfoClicked(event)
        }
    }

    override fun onUpcomingEventJoinClicked(event: ChimeCalendarEvent) {
        // Listeners are only told to join when the event has a non-empty ID. For example, a null
        // or "" meetingId makes the tap do nothing.
        event.meetingId?.takeIf { it.isNotEmpty() }?.let {
            for (listener in listeners) {
                listener.onJoinMeetingClicked(it)
            }
        }
    }

    class MeetingScheduleItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only items after the first get a left offset, so spacing falls between items and not
            // before the first. With a margin of 16 px, positions 1 and 2 each get a 16 px gap on
            // their left.
            if (parent.getChildAdapterPosition(view) != 0) {
                rect.set(margin, 0, 0, 0)
            }
        }
    }
}
