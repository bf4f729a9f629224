/*
 * Shows the current meeting's info screen and lets the user copy values from it, naming in a toast
 * whether the meeting ID or the password was copied. The view is built from the controller's
 * meeting room at creation, and view events come back through the Listener callbacks. The fragment
 * keeps its own copy of the room from the controller's LiveData only to tell which value a copied
 * text is. Cancel is passed up to whichever parent implements OnCancelListener.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.OnCancelListener
import cz.dorvezo.softphone.chime.mvxview.MeetingInfoFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.MeetingInfoFragmentViewMvxImpl
import cz.dorvezo.softphone.chime.utils.copyText

class MeetingInfoFragment : HomeFragment(), MeetingInfoFragmentViewMvx.Listener,
    ClientFragment<OnCancelListener> {
    private lateinit var meetingInfoFragmentViewMvx: MeetingInfoFragmentViewMvx
    private var meetingRoom: ChimeMeetingRoom? = null
    private val meetingController = MeetingController.getInstance()

    companion object {
        val LOG = Log(MeetingInfoFragment::class.java)
    }

    override fun getParentInterface(): OnCancelListener? =
        getParentInterface(OnCancelListener::class.java, this as Fragment)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view gets the room value present at this moment; later room updates go only to the
        // meetingRoom field, not into the view.
        meetingInfoFragmentViewMvx = MeetingInfoFragmentViewMvxImpl(
            inflater, container,
            meetingController.meetingRoom.value
        )
        meetingInfoFragmentViewMvx.registerListener(this)
        // LiveData also delivers its current value once the view lifecycle starts, so the field is
        // filled even without a later change.
        meetingController.meetingRoom.observe(viewLifecycleOwner) { it ->
            if (meetingRoom == it) {
                return@observe
            }
            meetingRoom = it
        }
        return meetingInfoFragmentViewMvx.rootView
    }

    /**
     * The text is copied whatever it is; it is checked against the ID first, so a text matching
     * neither value gets no toast.
     */
    override fun onIconClicked(text: String) {
        copyText(text)
        if (meetingRoom?.id.toString() == text) {
            AndroidUtil.toast(true, R.string.chime_meeting_meeting_id_copied)
        } else if (meetingRoom?.password == text) {
            AndroidUtil.toast(false, R.string.chime_meeting_password_copied)
        }
    }

    override fun onCancelClicked() {
        getParentInterface()?.onCancelClicked()
    }

    /**
     * Keeps the window from resizing or panning when the soft keyboard opens over this screen.
     */
    override fun getSoftInputMode() = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
}
