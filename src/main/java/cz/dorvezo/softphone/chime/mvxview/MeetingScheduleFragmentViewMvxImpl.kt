/*
 * Lets the user pick the room, start time and duration of a meeting, kept in a
 * ChimeScheduleMeetingData. Every change comes from the room listener, the date and time pickers,
 * the duration field or the duration chips. Each one updates data or durationMinutes and then
 * calls update, which derives the end from start plus duration, refreshes the texts and enables
 * next only for valid data. selectedData gives a copy, or null while the data is not valid.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.FragmentMeetingScheduleBinding
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.utils.DATE_TIME_FORMAT_USER
import cz.dorvezo.softphone.chime.utils.getStringDateClient
import cz.dorvezo.util.Units
import java.util.Calendar
import java.util.Date

/** First step of scheduling: the room, the start and the duration of the meeting. */
class MeetingScheduleFragmentViewMvxImpl(inflater: LayoutInflater, container: ViewGroup?) :
    BaseObservableViewMvx<MeetingScheduleFragmentViewMvx.Listener>(), MeetingScheduleFragmentViewMvx {

    private val binding = FragmentMeetingScheduleBinding.inflate(inflater, container, false)
    private var data = ChimeScheduleMeetingData()
    /**
     * Starts at 30 minutes. It stays one of DURATIONS unless showSelectedData derives another
     * value from stored dates.
     */
    private var durationMinutes = DURATIONS[1]

    init {
        rootView = binding.root
        binding.cancelButton.setOnClickListener { listeners.forEach { it.onCancelClicked() } }
        binding.nextButton.setOnClickListener { listeners.forEach { it.onNextClicked() } }
        binding.meetingRoomSelectView.setOnFieldClickListener { listeners.forEach { it.onSelectRoomsClicked() } }
        binding.eventStartDateView.setOnFieldClickListener { pickStart() }
        binding.eventSetupDurations.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.eventSetupDurations.adapter = DurationsAdapter()
        binding.eventDurationSetupEdit.setOnFieldClickListener {
            // Each tap steps to the next preset, wrapping from 120 back to 15. For a value that is
            // not a preset, indexOf gives -1, so the step lands on 15.
            durationMinutes = DURATIONS[(DURATIONS.indexOf(durationMinutes) + 1) % DURATIONS.size]
            update()
        }
        update()
    }

    /**
     * Returns a new object, so setting fields on it leaves this view's data unchanged; invalid
     * data gives null.
     */
    override val selectedData: ChimeScheduleMeetingData?
        get() = data.takeIf { it.isValid() }?.copy()

    override fun setRoomSelected(room: ChimeMeetingRoom) {
        data.room = room
        // An empty title is filled from the room name, or the room id; a title already set is
        // kept.
        if (data.eventTitle.isEmpty()) data.eventTitle = room.name.ifEmpty { room.id.toString() }
        update()
    }

    override fun showSelectedData(data: ChimeScheduleMeetingData) {
        this.data = data.copy()
        val start = data.eventStartDate
        val end = data.eventEndDate
        // The duration is taken from the stored dates in whole minutes. For example, 10:00 to
        // 11:30 is 5400000 ms, and dividing by 60000 gives 90. Without both dates the current
        // duration stays.
        if (start != null && end != null) durationMinutes = ((end.time - start.time) / 60000).toInt()
        update()
    }

    private fun pickStart() {
        // The pickers open at the current start, or at the current time when none is set.
        val calendar = Calendar.getInstance().apply { data.eventStartDate?.let { time = it } }
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            TimePickerDialog(context, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds are zeroed so the start falls on a whole minute.
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                data.eventStartDate = calendar.time
                update()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun update() {
        val room = data.room
        binding.meetingRoomSelectView.text = room?.let { it.name.ifEmpty { it.id.toString() } } ?: ""
        val start = data.eventStartDate
        binding.eventStartDateView.text = start?.let { getStringDateClient(it, DATE_TIME_FORMAT_USER) } ?: ""
        // The end is recomputed on each update, so it follows both start and duration. For
        // example, a 10:00 start with 45 minutes gives 10:45; no start gives no end.
        data.eventEndDate = start?.let { Date(it.time + durationMinutes * 60000L) }
        binding.eventDurationSetupEdit.text = formatDuration(durationMinutes)
        binding.eventDurationSelectValueName.text = formatDuration(durationMinutes)
        binding.eventDurationEndTimeValue.text = data.eventEndDate?.let { getStringDateClient(it, DATE_TIME_FORMAT_USER) } ?: ""
        // isValid drives both the enabled state and the dimmed alpha of next.
        binding.nextButton.isEnabled = data.isValid()
        binding.nextButton.alpha = if (data.isValid()) 1f else 0.3f
        // Rebinds the chips so the highlight follows durationMinutes.
        binding.eventSetupDurations.adapter?.notifyDataSetChanged()
    }

    /**
     * Formats hours and zero-padded minutes: 90 gives 1:30 and 15 gives 0:15.
     */
    private fun formatDuration(minutes: Int) = String.format("%d:%02d", minutes / 60, minutes % 60)

    private inner class DurationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = DURATIONS.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            setPadding(Units.dp(12), Units.dp(8), Units.dp(12), Units.dp(8))
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val minutes = DURATIONS[position]
            (holder.itemView as TextView).apply {
                text = formatDuration(minutes)
                // A chip is highlighted when its preset equals the current duration, so a duration
                // that is not a preset highlights none.
                isSelected = minutes == durationMinutes
                setTextColor(AndroidUtil.getColor(if (isSelected) R.color.chime_meeting_top_btn_selected_color else android.R.color.darker_gray))
                // A tap sets the duration, and update rebinds every chip.
                setOnClickListener {
                    durationMinutes = minutes
                    update()
                }
            }
        }
    }

    companion object {
        private val DURATIONS = intArrayOf(15, 30, 45, 60, 90, 120)
    }
}
