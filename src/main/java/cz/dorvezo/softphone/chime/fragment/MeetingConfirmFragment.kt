/*
 * Shows the meeting data passed in the arguments under "meeting_schedule_data", lets the user edit
 * it through the view, and reports the outcome to the parent that implements
 * MeetingConfirmInterface. The cancel button and the system back press both go through
 * onCancelClicked and hand back the data as currently edited. Confirming passes the data on only
 * when it is valid.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.mvxview.MeetingConfirmFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.MeetingConfirmFragmentViewMvxImpl

/** Scheduling, second step: the event's title and description, then the event is written to the calendar. */
class MeetingConfirmFragment : Fragment(), MeetingConfirmFragmentViewMvx.Listener, ClientFragment<MeetingConfirmFragment.MeetingConfirmInterface> {

    interface MeetingConfirmInterface {
        fun onScheduleConfirmCancel(data: ChimeScheduleMeetingData)
        fun onScheduleConfirmed(data: ChimeScheduleMeetingData)
    }

    private lateinit var viewMvx: MeetingConfirmFragmentViewMvx

    override fun getParentInterface(): MeetingConfirmInterface? =
        getParentInterface(MeetingConfirmInterface::class.java, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewMvx = MeetingConfirmFragmentViewMvxImpl(inflater, container).apply { registerListener(this@MeetingConfirmFragment) }
        arguments?.getParcelable<ChimeScheduleMeetingData>("meeting_schedule_data")?.let { viewMvx.showSelectedData(it) }
        // The callback is enabled from the start and is bound to viewLifecycleOwner, so it goes
        // away with the view. While it is registered, back does not simply pop the fragment but
        // always reports a cancel.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onCancelClicked()
        })
        return viewMvx.rootView
    }

    override fun onCancelClicked() {
        // With no parent interface found, the safe call makes cancel do nothing.
        getParentInterface()?.onScheduleConfirmCancel(viewMvx.getSelectedData())
    }

    override fun onNextClicked() {
        val data = viewMvx.getSelectedData()
        // Invalid data is dropped without any message here, and the fragment stays as it is.
        if (data.isValid()) getParentInterface()?.onScheduleConfirmed(data)
    }
}
