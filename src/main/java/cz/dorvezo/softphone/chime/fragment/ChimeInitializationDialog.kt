/*
 * Blocks the meetings tab until the account has a display name. When the view is created it
 * fetches the account: if a name is already set it finishes at once, otherwise it enables
 * Continue. Continue sends the trimmed name as a displayName change together with the account's
 * version. finish saves the account and closes through the parent once isAccountInitialized
 * agrees. The account field is filled only by a successful fetch, so Continue does nothing before
 * then.
 */
package cz.dorvezo.softphone.chime.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.utils.isAccountInitialized
import cz.dorvezo.softphone.chime.utils.saveChimeAccount
import cz.dorvezo.softphone.chime.widget.ChimeEditText
import cz.dorvezo.util.Units

/** Asks for the name shown to the others in meetings before the meetings tab can be used. */
class ChimeInitializationDialog : HomeFragment(), ClientFragment<MeetingActionInterface> {

    /**
     * Shared handler from getInstance; every service call in this dialog goes through it.
     */
    private val meetingHandler = ChimeMeetingHandler.getInstance()
    private var account: ChimeAccount? = null
    private lateinit var nameView: ChimeEditText
    /**
     * Disabled until the fetch succeeds with an empty name, and again while an update is in
     * flight.
     */
    private lateinit var continueButton: Button

    override fun getParentInterface(): MeetingActionInterface? =
        getParentInterface(MeetingActionInterface::class.java, this as Fragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = Units.dp(24)
        nameView = ChimeEditText(context).apply { hint = getString(R.string.chime_settings_display_name) }
        continueButton = Button(context).apply {
            setText(R.string.lbl_continue)
            isEnabled = false
            setOnClickListener { onContinueClicked() }
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            isClickable = true
            setBackgroundColor(AndroidUtil.getColor(R.color.chime_home_bg_color))
            addView(TextView(context).apply {
                setText(R.string.chime_initialization_title)
                textSize = 18f
                setTypeface(typeface, Typeface.BOLD)
                setPadding(0, 0, 0, padding)
            })
            addView(nameView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(continueButton)
        }
        // On failure only a toast appears and Continue stays disabled, so the user cannot get past
        // this screen.
        meetingHandler.getAccount(true) { account, status ->
            if (!status.success) {
                if (status.message.isEmpty()) AndroidUtil.toast(true, R.string.chime_unable_to_process) else AndroidUtil.toast(true, status.message)
                return@getAccount
            }
            this.account = account
            if (account.displayName.isNotEmpty()) {
                finish(account)
            } else {
                continueButton.isEnabled = true
            }
        }
        return layout
    }

    private fun onContinueClicked() {
        val account = account ?: return
        // The name is trimmed, so a name made only of spaces counts as empty and is refused with
        // the display-name string as the toast.
        val name = nameView.text.trim()
        if (name.isEmpty()) {
            AndroidUtil.toast(true, R.string.chime_settings_display_name)
            return
        }
        continueButton.isEnabled = false
        // The account version goes with the change. A failed save re-enables Continue and shows
        // the save-error toast.
        meetingHandler.updateAccount(account.id, arrayOf(FieldChange("displayName", Json(name))), account.version) { updated, status ->
            continueButton.isEnabled = true
            if (status.success) finish(updated) else AndroidUtil.toast(true, R.string.chime_settings_save_error_text)
        }
    }

    /**
     * Saves locally first. It closes only while the fragment is attached and the saved account
     * counts as initialized; otherwise Continue is enabled again for another try.
     */
    private fun finish(account: ChimeAccount) {
        saveChimeAccount(account)
        if (isAdded && isAccountInitialized()) getParentInterface()?.onCancelClicked()
        else continueButton.isEnabled = true
    }
}
