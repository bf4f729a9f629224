/*
 * Backs the meeting settings screen. When the owner resumes, it loads the user's meeting account
 * into LiveData. It exposes calendar lists and sign-in state from a calendar provider built from
 * the same owner, and it turns edited settings into FieldChange entries. The chosen calendar is
 * remembered by its owner account in the private "calendar" shared preferences; processUserData
 * writes it and getStoredCalendar reads it back.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProvider
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.util.InternalLiveData

class ChimeSettingsPresenter(owner: LifecycleOwner) : BaseObservablePresenterMvx<ChimeSettingsPresenter.Listener>(owner) {

    interface Listener {

    }

    /**
     * Stays empty until the first successful account fetch; processUserData compares edits against
     * it and returns no changes while it is unset.
     */
    private val account = InternalLiveData<ChimeAccount>()
    private val preferences = AndroidUtil.getApplicationContext().getSharedPreferences("calendar", Context.MODE_PRIVATE)

    private var calendarProvider: ChimeCalendarProvider

    init {
        calendarProvider = ChimeCalendarProviders.createProviderInterface(owner)
    }

    override fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Fetches only while no account is held, so later resumes reuse the loaded value;
                // a failed status leaves it null and the next ON_RESUME tries again.
                if (account.value == null) {
                    ChimeMeetingHandler.getInstance().getAccount { aws, status ->
                        if (status.success) {
                            account.setValue(aws)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    fun getUserAccount(): LiveData<ChimeAccount> {
        return account
    }

    /**
     * Owner account of the calendar last saved by processUserData under CALENDAR_KEY.
     */
    private fun getStoredCalendarAccount(): String? {
        return preferences.getString(CALENDAR_KEY, "")
    }

    suspend fun getStoredCalendar(): ChimeCalendar? {
        // The elvis covers the whole lookup: when no stored calendar is found, the provider's
        // first user calendar is used, and null is returned if the user has none.
        return getStoredCalendarAccount()?.let { calendarProvider.findCalendar(it) }
            ?: calendarProvider.getUserCalendars().firstOrNull()
    }

    fun getUserCalendars(callback: (List<ChimeCalendar>) -> Unit) {
        calendarProvider.getUserCalendars(callback)
    }

    fun getCalendarsInfo(): LiveData<CalendarsStateInfo> {
        return calendarProvider.calendarsInfo
    }

    fun getCalendarsToSignIn(): Collection<ChimeSettingsFragmentViewMvx.CalendarSingInData> {
        // Requires calendarsInfo to already hold a value, since the !! throws otherwise.
        val calendars = calendarProvider.calendarsInfo.value!!
        val list = mutableSetOf<ChimeSettingsFragmentViewMvx.CalendarSingInData>()
        // Adds one entry per calendar type in the state map, each paired with the provider's
        // current sign-in flag.
        for (calendar in calendars.states.keys) {
            val isSignedIn = calendarProvider.isSignedIn(calendar)
            list.add(ChimeSettingsFragmentViewMvx.CalendarSingInData(calendar, isSignedIn))
        }
        return list
    }

    fun signInCalendar(calendarType: CalendarType) {
        calendarProvider.signInCalendar(calendarType)
    }

    fun signOutCalendar(calendarType: CalendarType) {
        calendarProvider.signOutCalendar(calendarType)
    }

    fun processUserData(data: ChimeSettingsFragmentViewMvx.CloudUserData): List<FieldChange> {
        val list = ArrayList<FieldChange>()
        // Without a loaded account nothing is compared, and the calendar choice below is not saved
        // either.
        val account = account.value ?: return list
        // Blank names are ignored rather than sent; for example, "Ann" against a stored "Bob"
        // yields one displayName change.
        if (data.userDisplayName.isNotEmpty() && data.userDisplayName != account.displayName) {
            list.add(FieldChange("displayName", Json(data.userDisplayName)))
        }
        if (data.isJoinAsMuted != account.joinAsMuted) {
            list.add(FieldChange("micDisabledWhenJoining", Json(data.isJoinAsMuted)))
        }
        val calendar = data.calendar
        if (calendar != null) {
            // The calendar is not part of the returned list; it is persisted locally, only when
            // its owner account differs from the saved one, and apply writes it in the background.
            if (calendar.ownerAccount != getStoredCalendarAccount()) {
                val editor = preferences.edit()
                editor.putString(CALENDAR_KEY, data.calendar!!.ownerAccount)
                editor.apply()
            }

        }
        return list
    }

    companion object {
        const val CALENDAR_KEY = "calendar_key"
    }
}
