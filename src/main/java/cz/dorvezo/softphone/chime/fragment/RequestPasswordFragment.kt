package cz.dorvezo.softphone.chime.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MeetingPasswordBinding
import cz.dorvezo.util.ViewUtil

class RequestPasswordFragment(private val callback: ((String) -> Unit)? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without the callback that joins: close, the user joins again
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val meetingPasswordBinding = MeetingPasswordBinding.inflate(
            LayoutInflater.from(
                requireContext(),
            ),
        )

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.chime_meeting_required_password)
            .setView(meetingPasswordBinding.root)
            .setPositiveButton(R.string.lbl_continue) { _, _ ->
                callback?.invoke(meetingPasswordBinding.passwordView.text.toString())
            }
            .setCancelable(false)
            .setNegativeButton(R.string.cancel, null)
            .create()
            .apply { ViewUtil.setDialogShowListener(this) }
    }

    companion object {
        const val TAG = "RequestPasswordFragment"
    }
}
