package cz.dorvezo.softphone.chime

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.app.Activity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.fragment.ChimeScheduleConflictsDialog
import cz.dorvezo.softphone.chime.fragment.MeetingConfirmFragment
import cz.dorvezo.softphone.chime.fragment.MeetingScheduleFragment
import cz.dorvezo.softphone.chime.mvxview.MeetingScheduleActivityPresenter
import cz.dorvezo.softphone.chime.mvxview.MeetingScheduleActivityViewMvx
import cz.dorvezo.softphone.chime.mvxview.MeetingScheduleActivityViewMvxImpl
import kotlinx.coroutines.launch

/** Schedules a meeting of a room into the user's calendar: room and time, then title and description. */
class MeetingScheduleActivity : Activity(), MeetingScheduleActivityViewMvx.Listener, MeetingScheduleFragment.MeetingScheduleInterface,
    MeetingConfirmFragment.MeetingConfirmInterface, ChimeScheduleConflictsDialog.Listener {

    private lateinit var presenter: MeetingScheduleActivityPresenter
    private lateinit var viewMvx: MeetingScheduleActivityViewMvx
    private var pendingData: ChimeScheduleMeetingData? = null
    private var scheduledEvent: ChimeCalendarEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MeetingScheduleActivityPresenter(this)
        viewMvx = MeetingScheduleActivityViewMvxImpl(layoutInflater, savedInstanceState, null, supportFragmentManager)
        viewMvx.registerListener(this)
        setContentView(viewMvx.rootView)
        if (savedInstanceState == null) {
            viewMvx.showMeetingSchedule(ChimeScheduleMeetingData(room = intent.getParcelableExtra<ChimeMeetingRoom>(EXTRA_SELECTED_ROOM)))
        }
    }

    override fun onScheduleMeetingCancel() = finish()

    override fun onScheduleMeetingCompleted(meetingCreateData: ChimeScheduleMeetingData) {
        viewMvx.showMeetingConfirmation(meetingCreateData)
    }

    override fun onScheduleConfirmCancel(data: ChimeScheduleMeetingData) {
        viewMvx.showMeetingSchedule(data)
    }

    override fun onScheduleConfirmed(data: ChimeScheduleMeetingData) {
        pendingData = data
        lifecycleScope.launch {
            viewMvx.showLoading(true)
            val conflicts = presenter.getConflicts(data.eventStartDate!!, data.eventEndDate!!)
            val closeTogether = presenter.getCloseTogether(data.eventStartDate!!, data.eventEndDate!!)
            viewMvx.showLoading(false)
            if (conflicts.isEmpty() && closeTogether.isEmpty()) schedule(data) else viewMvx.showConflicts(conflicts, closeTogether)
        }
    }

    override fun onScheduleAnyway() {
        pendingData?.let { schedule(it) }
    }

    private fun schedule(data: ChimeScheduleMeetingData) {
        val event = presenter.constructNewEvent(data)
        if (event == null) {
            AndroidUtil.toast(true, R.string.chime_meeting_no_calendar)
            return
        }
        presenter.getCalendarUI().scheduleEvent(event) { scheduled ->
            scheduledEvent = scheduled
            viewMvx.showSuccess()
        }
    }

    override fun onCompleteClicked() = finish()

    override fun onShowEventInCalendarClicked() {
        scheduledEvent?.let { presenter.getCalendarUI().openEvent(it) }
    }

    companion object {
        const val EXTRA_SELECTED_ROOM = "selected_room"
    }
}
