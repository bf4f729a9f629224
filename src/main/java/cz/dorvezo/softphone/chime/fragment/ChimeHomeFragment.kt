/*
 * Drives the meetings home screen. The view forwards taps here, the presenter does the service and
 * calendar work, and results go to the parent MeetingActionInterface, which joins, sets up and
 * shares rooms and shows the progress dialog. onCreate must run before onCreateView, because the
 * view observes the presenter's calendar info and upcoming events on the view lifecycle. viewMvx
 * exists only between onCreateView and onDestroyView, so every call through it is null-safe.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeUpcomingMeetingInfoBinding
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.mvxview.ChimeHomeFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeHomeFragmentViewMvxImpl
import cz.dorvezo.softphone.chime.mvxview.ChimeHomePresenter
import cz.dorvezo.util.Util
import cz.dorvezo.util.ViewUtil
import kotlinx.coroutines.launch

/** Home of the meetings tab: join by meeting id, the personal room, new rooms and the upcoming calendar meetings. */
class ChimeHomeFragment : HomeFragment(), ChimeHomeFragmentViewMvx.Listener, ClientFragment<MeetingActionInterface> {

    private var viewMvx: ChimeHomeFragmentViewMvx? = null
    /**
     * Created once in onCreate, so the presenter survives view recreation.
     */
    private lateinit var presenter: ChimeHomePresenter

    override fun getParentInterface(): MeetingActionInterface? =
        getParentInterface(MeetingActionInterface::class.java, this as Fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ChimeHomePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ChimeHomeFragmentViewMvxImpl(inflater, container).apply { registerListener(this@ChimeHomeFragment) }
        viewMvx = view
        // Schedule meeting is enabled only while some calendar is signed in. Only in that case is
        // the stored calendar loaded, in a coroutine bound to the view lifecycle.
        presenter.calendarsInfo.observe(viewLifecycleOwner) {
            view.enableScheduleMeeting(it.isAnyLoggedIn)
            if (it.isAnyLoggedIn) viewLifecycleOwner.lifecycleScope.launch { presenter.getStoredCalendar() }
        }
        presenter.upcomingEvents.observe(viewLifecycleOwner) { view.showUpcomingMeetings(it) }
        return view.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is neither held nor updated.
        viewMvx = null
    }

    /**
     * Lets the parent tell the view that a meeting was joined; it does nothing while there is no
     * view.
     */
    fun onMeetingJoined() {
        viewMvx?.onMeetingJoined()
    }

    override fun onJoinMeetingClicked(meetingId: String) {
        // Whitespace is removed before parsing, so "123 456 789" becomes 123456789. Letters, an
        // empty string or a number too large for Long give null.
        val id = meetingId.filter { !it.isWhitespace() }.toLongOrNull()
        if (id == null) {
            AndroidUtil.toast(true, R.string.chime_meeting_invalid_meeting_id)
            return
        }
        getParentInterface()?.onJoinMeeting(id)
    }

    override fun onMeetingScheduleClicked() {
        getParentInterface()?.onMeetingSchedule(null)
    }

    override fun onCreateMeetingSetupClicked() {
        getParentInterface()?.onShowProgressDialog(true)
        // The progress dialog stays up until the callback runs. Only a successful status with a
        // room both registers the new room and opens its setup; a failure shows no message.
        presenter.createMeeting { room, status ->
            getParentInterface()?.onShowProgressDialog(false)
            if (status.success && room != null) {
                getParentInterface()?.onMeetingCreated(room)
                getParentInterface()?.onMeetingSetup(room)
            }
        }
    }

    override fun onPersonalMeetingClicked() {
        getParentInterface()?.onShowProgressDialog(true)
        // When there is no room, the status message is shown, or a generic error if that message
        // is empty.
        presenter.getPersonalMeeting { room, status ->
            getParentInterface()?.onShowProgressDialog(false)
            if (room != null) getParentInterface()?.onJoinMeeting(room.id) else showError(status.message)
        }
    }

    override fun onSharePersonalMeetingClicked() {
        // Unlike joining, sharing shows no progress dialog.
        presenter.getPersonalMeeting { room, status ->
            if (room != null) getParentInterface()?.onShareMeetingClicked(room) else showError(status.message)
        }
    }

    override fun onUpcomingMeetingInfoClicked(event: ChimeCalendarEvent) {
        val context = context ?: return
        val binding = ChimeUpcomingMeetingInfoBinding.inflate(LayoutInflater.from(context))
        binding.upcomingMeetingInfoTitle.text = event.title
        binding.upcomingMeetingInfoText.text = event.description
        val attendees = event.attendees.orEmpty()
        // The attendees section is hidden when there are none. Each row shows the attendee's name,
        // or the email when the name is empty.
        binding.upcomingMeetingInfoAttendeesLayout.visibility = if (attendees.isEmpty()) View.GONE else View.VISIBLE
        binding.upcomingMeetingAttendeesView.layoutManager = LinearLayoutManager(context)
        binding.upcomingMeetingAttendeesView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = attendees.size
            // Rows are plain TextViews, which is why binding casts itemView back to TextView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = attendees[position].name.ifEmpty { attendees[position].email }
            }
        }
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        ViewUtil.setDialogShowListener(dialog)
        binding.cancelView.setOnClickListener { dialog.dismiss() }
        // Shares the event description as text, or an empty string when the event has none.
        binding.shareView.setOnClickListener {
            Util.shareFile(activity, event.description ?: "", getString(R.string.lbl_event_share), ChimeBaseFragment.MIME_TYPE,
                getString(R.string.chime_meeting_share_meeting_room_info), null, null)
        }
        dialog.show()
    }

    /**
     * An empty message falls back to the generic unable-to-process string.
     */
    private fun showError(message: String) {
        if (message.isEmpty()) AndroidUtil.toast(true, R.string.chime_unable_to_process) else AndroidUtil.toast(true, message)
    }
}
