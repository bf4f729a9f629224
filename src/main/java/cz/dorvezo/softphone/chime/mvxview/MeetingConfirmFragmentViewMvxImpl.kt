/*
 * Shows the event title and description of a meeting set up in an earlier step, and hands them
 * back merged into that data. showSelectedData keeps a copy of the incoming data and fills the
 * fields. getSelectedData returns a new copy with the edited, trimmed title and description; all
 * other fields stay as given. Cancel and next taps only notify listeners.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.databinding.FragmentMeetingConfirmBinding
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData

/** Second step of scheduling: the title and description of the calendar event. */
class MeetingConfirmFragmentViewMvxImpl(inflater: LayoutInflater, container: ViewGroup?) :
    BaseObservableViewMvx<MeetingConfirmFragmentViewMvx.Listener>(), MeetingConfirmFragmentViewMvx {

    private val binding = FragmentMeetingConfirmBinding.inflate(inflater, container, false)
    /**
     * This holds default data until showSelectedData, so an earlier getSelectedData returns
     * defaults plus the typed text.
     */
    private var data = ChimeScheduleMeetingData()

    init {
        rootView = binding.root
        binding.cancelButton.setOnClickListener { listeners.forEach { it.onCancelClicked() } }
        binding.nextButton.setOnClickListener { listeners.forEach { it.onNextClicked() } }
    }

    override fun showSelectedData(data: ChimeScheduleMeetingData) {
        this.data = data.copy()
        // The room is shown by its name, or by its id when the name is empty, and is blank without
        // a room.
        binding.meetingRoomName.text = data.room?.let { it.name.ifEmpty { it.id.toString() } } ?: ""
        binding.eventTitleEdit.text = data.eventTitle
        binding.eventDescriptionEdit.text = data.userDescription
    }

    override fun getSelectedData(): ChimeScheduleMeetingData =
        data.copy(eventTitle = binding.eventTitleEdit.text.trim(), userDescription = binding.eventDescriptionEdit.text.trim())
}
