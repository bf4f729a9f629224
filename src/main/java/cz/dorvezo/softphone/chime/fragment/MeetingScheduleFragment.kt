/*
 * Collects the data for scheduling a meeting. The view reports clicks to this fragment, and its
 * state can be filled in ahead from the "meeting_schedule_data" argument. A room picker dialog
 * gets its rows from the presenter's room LiveData and sends the chosen room back to the view.
 * Next passes the view's selected data to the parent's MeetingScheduleInterface. Cancel and system
 * back both report cancellation to the parent.
 */
package cz.dorvezo.softphone.chime.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.app.Fragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeSelectRoomItemBinding
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.mvxview.MeetingScheduleFragmentPresenter
import cz.dorvezo.softphone.chime.mvxview.MeetingScheduleFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.MeetingScheduleFragmentViewMvxImpl

class MeetingScheduleFragment :
    Fragment(),
    MeetingScheduleFragmentViewMvx.Listener,
    MeetingScheduleFragmentPresenter.Listener,
    ClientFragment<MeetingScheduleFragment.MeetingScheduleInterface>,
    ListItemPickerDialog.DialogInterface<ChimeMeetingRoom> {

    private lateinit var viewMvx: MeetingScheduleFragmentViewMvx
    private lateinit var presenter: MeetingScheduleFragmentPresenter
    private lateinit var roomSelectionPicker: ListItemPickerDialog<ChimeMeetingRoom>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewMvx = MeetingScheduleFragmentViewMvxImpl(inflater, container).apply {
            registerListener(this@MeetingScheduleFragment)
        }

        presenter = MeetingScheduleFragmentPresenter().apply {
            registerListener(this@MeetingScheduleFragment)
        }

        roomSelectionPicker = ListItemPickerDialog<ChimeMeetingRoom>().also {
            it.setTitle(AndroidUtil.getString(R.string.chime_meeting_schedule_event_select_room_hint))
            // Each emission replaces the picker's list. Because the observer is tied to the view
            // lifecycle, it is dropped when this view is destroyed.
            presenter.getRoomsSelectionData().observe(viewLifecycleOwner) { roomList ->
                it.refreshList(roomList)
            }
        }

        // Runs only when the arguments carry parcelable data under this key; otherwise the view
        // keeps its defaults.
        arguments?.getParcelable<ChimeScheduleMeetingData>("meeting_schedule_data")
            ?.let { viewMvx.showSelectedData(it) }

        // The callback is created enabled and bound to the view lifecycle, so while this view
        // exists, back reports cancellation to the parent instead of performing the default back
        // action.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    goBack()
                }
            },
        )

        return viewMvx.rootView
    }

    /**
     * Paging hooks for the picker: it asks the presenter whether data is available and asks it to
     * fetch more; results arrive through the observer above.
     */
    override fun isNextPageAvailable() = presenter.isRoomsSelectionDataAvailable()

    override fun onRequestNextPage() = presenter.fetchRoomsSelectionData()


    override fun getItemBinding(context: Context, parent: ViewGroup): ViewBinding {
        return ChimeSelectRoomItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    /**
     * Nothing is bound if the holder's binding is not a room item. A room with id 42 and no name
     * shows "42" with the second line hidden; named "Lobby", it shows "Lobby" over "42".
     */
    override fun onBindItemHolder(itemHolder: ListItemPickerDialog.ListItemPickerHolder, item: ChimeMeetingRoom) {
        (itemHolder.itemBinding as? ChimeSelectRoomItemBinding)?.let { binding ->
            item.name.isNullOrEmpty().let { noName ->
                binding.mainTextView.text = if (noName) item.id.toString() else item.name
                binding.secondaryTextView.isVisible = !noName
                if (!noName) binding.secondaryTextView.text = item.id.toString()
            }
        }
    }

    override fun onItemSelected(item: ChimeMeetingRoom) = viewMvx.setRoomSelected(item)

    override fun getParentInterface(): MeetingScheduleInterface? =
        getParentInterface(MeetingScheduleInterface::class.java, this)

    /**
     * Presenter errors are ignored here.
     */
    override fun onError(message: String) = Unit

    private fun goBack() {
        // Does nothing when no parent implements MeetingScheduleInterface.
        getParentInterface()?.onScheduleMeetingCancel()
    }

    override fun onCancelClicked() {
        goBack()
    }

    override fun onSelectRoomsClicked() {
        roomSelectionPicker.show(childFragmentManager, "ListItemPickerDialog")
    }

    override fun onNextClicked() {
        // Nothing is sent while the view has no selected data.
        viewMvx.selectedData?.also { getParentInterface()?.onScheduleMeetingCompleted(it) }
    }

    /**
     * Must be implemented by the hosting parent to receive the outcome of this screen.
     */
    interface MeetingScheduleInterface {
        fun onScheduleMeetingCancel()
        fun onScheduleMeetingCompleted(meetingCreateData: ChimeScheduleMeetingData)
    }
}
