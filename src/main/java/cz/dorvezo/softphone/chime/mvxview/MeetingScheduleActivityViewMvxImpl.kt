/*
 * Builds the meeting-scheduling screen from a view binding and wires its confirm and review
 * buttons to notify every registered listener. It swaps the schedule and confirmation fragments
 * inside one container through the supplied FragmentManager, handing each the same
 * ChimeScheduleMeetingData as a parcelable argument. A non-cancellable indeterminate progress
 * dialog, created once in init, is shown or dismissed on demand. Success hides the fragment
 * container in favour of the completion layout, and conflicts open a dialog fragment given two
 * parcelable arrays.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ActivityMeetingScheduleBinding
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.fragment.ChimeScheduleConflictsDialog
import cz.dorvezo.softphone.chime.fragment.MeetingConfirmFragment
import cz.dorvezo.softphone.chime.fragment.MeetingScheduleFragment

/**
 * Implementation of [MeetingScheduleActivityViewMvx]. Creates and initializes constant parts of view.
 */
class MeetingScheduleActivityViewMvxImpl(inflater: LayoutInflater, savedState: Bundle?, container: ViewGroup?,
                                         private val fragmentManager: FragmentManager)
    : BaseObservableViewMvx<MeetingScheduleActivityViewMvx.Listener>(), MeetingScheduleActivityViewMvx {

    /**
     * Inflated without attaching to container, which only supplies layout params; the root is
     * exposed as rootView instead.
     */
    private val viewBinding = ActivityMeetingScheduleBinding.inflate(inflater, container, false)
    private val progressDialog: ProgressDialog

    init {
        rootView = viewBinding.root

        progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.please_wait))
        // Not cancellable, so the user cannot back out of it and only showLoading(false) dismisses
        // it.
        progressDialog.setCancelable(false)
        progressDialog.setIndeterminate(true)

        viewBinding.confirmButton.setOnClickListener {
            listeners.forEach { listener -> listener.onCompleteClicked() }
        }

        viewBinding.reviewButton.setOnClickListener {
            listeners.forEach { listener -> listener.onShowEventInCalendarClicked() }
        }
    }

    /**
     * Activates previous fragment so the selected data can be edited again.
     */
    override fun showMeetingSchedule(data: ChimeScheduleMeetingData) {
        showFragment(MeetingScheduleFragment(), data)
    }

    /**
     * Opens final scheduling information screen for review.
     */
    override fun showMeetingConfirmation(data: ChimeScheduleMeetingData) {
        showFragment(MeetingConfirmFragment(), data)
    }

    /**
     * Shows successfully scheduled meeting with appropriate message.
     */
    override fun showSuccess() {
        // Success is shown by visibility alone, so the current fragment stays in place but hidden.
        viewBinding.meetingScheduleContainer.visibility = View.GONE
        viewBinding.chimeScheduleMeetingCompleteLayout.visibility = View.VISIBLE
    }

    /**
     * Display please-wait overlay message blocking any user interactions.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            // The isShowing checks make repeated calls harmless: a second true does not show
            // again, and false while hidden does nothing.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        } else if (!loading && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Activates dialog listing conflicting and close together events.
     */
    override fun showConflicts(conflicts: List<ChimeCalendarEvent>, closeTogether: List<ChimeCalendarEvent>) {
        val dialog = ChimeScheduleConflictsDialog()
        val args = Bundle()
        // The lists travel only as parcelable arrays under these two keys, so renaming a key needs
        // the same change wherever the dialog reads its arguments; an empty list yields an empty
        // array.
        args.putParcelableArray("conflict_events", conflicts.toTypedArray())
        args.putParcelableArray("close_together_events", closeTogether.toTypedArray())
        dialog.arguments = args
        dialog.show(fragmentManager, "ChimeScheduleConflictsDialog")
    }

    /**
     * Replaces actual fragment shown in activity by another.
     */
    private fun showFragment(fragment: Fragment, data: ChimeScheduleMeetingData) {
        val args = Bundle()
        // Both fragments receive the data under this single key.
        args.putParcelable("meeting_schedule_data", data)
        fragment.arguments = args

        val transaction = fragmentManager.beginTransaction()
        // replace removes the fragment currently in the container, so returning to the schedule
        // step builds a fresh MeetingScheduleFragment from the passed data.
        transaction.replace(viewBinding.meetingScheduleContainer.id, fragment)
        // Not added to the back stack, and commit runs asynchronously; committing after the host
        // has saved its state throws.
        transaction.commit()
    }

}
