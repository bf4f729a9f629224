/*
 * Shows each roster attendee as one row with name, role, microphone and video icons, and a more
 * button. refreshData replaces the whole list and takes the viewer's own role from the attendee
 * marked as self. onBindViewHolder then uses that role to decide which controls are enabled or
 * shown. Clicks are not handled here: each is passed to the Listener with the attendee or its id.
 * Video state is also asked from the Listener at bind time, so a row's icons only reflect a change
 * once that row is bound again.
 */
package cz.dorvezo.softphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MeetingParticipantItemBinding
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.data.VideoCollectionTile
import cz.dorvezo.softphone.chime.role.UserRole

/** The participants of the meeting with their mic and video state; moderators get the controls. */
class MeetingParticipantAdapter(
    private val context: Context,
    private val listener: Listener,
) : RecyclerView.Adapter<MeetingParticipantAdapter.ParticipantHolder>() {

    /**
     * Supplied by the owning screen: it handles the row buttons and answers, per attendee id,
     * which video tile exists so the video icon can be chosen.
     */
    interface Listener {
        fun onMoreClicked(attendee: RosterAttendee, role: UserRole)
        fun onMicClicked(attendeeId: String)
        fun onVideoClicked(attendeeId: String)
        fun getVideoCollectionTile(attendeeId: String): VideoCollectionTile?
    }

    class ParticipantHolder(val binding: MeetingParticipantItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val attendees = mutableListOf<RosterAttendee>()
    /**
     * The viewer's role, taken from the attendee marked as self in the last refreshData; NONE when
     * no such attendee was given, which turns off every moderator control.
     */
    private var selfRole = UserRole.NONE

    /**
     * Copies the given attendees instead of keeping the collection, so later changes to the
     * caller's collection show only after the next call; every row is then rebound.
     */
    fun refreshData(data: Collection<RosterAttendee>) {
        attendees.clear()
        attendees.addAll(data)
        selfRole = data.firstOrNull { it.isSelf }?.role ?: UserRole.NONE
        notifyDataSetChanged()
    }

    override fun getItemCount() = attendees.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParticipantHolder(MeetingParticipantItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ParticipantHolder, position: Int) {
        val attendee = attendees[position]
        val moderator = UserRole.isOwnerOrModerator(selfRole)
        // Video counts as on only when a tile exists and is active; a missing tile gives false.
        val hasVideo = listener.getVideoCollectionTile(attendee.attendeeId)?.isActive == true
        with(holder.binding) {
            nameView.text = attendee.attendeeName
            roleView.text = attendee.role.role
            roleView.visibility = if (attendee.role == UserRole.NONE) View.GONE else View.VISIBLE
            micView.setIconDrawable(AppCompatResources.getDrawable(context, if (attendee.muted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_btn_speak_now))
            // A moderator may press their own mic in either state, but another attendee's only
            // while that attendee is unmuted; for example, a muted guest's row shows a disabled
            // mic for everyone.
            micView.isEnabled = moderator && (attendee.isSelf || !attendee.muted)
            micView.setOnClickListener { listener.onMicClicked(attendee.attendeeId) }
            videoView.setIconDrawable(AppCompatResources.getDrawable(context, if (hasVideo) R.drawable.ic_videocam_black_24dp else R.drawable.ic_videocam_off_black))
            // The video button is enabled only for moderators and only while the attendee's tile
            // is active.
            videoView.isEnabled = moderator && hasVideo
            videoView.setOnClickListener { listener.onVideoClicked(attendee.attendeeId) }
            // Shown only to moderators, and never on their own row or on an owner's row.
            moreView.visibility = if (moderator && !attendee.isSelf && attendee.role != UserRole.OWNER) View.VISIBLE else View.GONE
            // The viewer's role goes with the attendee so the handler can offer actions that fit
            // that role.
            moreView.setOnClickListener { listener.onMoreClicked(attendee, selfRole) }
        }
    }
}
