/*
 * Shows the events passed as parcelable arrays under the conflict and close-together keys in one
 * message, conflicts first. Each event appears as its title followed by its start and end times in
 * the user date format. The dialog title names conflicts when there are any, and close-together
 * events otherwise. Schedule anyway reaches the host activity only if it implements Listener;
 * cancel just closes.
 */
package cz.dorvezo.softphone.chime.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.utils.DATE_TIME_FORMAT_USER
import cz.dorvezo.softphone.chime.utils.getStringDateClient
import cz.dorvezo.util.ViewUtil

/** Lists the calendar events overlapping or close to the meeting being scheduled; the user may schedule anyway. */
class ChimeScheduleConflictsDialog : DialogFragment() {

    interface Listener {
        fun onScheduleAnyway()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val conflicts = events("conflict_events")
        val closeTogether = events("close_together_events")
        // Events are separated by blank lines, and the final trim removes the trailing ones.
        val text = StringBuilder()
        (conflicts + closeTogether).forEach { event ->
            text.append(event.title ?: "").append('\n')
                .append(getStringDateClient(event.eventStartDate, DATE_TIME_FORMAT_USER)).append(" - ")
                .append(getStringDateClient(event.eventEndDate, DATE_TIME_FORMAT_USER)).append("\n\n")
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(if (conflicts.isNotEmpty()) R.string.chime_meeting_schedule_conflicts else R.string.chime_meeting_schedule_close_together)
            .setMessage(text.toString().trim())
            .setPositiveButton(R.string.chime_meeting_schedule_anyway) { _, _ -> (activity as? Listener)?.onScheduleAnyway() }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .apply { ViewUtil.setDialogShowListener(this) }
    }

    /**
     * Missing arguments or a missing key give an empty list, and entries of any other type are
     * dropped.
     */
    private fun events(key: String): List<ChimeCalendarEvent> =
        arguments?.getParcelableArray(key)?.filterIsInstance<ChimeCalendarEvent>() ?: emptyList()
}
