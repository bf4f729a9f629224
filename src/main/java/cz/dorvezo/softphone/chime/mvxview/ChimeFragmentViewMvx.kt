/*
 * Fragment view contract that adds navigation item selection, identified by item id, to the base
 * fragment listener events.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ChimeFragmentViewMvx : ObservableViewMvx<ChimeFragmentViewMvx.Listener>, ChimeBaseFragmentViewMvx {
    interface Listener: ChimeBaseFragmentViewMvx.Listener {
        fun onNavigationItemSelected(itemId: Int)
    }
}
