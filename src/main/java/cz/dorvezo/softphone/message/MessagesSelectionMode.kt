/*
 * Runs a support action mode in which the user picks messages and acts on them. show starts the
 * mode through menuInterface.delegate. While the mode is active, selectMessage toggles messages by
 * eventId, shows the count as the title and lets menuInterface refresh the menu for the current
 * selection. onUpdateCallback runs when the mode is created, on each toggle and when it is
 * destroyed, where the selection is cleared.
 */
package cz.dorvezo.softphone.message

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx

class MessagesSelectionMode(private val menuInterface: MessageDetailMvx.ConversationActionMenu,
    private val onUpdateCallback: () -> Unit): ActionMode.Callback {

    /**
     * Non-null only between a successful show and onDestroyActionMode; isShown and selectMessage
     * depend on this.
     */
    private var mode: ActionMode? = null
    /**
     * Keyed by eventId, so selecting the same event a second time removes it.
     */
    private val selectedMessages = mutableMapOf<Long, MessageEvent>()

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.messages_selection_actions_menu, menu)
        menuInterface.onUpdateActionMenu(menu, selectedMessages.values.toList())
        onUpdateCallback.invoke()
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // A true result finishes the mode, which clears the selection through onDestroyActionMode.
        val result = menuInterface.onActionMenuItemClick(item.itemId, selectedMessages.values.toList())
        if (result)
            dismiss()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        this.mode = null
        selectedMessages.clear()
        onUpdateCallback.invoke()
    }

    fun show() {
        if (!isShown())
            // The guard keeps a second action mode from being started over an active one.
            mode = menuInterface.delegate.startSupportActionMode(this)
    }

    fun isShown() = mode != null

    fun dismiss() = mode?.finish()

    fun selectMessage(event: MessageEvent) {
        // Taps made while no mode is active are ignored.
        mode?.let { 
            if (selectedMessages.contains(event.eventId)) {
                selectedMessages.remove(event.eventId)
            } else {
                selectedMessages[event.eventId] = event
            }
            if (selectedMessages.isNotEmpty()) it.title = selectedMessages.size.toString()
            menuInterface.onUpdateActionMenu(it.menu, selectedMessages.values.toList())
            onUpdateCallback.invoke()
        }
    }

    /**
     * Returns a copy, so changes made by the caller do not touch the live selection.
     */
    fun getSelectedMessages(): MutableMap<Long, MessageEvent> {
        return selectedMessages.toMutableMap()
    }
}
