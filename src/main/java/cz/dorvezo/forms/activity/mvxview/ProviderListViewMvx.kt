/*
 * Declares a provider-picker view: callers pass it the loading flag and the items to show, and it
 * reports new-account taps, a chosen item and refresh requests to its listeners.
 */
package cz.dorvezo.forms.activity.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ProviderListViewMvx : ObservableViewMvx<ProviderListViewMvx.Listener> {
    data class ProviderItem(val title: String, val iconUrl: String?)

    interface Listener {
        fun onNewSipAccountClicked()
        fun onNewGsmAccountClicked()
        fun onProviderSelected(item: ProviderItem)
        fun onProvidersRefreshRequested()
    }

    fun showLoadingProviders(show: Boolean)

    fun showProviders(providers: Collection<ProviderItem>)
}
