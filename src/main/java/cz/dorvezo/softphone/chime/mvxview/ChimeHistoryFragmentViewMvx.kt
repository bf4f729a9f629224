/*
 * Declares the history screen's view contract, reusing the shared meetings-list listener.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ChimeHistoryFragmentViewMvx : ObservableViewMvx<ChimeHistoryFragmentViewMvx.Listener> {
    interface Listener : BaseMeetingsFragmentViewMvx.Listener
}
