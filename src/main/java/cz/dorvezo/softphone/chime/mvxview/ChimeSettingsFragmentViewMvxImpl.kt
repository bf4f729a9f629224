/*
 * Builds the meetings settings form in code as one vertical column inside a ScrollView. The
 * presenter pushes data in through showAccount, showCalendars, showCalendarsToSignIn and
 * showRegion. The user's taps go back out to listeners as onRegionClicked, onCalendarSignInClicked
 * and onSaveClicked. The calendars list stored by showCalendars is what the spinner position is
 * mapped back to on save, so it must stay in step with the spinner adapter.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeCalendarSignInItemBinding
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.widget.ChimeEditText
import cz.dorvezo.util.Units

/** Meetings settings: display name, join muted, meetings region, the calendar and calendar sign-in. */
class ChimeSettingsFragmentViewMvxImpl(private val inflater: LayoutInflater, container: ViewGroup?) :
    BaseObservableViewMvx<ChimeSettingsFragmentViewMvx.Listener>(), ChimeSettingsFragmentViewMvx {

    /**
     * The form column that every label and field is added to. It sits alone inside the ScrollView
     * root so a long form can scroll.
     */
    private val content = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = Units.dp(16)
        setPadding(padding, padding, padding, padding)
    }
    private val nameView = ChimeEditText(inflater.context)
    private val mutedView = SwitchCompat(inflater.context)
    private val regionView = TextView(inflater.context)
    private val calendarView = Spinner(inflater.context)
    private val signInLayout = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * The calendars last given to showCalendars, in spinner order. It is empty until then, so
     * saving earlier gives a null calendar.
     */
    private var calendars: List<ChimeCalendar> = emptyList()

    /**
     * Children are added in call order, so this sequence is the order on screen. Each label call
     * puts its title right above the field added after it.
     */
    init {
        label(R.string.chime_settings_display_name)
        content.addView(nameView)
        mutedView.setText(R.string.chime_settings_join_muted)
        content.addView(mutedView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = Units.dp(16)
        })
        label(R.string.chime_meeting_host_regions)
        regionView.setPadding(0, Units.dp(8), 0, Units.dp(8))
        // A tap only notifies listeners; the shown text changes only through showRegion.
        regionView.setOnClickListener { listeners.forEach { it.onRegionClicked() } }
        content.addView(regionView)
        label(R.string.chime_settings_calendar)
        content.addView(calendarView)
        content.addView(signInLayout)
        content.addView(Button(inflater.context).apply {
            setText(R.string.save)
            setOnClickListener { onSave() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = Units.dp(24)
        })
        rootView = ScrollView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(AndroidUtil.getColor(R.color.chime_home_bg_color))
            addView(content)
        }
    }

    private fun label(text: Int) = addSectionLabel(content, text)

    /**
     * The spinner position indexes calendars. With no calendars the spinner reports no selection
     * (-1), getOrNull gives null and no calendar is saved. The display name is trimmed of
     * surrounding whitespace.
     */
    private fun onSave() {
        val data = ChimeSettingsFragmentViewMvx.CloudUserData(
            nameView.text.trim(), mutedView.isChecked, calendars.getOrNull(calendarView.selectedItemPosition)
        )
        listeners.forEach { it.onSaveClicked(data) }
    }

    override fun showAccount(account: ChimeAccount) {
        // Only the name and the mute switch come from the account; the region and calendars have
        // their own calls.
        nameView.text = account.displayName
        mutedView.isChecked = account.joinAsMuted
    }

    override fun showCalendars(calendars: List<ChimeCalendar>, selected: ChimeCalendar?) {
        this.calendars = calendars
        // Each calendar is shown by its name, else its owner account, else its id. The labels keep
        // the order of calendars, so spinner positions match list indexes.
        calendarView.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_spinner_dropdown_item,
            calendars.map { it.name ?: it.ownerAccount ?: it.id })
        // An empty list hides the spinner, leaving its label and the sign-in rows.
        calendarView.visibility = if (calendars.isEmpty()) View.GONE else View.VISIBLE
        // The selection is matched by id. When no calendar matches, indexOfFirst gives -1 and the
        // spinner keeps whatever position it has.
        val index = calendars.indexOfFirst { it.id == selected?.id }
        if (index >= 0) calendarView.setSelection(index)
    }

    override fun showCalendarsToSignIn(calendars: Collection<ChimeSettingsFragmentViewMvx.CalendarSingInData>) {
        // Rows are rebuilt from scratch on each call, so repeated calls do not stack duplicates.
        signInLayout.removeAllViews()
        for (data in calendars) {
            val item = ChimeCalendarSignInItemBinding.inflate(inflater, signInLayout, false)
            // The row offers the opposite of the current state: sign out when signed in, sign in
            // otherwise.
            item.signInText.setText(if (data.isSignedIn) R.string.source_sign_out else R.string.source_sign_in)
            item.signInLogo.setImageDrawable(AndroidUtil.getDrawable(android.R.drawable.ic_menu_my_calendar))
            // The click hands back the data object the row was built from, so the listener sees
            // the state as of the last showCalendarsToSignIn.
            item.root.setOnClickListener { listeners.forEach { it.onCalendarSignInClicked(data) } }
            signInLayout.addView(item.root)
        }
    }

    override fun showRegion(name: String) {
        regionView.text = name
    }
}

/** Adds a bold section title over the next field of a settings form. */
internal fun addSectionLabel(content: ViewGroup, text: Int) {
    // The 16 dp top padding separates sections, and the 4 dp bottom padding keeps the title close
    // to the field added after it.
    content.addView(TextView(content.context).apply {
        setText(text)
        setTypeface(typeface, Typeface.BOLD)
        setPadding(0, Units.dp(16), 0, Units.dp(4))
    })
}
