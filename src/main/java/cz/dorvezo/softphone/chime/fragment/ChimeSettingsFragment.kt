/*
 * Connects the settings view to its presenter. The account and calendar info are observed on the
 * view lifecycle, form edits go to the parent as an account update, and calendar sign-in toggles
 * go to the presenter. The conferencing region is read from and written to the app-wide
 * SoftphoneGuiContext, not the account.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.mvxview.ChimeSettingsFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeSettingsFragmentViewMvxImpl
import cz.dorvezo.softphone.chime.mvxview.ChimeSettingsPresenter
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import kotlinx.coroutines.launch

/** The meetings settings of the user's account. */
class ChimeSettingsFragment : HomeFragment(), ChimeSettingsFragmentViewMvx.Listener, ClientFragment<MeetingActionInterface> {

    private lateinit var presenter: ChimeSettingsPresenter
    private var viewMvx: ChimeSettingsFragmentViewMvx? = null

    override fun getParentInterface(): MeetingActionInterface? =
        getParentInterface(MeetingActionInterface::class.java, this as Fragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new presenter is made with each view, bound to that view's lifecycle owner.
        presenter = ChimeSettingsPresenter(viewLifecycleOwner)
        val view = ChimeSettingsFragmentViewMvxImpl(inflater, container).apply { registerListener(this@ChimeSettingsFragment) }
        viewMvx = view
        presenter.getUserAccount().observe(viewLifecycleOwner) { view.showAccount(it) }
        // Each change in calendar info refreshes the sign-in list and reloads the calendars.
        presenter.getCalendarsInfo().observe(viewLifecycleOwner) {
            view.showCalendarsToSignIn(presenter.getCalendarsToSignIn())
            loadCalendars()
        }
        showRegion()
        return view.rootView
    }

    private fun loadCalendars() {
        // The stored calendar is read first so the list can mark it. The result is dropped once
        // the view is gone, because viewMvx is then null.
        viewLifecycleOwner.lifecycleScope.launch {
            val stored = presenter.getStoredCalendar()
            presenter.getUserCalendars { calendars -> viewMvx?.showCalendars(calendars, stored) }
        }
    }

    private fun showRegion() {
        val region = SoftphoneGuiContext.instance().conferencingRegion.get()
        viewMvx?.showRegion(regionName(region))
    }

    override fun onSaveClicked(data: ChimeSettingsFragmentViewMvx.CloudUserData) {
        // Does nothing until the account has loaded. The presenter turns the form into the field
        // changes, which are sent with the account's version.
        val account = presenter.getUserAccount().value ?: return
        getParentInterface()?.onAccountUpdateRequest(account.id, account.version, presenter.processUserData(data))
    }

    override fun onCalendarSignInClicked(data: ChimeSettingsFragmentViewMvx.CalendarSingInData) {
        if (data.isSignedIn) presenter.signOutCalendar(data.calendar) else presenter.signInCalendar(data.calendar)
    }

    /**
     * A picked region is stored right away, with no save step, and the shown name is refreshed.
     */
    override fun onRegionClicked() {
        RegionPickerFragment(SoftphoneGuiContext.instance().conferencingRegion.get()) { _, value ->
            SoftphoneGuiContext.instance().conferencingRegion.set(value)
            showRegion()
        }.show(childFragmentManager, RegionPickerFragment.TAG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewMvx = null
    }
}
