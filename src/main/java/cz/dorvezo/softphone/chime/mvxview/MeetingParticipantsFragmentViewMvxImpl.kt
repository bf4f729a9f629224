/*
 * Builds and runs the meeting participants screen: it inflates the layout, sets it as the root
 * view, wires the cancel and mute-all buttons, and fills the participant list through a
 * MeetingParticipantAdapter that calls back into this class. Adapter callbacks and button taps are
 * each passed on to every registered listener. The list stays empty and mute-all stays as the
 * layout declares until refreshData is called, which also records the local attendee in
 * selfAttendee. Tapping "more" on a row opens a dialog whose moderator options depend on the
 * meeting type and on the roles involved.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeParticipantsMoreOptionsBinding
import cz.dorvezo.gui.softphone.databinding.MeetingParticipantBinding
import cz.dorvezo.softphone.chime.adapter.MeetingParticipantAdapter
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.data.VideoCollectionTile
import cz.dorvezo.softphone.chime.role.UserRole
import cz.dorvezo.softphone.chime.utils.getLayoutManager
import cz.dorvezo.util.ViewUtil

class MeetingParticipantsFragmentViewMvxImpl(
        inflater: LayoutInflater,
        container: ViewGroup?,
        private val videoCollectionTiles: Collection<VideoCollectionTile>,
        private val personalMeeting: Boolean,
        ) : BaseObservableViewMvx<MeetingParticipantsFragmentViewMvx.Listener>(),
    MeetingParticipantsFragmentViewMvx, MeetingParticipantAdapter.Listener {

    /**
     * Set on each refreshData to the first attendee flagged isSelf, or null if there is none.
     */
    private var selfAttendee: RosterAttendee? = null

    /**
     * Must be declared before adapter, because the adapter initializer reads this binding to
     * attach itself to the list.
     */
    private val meetingParticipantBinding = MeetingParticipantBinding.inflate(inflater, container, false).apply {
        setRootView(this.root)
    }.also {
        it.cancelView.setOnClickListener { onCancelClicked() }
        it.muteAllButton.setOnClickListener { onMuteAllClicked() }
        it.participantListView.layoutManager = getLayoutManager(context, 1)
        // The list does not scroll on its own inside a scrolling parent.
        it.participantListView.isNestedScrollingEnabled = false
    }

    private val adapter = MeetingParticipantAdapter(context, this).also {
        meetingParticipantBinding.participantListView.adapter = it
    }

    /**
     * Builds a fresh options dialog on every tap. In a personal meeting both moderator options are
     * hidden. Otherwise "make moderator" shows only when the attendee is not a moderator, and
     * "revoke" only when the passed role is OWNER and the attendee is a moderator. For example, an
     * OWNER opening a MODERATOR's options sees revoke but not make. Each action sends the attendee
     * id to listeners and then closes the dialog. The kick option's visibility is left as the
     * layout sets it.
     */
    override fun onMoreClicked(attendee: RosterAttendee, role: UserRole) {
        val binding = ChimeParticipantsMoreOptionsBinding.inflate(LayoutInflater.from(context))
        binding.titleView.text = attendee.attendeeName
        binding.roleView.text = attendee.role.toString()

        val isModerator = attendee.role == UserRole.MODERATOR
        when {
            personalMeeting -> handleViewsVisibility(binding, View.GONE, View.GONE)
            else -> handleViewsVisibility(
                    binding,
                    if (!isModerator) View.VISIBLE else View.GONE,
                    if (role == UserRole.OWNER && isModerator) View.VISIBLE else View.GONE)
        }

        val dialog = AlertDialog.Builder(context, R.style.ChimeMeetingOptionsDialogTheme)
                .setView(binding.root)
                .create()
        ViewUtil.setDialogShowListener(dialog)
        binding.cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        binding.makeModeratorView.setOnClickListener {
            onMakeModeratorClicked(attendee.attendeeId)
            dialog.dismiss()
        }
        binding.revokeModeratorView.setOnClickListener {
            onRevokeModeratorClicked(attendee.attendeeId)
            dialog.dismiss()
        }
        binding.kickUserView.setOnClickListener {
            onKickAttendeeClicked(attendee.attendeeId)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun handleViewsVisibility(
            viewBinding: ChimeParticipantsMoreOptionsBinding,
            modViewVisibility: Int,
            revokeModViewVisibility: Int
    ) {
        viewBinding.makeModeratorView.visibility = modViewVisibility
        viewBinding.revokeModeratorView.visibility = revokeModViewVisibility
    }

    /**
     * If no attendee is flagged isSelf, selfAttendee is null, so the role check fails and mute-all
     * is hidden.
     */
    override fun refreshData(attendees: Collection<RosterAttendee>) {
        selfAttendee = attendees.firstOrNull { attendee -> attendee.isSelf }
        meetingParticipantBinding.muteAllButton.visibility = if (selfAttendee?.role == UserRole.OWNER) View.VISIBLE else View.GONE
        adapter.refreshData(attendees)
    }

    /**
     * Searches the tile collection given at construction and returns the first tile whose attendee
     * id matches, or null if none does.
     */
    override fun getVideoCollectionTile(attendeeId: String): VideoCollectionTile? {
        return videoCollectionTiles.firstOrNull { tile -> tile.videoTileState.attendeeId == attendeeId }
    }

    override fun onMicClicked(attendeeId: String) {
        listeners.forEach { it.onMicClicked(attendeeId) }
    }

    override fun onVideoClicked(attendeeId: String) {
        listeners.forEach { it.onVideoClicked(attendeeId) }
    }

    private fun onCancelClicked() {
        listeners.forEach { it.onCancelClicked() }
    }

    private fun onMuteAllClicked() {
        listeners.forEach { it.onMuteAllClicked() }
    }

    private fun onKickAttendeeClicked(attendeeId: String) {
        listeners.forEach { it.onKickAttendeeClicked(attendeeId) }
    }

    private fun onMakeModeratorClicked(attendeeId: String) {
        listeners.forEach { it.onMakeModeratorClicked(attendeeId) }
    }

    private fun onRevokeModeratorClicked(attendeeId: String) {
        listeners.forEach { it.onRevokeModeratorClicked(attendeeId) }
    }
}
