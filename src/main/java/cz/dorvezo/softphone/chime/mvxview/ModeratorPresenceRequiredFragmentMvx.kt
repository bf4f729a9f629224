/*
 * Contract of the waiting-for-moderator view: the presenter reads the join-muted choice, and the
 * view reports cancel.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ModeratorPresenceRequiredFragmentMvx : ObservableViewMvx<ModeratorPresenceRequiredFragmentMvx.Listener> {
    fun shouldJoinAsMuted(): Boolean

    interface Listener {
        fun onCancelClicked()
    }
}
