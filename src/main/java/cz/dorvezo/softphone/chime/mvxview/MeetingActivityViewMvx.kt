/*
 * Defines the in-meeting screen's view contract. Listeners receive toolbar, menu, scroll and
 * orientation events. The presenter pushes state in through the update methods: mic, recording,
 * lock menus, voice focus, audio route, attendee lists and the active speaker.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.interfaces.ContextMenuListener
import cz.dorvezo.softphone.chime.utils.ViewType

interface MeetingActivityViewMvx : ObservableViewMvx<MeetingActivityViewMvx.Listener> {
    /**
     * Snapshot of who to feature. The active, previous and pinned attendees may each be null,
     * which the has methods test, while the local attendee is always present.
     */
    class ActiveSpeakerData(
        val activeSpeaker: RosterAttendee?,
        val previousSpeaker: RosterAttendee?,
        val pinnedAttendee: RosterAttendee?,
        private var selfAttendee: RosterAttendee
    ) {

        /**
         * Exposes the private self attendee read-only.
         */
        val selAttendee: RosterAttendee
            get() = selfAttendee

        fun hasActiveSpeaker(): Boolean {
            return activeSpeaker != null
        }

        fun hasPreviousSpeaker(): Boolean {
            return previousSpeaker != null
        }

        fun hasPinnedAttendee(): Boolean {
            return pinnedAttendee != null
        }
    }

    /**
     * Extends ContextMenuListener, so implementers also handle its context menu callbacks
     * alongside these screen events.
     */
    interface Listener : ContextMenuListener {
        fun onChatClicked()
        fun onSwitchAudioClicked()
        fun onVideoClicked()
        fun onRecordMeetingClicked()
        fun onGroupClicked()
        fun onShareMeetingClicked()
        fun onScreenShareClick()
        fun onMicClicked()
        fun onEndMeetingClicked()
        fun onInfoClicked()
        fun onAttendeesViewTypeChanged()
        fun onSwitchCameraClicked()
        fun onLockMeetingClicked()
        fun onUnlockMeetingClicked()
        fun onLockScreenSharingClicked()
        fun onUnlockScreenSharingClicked()
        fun onEnableVoiceFocusClicked()
        fun onAttendeesScrollState(viewType: ViewType, newState: Int)
        fun onUpdateScreenOrientation(landscape: Boolean)
    }

    fun shouldHideContextMenu(): Boolean
    fun getCurrentViewType(): ViewType
    fun updateActiveSpeakerView(activeSpeakerData: ActiveSpeakerData)
    fun updateAttendeeVideos()
    fun updateMicIcon(muted: Boolean)
    fun updateRecordingState(enabled: Boolean)
    fun onVideoStarted(videoStarted: Boolean)
    /**
     * startAnimation defaults to false, so callers must pass true to animate the change.
     */
    fun updateRecordingStartedByMe(startedByMe: Boolean, startAnimation: Boolean = false)
    fun refreshAttendees(attendees: Collection<RosterAttendee>)
    fun progressDialog(show: Boolean)
    fun updateAudioRouteText(routeText: String)
    fun enableVoiceFocusMenu(enabled: Boolean)
    /**
     * serverResponse defaults to false when omitted, the same as in the screen-sharing variant
     * below.
     */
    fun updateLockMeetingMenu(moderator: Boolean, locked: Boolean, serverResponse: Boolean = false)
    fun updateLockScreenSharingMenu(
        moderator: Boolean,
        locked: Boolean,
        serverResponse: Boolean = false
    )
    fun updateAttendee(attendee: RosterAttendee)

    companion object {
        // Key string shared under the name VIEW_TYPE.
        const val VIEW_TYPE: String = "view_type"
    }
}
