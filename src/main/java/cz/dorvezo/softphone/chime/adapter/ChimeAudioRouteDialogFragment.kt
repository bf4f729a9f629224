package cz.dorvezo.softphone.chime.adapter

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.utils.getAudioDeviceName
import cz.dorvezo.util.ViewUtil

/** Lets the user pick the audio route of the meeting when there are more than two. */
class ChimeAudioRouteDialogFragment : DialogFragment() {

    interface Listener {
        fun onAudioRouteChangeRequest(index: Int)
    }

    /**
     * Lost when the system recreates the fragment, hence the fallback to the shared
     * MeetingController.
     */
    private var audioRouteController: MeetingController? = null

    fun setAudioRouteController(controller: MeetingController) {
        audioRouteController = controller
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val controller = audioRouteController ?: MeetingController.getInstance()
        val names = controller.audioRoutes.map { getAudioDeviceName(it) }.toTypedArray()
        // The checked item is the active route; the index returned is its position in audioRoutes.
        // The choice reaches the activity only if it implements Listener, otherwise the dialog
        // just closes.
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.chime_meeting_meeting_switch_audio, ""))
            .setSingleChoiceItems(names, controller.activeAudioRouteIndex) { dialog, which ->
                (activity as? Listener)?.onAudioRouteChangeRequest(which)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .apply { ViewUtil.setDialogShowListener(this) }
    }
}
