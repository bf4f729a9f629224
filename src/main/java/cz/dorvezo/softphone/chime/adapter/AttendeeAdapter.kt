package cz.dorvezo.softphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeAttendeeTileItemBinding
import cz.dorvezo.gui.softphone.databinding.ChimeParticipantsMoreOptionsBinding
import cz.dorvezo.softphone.chime.controller.MeetingViewBinder
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.interfaces.ContextMenuListener
import cz.dorvezo.softphone.chime.role.UserRole
import cz.dorvezo.softphone.chime.utils.ViewType
import cz.dorvezo.softphone.chime.utils.showLargeViewAtPosition
import cz.dorvezo.util.ViewUtil

/**
 * The attendee tiles of the meeting: a two-column gallery, or a strip of small tiles under the active speaker.
 * A tap pins or unpins an attendee; a long press opens the moderator options.
 */
class AttendeeAdapter(
    private val meetingViewBinder: MeetingViewBinder,
    private val context: Context,
    private val listener: ContextMenuListener,
    private val personalMeeting: Boolean,
) : RecyclerView.Adapter<AttendeeAdapter.AttendeeHolder>() {

    /**
     * Rebinding a holder replaces its size, texts, video and listeners, so nothing from an earlier
     * attendee is left on it.
     */
    class AttendeeHolder(val binding: ChimeAttendeeTileItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Kept while only the active speaker is shown, so updates and the options check still see
     * every attendee.
     */
    private val attendees = mutableListOf<RosterAttendee>()
    private var viewType = ViewType.GALLERY_VIEW
    private var onlyActiveSpeaker = false
    /**
     * Set only while attached; the layout manager and the visibility check need it.
     */
    private var recyclerView: RecyclerView? = null
    private var optionsDialog: AlertDialog? = null
    private var optionsAttendeeId: String? = null

    /** Side of the floating speaker view and of the strip tiles, a third of the screen width. */
    val gallerySpeakerViewSize: Int = context.resources.displayMetrics.widthPixels / 3

    /**
     * The layout manager follows viewType, so a view type chosen before attaching takes effect
     * here.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        applyLayoutManager()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * A new layout manager changes sizes and spans, so every tile is rebound.
     */
    fun switchViewType(viewType: ViewType) {
        if (this.viewType == viewType) return
        this.viewType = viewType
        applyLayoutManager()
        notifyDataSetChanged()
    }

    /**
     * Hiding keeps the roster; only the item count drops to zero.
     */
    fun showOnlyActiveSpeaker(show: Boolean) {
        if (onlyActiveSpeaker == show) return
        onlyActiveSpeaker = show
        notifyDataSetChanged()
    }

    fun refreshData(data: Collection<RosterAttendee>) {
        attendees.clear()
        attendees.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces the attendee by id; unknown ids are ignored rather than added. While hidden the
     * item count is zero, so no change is posted for that index.
     */
    fun updateItem(attendee: RosterAttendee) {
        val index = attendees.indexOfFirst { it.attendeeId == attendee.attendeeId }
        if (index < 0) return
        attendees[index] = attendee
        if (!onlyActiveSpeaker) notifyItemChanged(index)
    }

    /**
     * Any attendee's video may have started, stopped or paused, so every tile is rebound.
     */
    fun updateVideos() {
        notifyDataSetChanged()
    }

    /** VISIBLE when the attendee's tile is on screen. */
    fun getItemVisibility(attendeeId: String): Int {
        val index = attendees.indexOfFirst { it.attendeeId == attendeeId }
        // GridLayoutManager extends LinearLayoutManager, so the gallery is covered too. GONE when
        // the attendee is unknown, the list is hidden or not attached; INVISIBLE when scrolled
        // out.
        val manager = recyclerView?.layoutManager as? LinearLayoutManager
        if (index < 0 || manager == null || onlyActiveSpeaker) return View.GONE
        return if (index in manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition()) View.VISIBLE else View.INVISIBLE
    }

    /** True when the options shown are of an attendee who left; the options are closed then. */
    fun shouldHideContextMenu(): Boolean {
        // Nothing to check while no options are open.
        val id = optionsAttendeeId ?: return false
        if (attendees.any { it.attendeeId == id }) return false
        optionsDialog?.dismiss()
        return true
    }

    override fun getItemCount(): Int = if (onlyActiveSpeaker) 0 else attendees.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AttendeeHolder(ChimeAttendeeTileItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: AttendeeHolder, position: Int) {
        val attendee = attendees[position]
        val binding = holder.binding
        // Existing params are resized; a holder without params keeps none. At a width of 1080 the
        // side is 360: strip tiles are 360 square, large gallery tiles 720 high and the others
        // 540.
        binding.root.layoutParams = binding.root.layoutParams?.apply {
            if (viewType == ViewType.SPEAKER_VIEW) {
                width = gallerySpeakerViewSize
                height = gallerySpeakerViewSize
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // Same rule as the span lookup, so a tile spanning both columns also gets the
                // taller height.
                height = if (showLargeViewAtPosition(attendees.size, position)) gallerySpeakerViewSize * 2 else gallerySpeakerViewSize * 3 / 2
            }
        }
        binding.attendeeNameView.text = attendee.attendeeName
        binding.micView.setImageResource(if (attendee.muted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_btn_speak_now)
        // Highlighted while pinned or speaking at any level above not speaking.
        binding.activeStateHighlight.visibility =
            if (attendee.isPinned || attendee.volumeLevel.value > VolumeLevel.NotSpeaking.value) View.VISIBLE else View.GONE
        binding.signalIndicatorView.setSignalStrength(attendee.signalStrength)
        // The paused state is looked up apart from the active tile.
        val tile = meetingViewBinder.findActiveVideo(attendee.attendeeId, MeetingViewBinder.VideoPriority.ATTENDEE)
        binding.signalIndicatorView.setVideoPaused(meetingViewBinder.findPausedVideo(attendee.attendeeId) != null)
        if (tile != null) {
            binding.videoTileView.visibility = View.VISIBLE
            binding.defaultTileView.visibility = View.GONE
            meetingViewBinder.bindView(binding.videoTileView, tile)
        } else {
            // A reused holder may still show another attendee's video, so the view is detached
            // before it is hidden.
            meetingViewBinder.removeView(binding.videoTileView, false)
            binding.videoTileView.visibility = View.GONE
            binding.defaultTileView.visibility = View.VISIBLE
            binding.defaultTileView.setAttendeeName(attendee.attendeeName)
        }
        // Toggles: a pinned attendee is unpinned.
        binding.tileView.setOnClickListener { listener.onPinAttendeeClicked(attendee.attendeeId, !attendee.isPinned) }
        binding.tileView.setOnLongClickListener { showOptions(attendee) }
    }

    /**
     * Detaches the video so it is not left bound to a view that will be reused.
     */
    override fun onViewRecycled(holder: AttendeeHolder) {
        meetingViewBinder.removeView(holder.binding.videoTileView, false)
    }

    /**
     * Returns false, leaving the long press unconsumed, when the user is neither owner nor
     * moderator or the target is the user or the owner.
     */
    private fun showOptions(attendee: RosterAttendee): Boolean {
        // With no self entry in the roster the role is NONE and no options open.
        val selfRole = attendees.firstOrNull { it.isSelf }?.role ?: UserRole.NONE
        if (!UserRole.isOwnerOrModerator(selfRole) || attendee.isSelf || attendee.role == UserRole.OWNER) return false
        val binding = ChimeParticipantsMoreOptionsBinding.inflate(LayoutInflater.from(context))
        binding.titleView.text = attendee.attendeeName
        binding.roleView.text = attendee.role.role
        val isModerator = attendee.role == UserRole.MODERATOR
        // Only the owner may revoke a moderator; in a personal meeting no role change is offered.
        binding.makeModeratorView.visibility = if (!personalMeeting && !isModerator) View.VISIBLE else View.GONE
        binding.revokeModeratorView.visibility = if (!personalMeeting && isModerator && selfRole == UserRole.OWNER) View.VISIBLE else View.GONE
        val dialog = AlertDialog.Builder(context, R.style.ChimeMeetingOptionsDialogTheme).setView(binding.root).create()
        ViewUtil.setDialogShowListener(dialog)
        binding.cancelButton.setOnClickListener { dialog.dismiss() }
        binding.makeModeratorView.setOnClickListener {
            listener.onAssignModeratorClicked(attendee.attendeeId)
            dialog.dismiss()
        }
        binding.revokeModeratorView.setOnClickListener {
            listener.onUnAssignModeratorClicked(attendee.attendeeId)
            dialog.dismiss()
        }
        binding.kickUserView.setOnClickListener {
            listener.onKickUserClicked(attendee.attendeeId)
            dialog.dismiss()
        }
        // Cleared on any dismissal, so shouldHideContextMenu stops tracking this attendee.
        dialog.setOnDismissListener {
            optionsDialog = null
            optionsAttendeeId = null
        }
        // Remembered so the options close when this attendee leaves.
        optionsDialog = dialog
        optionsAttendeeId = attendee.attendeeId
        dialog.show()
        return true
    }

    private fun applyLayoutManager() {
        // Nothing to do until attached; onAttachedToRecyclerView applies it then.
        val recycler = recyclerView ?: return
        recycler.layoutManager = if (viewType == ViewType.SPEAKER_VIEW) {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else {
            GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Span 2 puts the tile on a row of its own; this must match the height rule in
                    // onBindViewHolder.
                    override fun getSpanSize(position: Int) = if (showLargeViewAtPosition(itemCount, position)) 2 else 1
                }
            }
        }
    }
}
