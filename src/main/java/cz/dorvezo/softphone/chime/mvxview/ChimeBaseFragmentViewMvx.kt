/*
 * View contract for screens that can show or hide a progress dialog.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ViewMvx

interface ChimeBaseFragmentViewMvx : ViewMvx {
    fun progressDialog(show: Boolean)

    interface Listener
}
