/*
 * Inflates the waiting view, starts the join-muted switch at the given value and reports cancel
 * taps to listeners. shouldJoinAsMuted reads the switch at call time, so it returns the user's
 * latest choice.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.databinding.ModeratorPresenceRequiredViewBinding

/** Waiting for a moderator to join: the user may choose to join muted, or give up. */
class ModeratorPresenceRequiredFragmentMvxImpl(inflater: LayoutInflater, container: ViewGroup?, joinAsMuted: Boolean) :
    BaseObservableViewMvx<ModeratorPresenceRequiredFragmentMvx.Listener>(), ModeratorPresenceRequiredFragmentMvx {

    private val binding = ModeratorPresenceRequiredViewBinding.inflate(inflater, container, false)

    init {
        rootView = binding.root
        // A clickable root consumes touches, so they do not reach views underneath.
        binding.root.isClickable = true
        binding.joinAsMuted.isChecked = joinAsMuted
        binding.cancelMeetingView.setOnClickListener { listeners.forEach { it.onCancelClicked() } }
    }

    override fun shouldJoinAsMuted() = binding.joinAsMuted.isChecked
}
