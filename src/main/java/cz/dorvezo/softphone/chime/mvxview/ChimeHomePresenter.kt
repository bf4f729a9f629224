/*
 * Presents data for a Chime home screen: it keeps a list of upcoming meeting events drawn from a
 * calendar provider and passes account and meeting requests through to ChimeMeetingHandler. The
 * calendar account key lives in the private "calendar" shared preferences, and getStoredCalendar
 * fills it with the first user calendar when no stored calendar is found. On ON_CREATE the
 * presenter starts observing the provider's calendarsInfo. Each change there, and each ON_RESUME,
 * refetches events on the main dispatcher, keeps only meeting events and replaces
 * upcomingEventsData. Every list published there cancels and relaunches a scheduled update job,
 * and ON_DESTROY cancels that job and removes both observers.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProvider
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarUI
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import cz.dorvezo.util.InternalLiveData

import java.util.Calendar
import java.util.Date

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChimeHomePresenter(owner: LifecycleOwner) : BaseObservablePresenterMvx<ChimeHomePresenter.Listener?>() {
    interface Listener

    /**
     * Only one update job is held at a time: scheduleUpcomingEventsUpdate cancels the previous one
     * before launching another, and ON_DESTROY cancels the last one.
     */
    private var upcomingEventsUpdateJob: Job? = null
    private val mainDispatcher = CoroutineScope(Dispatchers.Main)

    private val meetingHandler = ChimeMeetingHandler.getInstance()
    // One day in milliseconds
    private val upcomingEventsTolerance: Long = 1000 * 60 * 60 * 24
    /**
     * Starts as an ArrayList because updateUpcomingEvents casts the current value to MutableList
     * and clears it in place.
     */
    private val upcomingEventsData = InternalLiveData<List<ChimeCalendarEvent>>(ArrayList())
    private var calendarProvider: ChimeCalendarProvider? = null
    /**
     * Reacts to each published upcoming-events list by rescheduling the update job.
     */
    private val scheduleUpdateEventsObserver = Observer<List<ChimeCalendarEvent>> {
        scheduleUpcomingEventsUpdate()
    }
    /**
     * Any change in the provider's calendar state triggers a fresh fetch of upcoming events.
     */
    private val updateEventsObserver = Observer<CalendarsStateInfo> {
        updateUpcomingEvents()
    }

    private var preferences: SharedPreferences = AndroidUtil.getApplicationContext()
            .getSharedPreferences("calendar", Context.MODE_PRIVATE)

    /**
     * Falls back to an empty string when the key is missing, and fetchUpcomingEvents skips both
     * null and empty values.
     */
    private val storedCalendarAccount: String?
        get() = preferences.getString("calendar_key", "")

    /**
     * Both getters dereference calendarProvider with !!. It is assigned in updateLifecycleOwner,
     * which the init block calls during construction.
     */
    val calendarsInfo: LiveData<CalendarsStateInfo>
        get() = calendarProvider!!.calendarsInfo

    val calendarUI: ChimeCalendarUI?
        get() = calendarProvider!!.uIInterface

    val upcomingEvents: LiveData<List<ChimeCalendarEvent>>
        get() = upcomingEventsData

    init {
        // Creates the calendar provider and registers the owner in a single step.
        updateLifecycleOwner(owner)
    }

    override fun updateLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // The provider is assigned before the base call, so it is already set for any lifecycle
        // event that onLifecycleEvent handles afterwards.
        calendarProvider = ChimeCalendarProviders.createProviderInterface(lifecycleOwner)
        super.updateLifecycleOwner(lifecycleOwner)
    }

    override fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_CREATE -> {
                // These observers are registered forever rather than bound to the owner, so
                // ON_DESTROY has to remove them explicitly.
                upcomingEventsData.observeForever(scheduleUpdateEventsObserver)
                calendarProvider!!.calendarsInfo.observeForever(updateEventsObserver)
            }
            // Refetches on every resume, so events that started or ended while the screen was away
            // are picked up.
            Lifecycle.Event.ON_RESUME -> updateUpcomingEvents()
            Lifecycle.Event.ON_DESTROY -> {
                upcomingEventsData.removeObserver(scheduleUpdateEventsObserver)
                calendarProvider!!.calendarsInfo.removeObserver(updateEventsObserver)
                upcomingEventsUpdateJob?.cancel()
            }
            else -> {}
        }
    }

    suspend fun getStoredCalendar(): ChimeCalendar? {
        var storedCalendar: ChimeCalendar? = null
        val calendarAccount = storedCalendarAccount
        // calendarAccount is null only if null was stored; a missing key yields the empty default
        // instead.
        if (calendarAccount != null) {
            storedCalendar = calendarProvider!!.findCalendar(calendarAccount)
        }
        if (storedCalendar != null) {
            return storedCalendar
        }

        // This is the fallback path: no stored calendar matched, so the first user calendar
        // becomes the stored one.
        val calendars = calendarProvider!!.getUserCalendars()
        storedCalendar = calendars.firstOrNull()

        // remember the first user calendar as the stored one
        val editor = preferences.edit()
        // With no user calendars the value is null, and putString with null removes the key, so
        // later calls take this fallback path again.
        editor.putString("calendar_key", storedCalendar?.ownerAccount)
        editor.apply()
        return storedCalendar
    }

    private fun scheduleUpcomingEventsUpdate() {
        upcomingEventsUpdateJob?.cancel()
        // An empty list schedules nothing. The previous job was already cancelled above, so no
        // stale task stays pending.
        if (upcomingEventsData.value!!.isEmpty()) {
            return
        }

        val firstEvent = upcomingEventsData.value!!

        // The job is stored so that the next reschedule or ON_DESTROY can cancel it.
        upcomingEventsUpdateJob = mainDispatcher.launch {
            scheduleUpcomingEventsUpdateTask(firstEvent, this@ChimeHomePresenter)
        }
    }

    internal fun updateUpcomingEvents() {
        // The callback runs inside the main-dispatcher coroutine, so the list is replaced on the
        // main thread, and publishing it fires scheduleUpdateEventsObserver.
        fetchUpcomingEvents { eventsList ->
            upcomingEventsData.updateValue {
                (it as MutableList<ChimeCalendarEvent>).clear()
                it.addAll(filterEvents(eventsList))
            }
        }
    }

    private fun fetchUpcomingEvents(callback: (eventsList: MutableList<ChimeCalendarEvent>) -> Unit) {
        mainDispatcher.launch {
            val accountStored = storedCalendarAccount
            // Without a stored account nothing is fetched and the callback is never called, so
            // upcomingEvents keeps its previous contents.
            if (accountStored.isNullOrEmpty()) {
                return@launch
            }

            // The window runs from now to now plus upcomingEventsTolerance. 1000*60*60*24 =
            // 86,400,000 ms fits in Int before it widens to Long, so a fetch at 09:00 covers
            // events starting up to 09:00 the next day.
            val startDate = Calendar.getInstance().time
            // A set is used so that an event returned by both queries is kept once, as far as
            // ChimeCalendarEvent equality decides.
            val eventsList = mutableSetOf<ChimeCalendarEvent>()

            // fetch events starting within the tolerance range
            // fetch events that are already running
            eventsList.addAll(getEventsWithinDates(accountStored, startDate, Date(startDate.time + upcomingEventsTolerance)))
            // This call runs only after the range query completes, because each call suspends
            // until its provider callback resumes it.
            eventsList.addAll(getCurrentlyRunningEvents(accountStored))

            callback(eventsList.toMutableList())
        }
    }

    private suspend fun getEventsWithinDates(
        ownerAccount: String? = null,
        startDate: Date,
        endDate: Date): MutableList<ChimeCalendarEvent> =
        suspendCoroutine { continuation -> calendarProvider!!.getEventsWithinDates(ownerAccount, startDate, endDate, getEventsWithinDatesCallback(continuation)) }

    private suspend fun getCurrentlyRunningEvents(ownerAccount: String? = null): MutableList<ChimeCalendarEvent> =
        suspendCoroutine { continuation -> calendarProvider!!.getCurrentlyRunningEvents(ownerAccount, getCurrentlyRunningEventsCallback(continuation)) }

    /**
     * Keeps only events flagged isMeetingEvent, in input order; an empty input gives an empty
     * list.
     */
    private fun filterEvents(events: MutableList<ChimeCalendarEvent>): MutableList<ChimeCalendarEvent> {
        val filteredEvents = mutableListOf<ChimeCalendarEvent>()
        events.forEach {
            if(it.isMeetingEvent)
                filteredEvents.add(it)
        }
        return filteredEvents
    }

    fun getAccount(callback: (account: ChimeAccount?, status: StatusInfo) -> Unit) {
        // The result passes through getAccountCallback before it reaches the caller.
        meetingHandler.getAccount(callback = getAccountCallback(callback))
    }

    fun getPersonalMeeting(callback: (personalMeeting: ChimeMeetingRoom?, status: StatusInfo) -> Unit) {
        meetingHandler.getPersonalMeeting(getPersonalMeetingCallback(callback))
    }

    fun getMeeting(meetingId: Long, callback: (meeting: ChimeMeetingRoom?, status: StatusInfo) -> Unit) {
        meetingHandler.getMeeting(meetingId, false, callback)
    }

    fun createMeeting(callback: (meeting: ChimeMeetingRoom?, status: StatusInfo) -> Unit) {
        // The new room carries the conferencing region currently set in SoftphoneGuiContext.
        val meeting = ChimeMeetingRoom(conferencingRegion = SoftphoneGuiContext.instance().conferencingRegion.get())
        meetingHandler.createMeeting(meeting) { chimeMeetingRoom, statusInfo ->
            callback(chimeMeetingRoom, statusInfo)
            if (statusInfo.success) {
                LOG.info("A user can join this meeting using the Id -->${chimeMeetingRoom.id}")
            } else if (!statusInfo.message.isNullOrEmpty()) {
                AndroidUtil.toast(true, statusInfo.message)
            } else {
                AndroidUtil.toast(true, R.string.chime_unable_to_process)
            }
        }
    }

    companion object {
        val LOG = Log(ChimeHomePresenter::class.java)
    }
}
