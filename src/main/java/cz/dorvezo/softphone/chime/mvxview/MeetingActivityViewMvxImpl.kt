/*
 * Builds the meeting screen from the ChimeMeetingBinding layout and serves as its passive view:
 * taps on the top and bottom control widgets, the popup menu and the attendee list are forwarded
 * to every registered Listener. The presenter pushes state back in through the
 * MeetingActivityViewMvx overrides, and each call is routed to AttendeeAdapter, MenuPopup, the
 * active speaker view or a control widget. currentViewType is the state that ties it all together.
 * It is restored from the saved bundle, changed by the grid and speaker buttons, and read when
 * laying out the attendee list and when choosing whom to show as active speaker. A view-type
 * switch clears all views on MeetingViewBinder before the list is laid out again.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingBinding
import cz.dorvezo.softphone.chime.adapter.AttendeeAdapter
import cz.dorvezo.softphone.chime.controller.MeetingViewBinder
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.interfaces.ContextMenuListener
import cz.dorvezo.softphone.chime.utils.ViewType
import cz.dorvezo.softphone.chime.widget.MeetingBottomControls
import cz.dorvezo.softphone.chime.widget.MeetingTopControls
import cz.dorvezo.softphone.widget.MenuPopup

class MeetingActivityViewMvxImpl(
    inflater: LayoutInflater,
    savedState: Bundle?,
    container: ViewGroup?,
    private val meetingViewBinder: MeetingViewBinder,
    personalMeeting: Boolean,
    listener: ContextMenuListener,
) : BaseObservableViewMvx<MeetingActivityViewMvx.Listener>(), MeetingActivityViewMvx,
    MeetingBottomControls.Listener, MeetingTopControls.Listener, ViewGroup.OnHierarchyChangeListener {
    /**
     * Inflated without attaching to the container; its root becomes rootView, so the caller
     * decides where the screen is attached.
     */
    private val chimeMeetingBinding: ChimeMeetingBinding
    /**
     * Mutable and read by the scroll listener, the layout code and active speaker selection, so it
     * must be updated before updateAttendeesViewType runs.
     */
    private var currentViewType: ViewType
    private var attendeeAdapter: AttendeeAdapter
    private val menuPopup: MenuPopup
    private val progressDialog: ProgressDialog

    init {

        chimeMeetingBinding = ChimeMeetingBinding.inflate(inflater, container, false)
        rootView = chimeMeetingBinding.root
        // Gallery view is the default only when there is no saved bundle; with a bundle, the value
        // stored under "view_type" is cast straight to ViewType.
        currentViewType = if (savedState != null) savedState.getSerializable("view_type") as ViewType else ViewType.GALLERY_VIEW

        // Syncs the top bar icon with the restored type so the highlighted button matches the
        // layout the user had before.
        when (currentViewType) {
            ViewType.GALLERY_VIEW -> chimeMeetingBinding.meetingTopControlsView.updateGridIcon()
            ViewType.SPEAKER_VIEW -> chimeMeetingBinding.meetingTopControlsView.updateSpeakerIcon()
        }

        chimeMeetingBinding.meetingTopControlsView.listener = this
        chimeMeetingBinding.meetingBottomControlsView.listener = this
        // The adapter shares the same MeetingViewBinder as this view, so video tiles bound by the
        // list and by the speaker views come from one source.
        attendeeAdapter = AttendeeAdapter(meetingViewBinder, context, listener, personalMeeting)
        chimeMeetingBinding.attendeesView.adapter = attendeeAdapter
        // The info container's visibility follows its children through onChildViewAdded and
        // onChildViewRemoved.
        chimeMeetingBinding.meetingInfoView.setOnHierarchyChangeListener(this)

        // Every entry is registered up front; onVideoStarted and lockUnlockMenu later toggle
        // visibility by id, and text updates also look entries up by these ids.
        menuPopup = MenuPopup(AndroidUtil.getContext(), R.layout.menu_popup)
        menuPopup.addMenu(MENU_SWITCH_CAMERA, AndroidUtil.getString(R.string.chime_meeting_meeting_switch_camera), null)
        // The audio route label starts formatted with an empty argument; updateAudioRouteText
        // replaces it with the actual route text.
        menuPopup.addMenu(MENU_SWITCH_AUDIO, AndroidUtil.getString(R.string.chime_meeting_meeting_switch_audio, ""), null)
        menuPopup.addMenu(MENU_LOCK_MEETING, AndroidUtil.getString(R.string.chime_meeting_meeting_lock_meeting), null)
        menuPopup.addMenu(MENU_UNLOCK_MEETING, AndroidUtil.getString(R.string.chime_meeting_meeting_unlock_meeting), null)
        menuPopup.addMenu(MENU_LOCK_SCREEN_SHARING, AndroidUtil.getString(R.string.chime_meeting_lock_screen_sharing), null)
        menuPopup.addMenu(MENU_UNLOCK_SCREEN_SHARING, AndroidUtil.getString(R.string.chime_meeting_unlock_screen_sharing), null)
        menuPopup.addMenu(MENU_MEETING_INFO, AndroidUtil.getString(R.string.chime_meeting_meeting_room_info), null)
        menuPopup.addMenu(MENU_SHARE_MEETING, AndroidUtil.getString(R.string.chime_meeting_share_meeting_room_info), null)
        menuPopup.addMenu(MENU_ENABLE_VOICE_FOCUS, AndroidUtil.getString(R.string.chime_meeting_enable_voice_focus), null)
        menuPopup.setOnMenuItemClickListener(this::onMenuClicked)
        // Non-cancelable and indeterminate, so while shown it blocks the screen until the
        // presenter calls progressDialog(false).
        progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.isIndeterminate = true

        // The floating speaker window gets the same size as a gallery speaker cell, so the active
        // speaker looks consistent when it floats over the grid.
        chimeMeetingBinding.floatingSpeakerView.setViewSize(attendeeAdapter.gallerySpeakerViewSize)
        chimeMeetingBinding.activeSpeakerView.setFloatingSpeakerView(chimeMeetingBinding.floatingSpeakerView, meetingViewBinder)

        // Scroll state is reported together with the current view type so listeners can react
        // differently in gallery and speaker layouts.
        chimeMeetingBinding.attendeesView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                for (listener in listeners) {
                    listener.onAttendeesScrollState(currentViewType, newState)
                }
            }
        })

        // Only full onChanged notifications are observed; item range notifications do not reach
        // listeners. Posting to the handler defers the callbacks until after the adapter's notify
        // call has returned.
        attendeeAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                AndroidUtil.handler.post {
                    for (listener in listeners) {
                        listener.onAttendeesViewTypeChanged()
                    }
                }
            }
        })
    }

    /**
     * Any added child makes the info container visible.
     */
    override fun onChildViewAdded(parent: View?, child: View?) {
        chimeMeetingBinding.meetingInfoView.visibility = View.VISIBLE
    }

    /**
     * Removing any child hides the whole container, even if other children are still present.
     */
    override fun onChildViewRemoved(parent: View?, child: View?) {
        chimeMeetingBinding.meetingInfoView.visibility = View.GONE
    }

    /**
     * Applies currentViewType to the list: listeners adjust orientation first, then constraints
     * are set, then the adapter switches mode.
     */
    private fun updateAttendeesViewType() {
        val isScreenSharing = isActiveScreenSharing
        updateScreenOrientation(isScreenSharing)
        val attendeesViewLayoutParams = chimeMeetingBinding.attendeesView.getLayoutParams() as ConstraintLayout.LayoutParams

        // In a ConstraintLayout a size of 0 means match constraints, so in gallery view the list
        // fills its constrained area from the top-left corner.
        if (currentViewType == ViewType.GALLERY_VIEW) {
            attendeesViewLayoutParams.verticalBias = 0f
            attendeesViewLayoutParams.horizontalBias = 0f
            attendeesViewLayoutParams.height = 0
            attendeesViewLayoutParams.width = 0

        } else {
            // In speaker view the list wraps its content and sits at the bottom. While screen
            // sharing it moves to the right edge, otherwise it stays on the left.
            attendeesViewLayoutParams.verticalBias = 1f
            attendeesViewLayoutParams.horizontalBias = if (isScreenSharing) 1f else 0f
            attendeesViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attendeesViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        chimeMeetingBinding.attendeesView.setLayoutParams(attendeesViewLayoutParams)
        attendeeAdapter.switchViewType(currentViewType)
        attendeeAdapter.showOnlyActiveSpeaker(isScreenSharing)
    }

    /**
     * Picks at most one attendee for the large or floating speaker view, then renders either
     * screen sharing or that attendee.
     */
    override fun updateActiveSpeakerView(activeSpeakerData: MeetingActivityViewMvx.ActiveSpeakerData) {
        val attendee: RosterAttendee? = when (currentViewType) {
            ViewType.GALLERY_VIEW -> {
                // In gallery view the active speaker is chosen only while their tile in the list
                // is visible; otherwise nothing floats.
                if (activeSpeakerData.hasActiveSpeaker() &&
                    attendeeAdapter.getItemVisibility(activeSpeakerData.activeSpeaker!!.attendeeId) == View.VISIBLE
                ) activeSpeakerData.activeSpeaker else null
            }
            ViewType.SPEAKER_VIEW -> {
                // Speaker view falls back in order: pinned, active, previous speaker, then
                // selAttendee. For example, with no pinned attendee but an active speaker, the
                // active speaker is shown.
                if (activeSpeakerData.hasPinnedAttendee()) activeSpeakerData.pinnedAttendee else if (activeSpeakerData.hasActiveSpeaker()) activeSpeakerData.activeSpeaker else if (activeSpeakerData.hasPreviousSpeaker()) activeSpeakerData.previousSpeaker else activeSpeakerData.selAttendee
            }
        }
        // Screen sharing takes precedence. The attendee is used only to choose among several
        // content tiles, and the method returns before the normal speaker path.
        if (isActiveScreenSharing) {

            val videoCollectionTiles = meetingViewBinder.getVideoTiles(MeetingViewBinder.VideoPriority.CONTENT).filter { it.isActive }
            // With two or more active content tiles, the chosen attendee's tile is shown if one
            // exists; otherwise the view keeps whatever it showed before. With exactly one tile,
            // that tile is shown.
            if (videoCollectionTiles.size > 1) {
                if (attendee != null) {
                    val videoCollectionTile = meetingViewBinder.findActiveVideo(attendee.attendeeId, MeetingViewBinder.VideoPriority.CONTENT)
                    if (videoCollectionTile != null) {
                        chimeMeetingBinding.activeSpeakerView.showScreenSharing(videoCollectionTile, meetingViewBinder)
                    }
                }
            } else {
                chimeMeetingBinding.activeSpeakerView.showScreenSharing(videoCollectionTiles.first(), meetingViewBinder)
            }
            chimeMeetingBinding.activeSpeakerView.visibility = View.VISIBLE
            // Shadows behind the controls appear only when shared content video is actually
            // displayed.
            showControlsShadowing(chimeMeetingBinding.activeSpeakerView.hasScreenSharingVideo())
            return
        }

        // With no one to show, the view is hidden and cleared through the binder so its video tile
        // is released.
        if (attendee == null) {
            chimeMeetingBinding.activeSpeakerView.visibility = View.GONE
            chimeMeetingBinding.activeSpeakerView.clearView(meetingViewBinder)
        } else {
            chimeMeetingBinding.activeSpeakerView.visibility = View.VISIBLE
            when (currentViewType) {
                ViewType.GALLERY_VIEW -> chimeMeetingBinding.activeSpeakerView.showFloatingActiveSpeaker(attendee, meetingViewBinder)
                ViewType.SPEAKER_VIEW -> chimeMeetingBinding.activeSpeakerView.showActiveSpeaker(attendee, meetingViewBinder)
            }
        }
        // Shadows track whether the speaker view holds live video, not just an avatar.
        showControlsShadowing(chimeMeetingBinding.activeSpeakerView.hasActiveSpeakerVideo())
    }

    /**
     * Maps a menu id to exactly one listener callback; ids not listed are ignored.
     */
    private fun onMenuClicked(id: Int) {
        when (id) {
            MENU_MEETING_INFO -> {
                for (listener in listeners) {
                    listener.onInfoClicked()
                }
            }
            MENU_SHARE_MEETING -> {
                for (listener in listeners) {
                    listener.onShareMeetingClicked()
                }
            }
            MENU_SWITCH_CAMERA -> {
                for (listener in listeners) {
                    listener.onSwitchCameraClicked()
                }
            }
            MENU_LOCK_MEETING -> {
                for (listener in listeners) {
                    listener.onLockMeetingClicked()
                }
            }
            MENU_UNLOCK_MEETING -> {
                for (listener in listeners) {
                    listener.onUnlockMeetingClicked()
                }
            }
            MENU_SWITCH_AUDIO -> {
                for (listener in listeners) {
                    listener.onSwitchAudioClicked()
                }
            }
            MENU_LOCK_SCREEN_SHARING -> {
                for (listener in listeners) {
                    listener.onLockScreenSharingClicked()
                }
            }
            MENU_UNLOCK_SCREEN_SHARING -> {
                for (listener in listeners) {
                    listener.onUnlockScreenSharingClicked()
                }
            }
            MENU_ENABLE_VOICE_FOCUS -> {
                for (listener in listeners) {
                    listener.onEnableVoiceFocusClicked()
                }
            }
        }
    }

    /**
     * Both top and bottom shadows are always switched together.
     */
    private fun showControlsShadowing(show: Boolean) {
        chimeMeetingBinding.topControlsShadow.visibility = if (show) View.VISIBLE else View.GONE
        chimeMeetingBinding.bottomControlsShadow.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The isShowing checks make repeated calls with the same value harmless.
     */
    override fun progressDialog(show: Boolean) {
        if (show) {
            if (!progressDialog.isShowing) progressDialog.show()
        } else if (progressDialog.isShowing) progressDialog.dismiss()
    }

    override fun updateAttendee(attendee: RosterAttendee) {
        attendeeAdapter.updateItem(attendee)
    }

    override fun refreshAttendees(attendees: Collection<RosterAttendee>) {
        attendeeAdapter.refreshData(attendees)
    }

    override fun shouldHideContextMenu(): Boolean {
        return attendeeAdapter.shouldHideContextMenu()
    }

    /**
     * Video bindings are refreshed before the relayout so switchViewType and showOnlyActiveSpeaker
     * work on current tiles.
     */
    override fun updateAttendeeVideos() {
        attendeeAdapter.updateVideos()
        updateAttendeesViewType()
    }

    private fun updateScreenOrientation(isScreenSharing: Boolean) {
        for (listener in listeners) {
            listener.onUpdateScreenOrientation(isScreenSharing)
        }
    }

    /**
     * True only in speaker view with at least one active content video; gallery view never counts
     * as screen sharing here.
     */
    private val isActiveScreenSharing: Boolean
        get() = currentViewType == ViewType.SPEAKER_VIEW && meetingViewBinder.getActiveVideoCount(MeetingViewBinder.VideoPriority.CONTENT) > 0

    /**
     * Views bound for the old layout are removed first so the adapter can rebind tiles for the new
     * one.
     */
    override fun onGridClicked() {
        currentViewType = ViewType.GALLERY_VIEW
        meetingViewBinder.removeAllViews()
        updateAttendeesViewType()
    }

    override fun onSpeakerViewClicked() {
        currentViewType = ViewType.SPEAKER_VIEW
        meetingViewBinder.removeAllViews()
        updateAttendeesViewType()
    }

    override fun updateAudioRouteText(routeText: String) {
        menuPopup.changeMenuText(routeText, MENU_SWITCH_AUDIO)
    }

    /**
     * The switch camera entry is offered only while local video is running.
     */
    override fun onVideoStarted(videoStarted: Boolean) {
        menuPopup.changeMenuVisibility(videoStarted, MENU_SWITCH_CAMERA)
        chimeMeetingBinding.meetingBottomControlsView.updateVideoIcon(videoStarted)
    }

    override fun updateLockMeetingMenu(moderator: Boolean, locked: Boolean, serverResponse: Boolean) {
        lockUnlockMenu(moderator, locked, serverResponse, MENU_LOCK_MEETING, MENU_UNLOCK_MEETING)
    }

    override fun updateLockScreenSharingMenu(moderator: Boolean, locked: Boolean, serverResponse: Boolean) {
        lockUnlockMenu(moderator, locked, serverResponse, MENU_LOCK_SCREEN_SHARING, MENU_UNLOCK_SCREEN_SHARING)
    }

    /**
     * Shows lock to moderators of an unlocked item and unlock to moderators of a locked one;
     * non-moderators see neither. The lock entry's enabled flag is updated only while it is
     * visible, but unlock's is set on every call. For example, moderator=true, locked=false,
     * serverResponse=false gives a visible but disabled lock entry and a hidden unlock entry.
     */
    private fun lockUnlockMenu(moderator: Boolean, locked: Boolean, serverResponse: Boolean, menuLockId: Int, menuUnlockId: Int) {
        menuPopup.changeMenuVisibility(moderator && !locked, menuLockId)
        menuPopup.changeMenuVisibility(moderator && locked, menuUnlockId)
        if (moderator && !locked) {
            menuPopup.setEnabledMenu(menuLockId, serverResponse)
        }
        menuPopup.setEnabledMenu(menuUnlockId, serverResponse)
    }

    override fun getCurrentViewType(): ViewType {
        return currentViewType
    }

    /**
     * The popup is anchored to the view that was tapped.
     */
    override fun onMoreClicked(v: View) {
        menuPopup.show(v)
    }

    override fun updateRecordingState(enabled: Boolean) {
        chimeMeetingBinding.meetingBottomControlsView.updateRecordingStateEnabled(enabled)
    }

    override fun updateRecordingStartedByMe(startedByMe: Boolean, startAnimation: Boolean) {
        chimeMeetingBinding.meetingBottomControlsView.updateRecordingStartedByMe(startedByMe, startAnimation)
    }

    override fun updateMicIcon(muted: Boolean) {
        chimeMeetingBinding.meetingBottomControlsView.updateMicIcon(muted)
    }

    override fun onGroupClicked() {
        for (listener in listeners) {
            listener.onGroupClicked()
        }
    }

    override fun onChatClicked() {
        for (listener in listeners) {
            listener.onChatClicked()
        }
    }

    override fun onMicClicked() {
        for (listener in listeners) {
            listener.onMicClicked()
        }
    }

    override fun onVideoClicked() {
        for (listener in listeners) {
           listener.onVideoClicked()
        }
    }

    override fun onEndMeetingClicked() {
        for (listener in listeners) {
            listener.onEndMeetingClicked()
        }
    }

    /**
     * Note the differing callback name on the listener, onScreenShareClick.
     */
    override fun onScreenShareClicked() {
        for (listener in listeners) {
            listener.onScreenShareClick()
        }
    }

    override fun onRecordMeetingClicked() {
        for (listener in listeners) {
            listener.onRecordMeetingClicked()
        }
    }

    /**
     * The label offers the opposite action: when voice focus is enabled, the entry reads
     * "disable".
     */
    override fun enableVoiceFocusMenu(enabled: Boolean) {
        menuPopup.changeMenuText(
            AndroidUtil.getString(
                if (enabled) R.string.chime_meeting_disable_voice_focus else R.string.chime_meeting_enable_voice_focus
            ), MENU_ENABLE_VOICE_FOCUS
        )
    }

    /**
     * These values are both the MenuPopup item ids and the keys in onMenuClicked, so each must
     * stay unique.
     */
    companion object {
        const val MENU_MEETING_INFO = 0
        const val MENU_SHARE_MEETING = 1
        const val MENU_SWITCH_CAMERA = 2
        const val MENU_LOCK_MEETING = 3
        const val MENU_UNLOCK_MEETING = 4
        const val MENU_SWITCH_AUDIO = 5
        const val MENU_LOCK_SCREEN_SHARING = 6
        const val MENU_UNLOCK_SCREEN_SHARING = 7
        const val MENU_ENABLE_VOICE_FOCUS = 8
    }
}
