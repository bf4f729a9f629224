package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingTopControlsBinding

/**
 * A custom view that encapsulates the top bar controls for the Chime meeting screen.
 *
 * This component displays a row of buttons for actions like switching between group, grid, and speaker
 * view layouts in the meeting, as well as opening the chat.
 */
class MeetingTopControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Defines the possible states of the view selection.
     * Used to track which layout is currently active.
     */
    enum class SelectedView {
        GROUP, GRID, SPEAKER, CHAT
    }

    /**
     * Listener interface to communicate user click events back to the parent component.
     */
    interface Listener {
        fun onGroupClicked()
        fun onGridClicked()
        fun onSpeakerViewClicked()
        fun onChatClicked()
    }

    // View binding for the layout.
    private val topControlsBinding: ChimeMeetingTopControlsBinding =
        ChimeMeetingTopControlsBinding.inflate(LayoutInflater.from(context), this, true)

    // Keeps track of which view is currently selected to update UI and prevent re-clicks.
    private var currentSelected: SelectedView = SelectedView.GRID

    // References to the UI buttons.
    private val meetingGroupView = topControlsBinding.groupButton
    private val meetingGridView = topControlsBinding.gridButton
    private val meetingSpeakerView = topControlsBinding.speakerViewButton
    private val meetingChatView = topControlsBinding.chatButton

    /**
     * The listener that will handle click events.
     */
    var listener: Listener? = null

    /**
     * This block must stay below the property declarations, because Kotlin runs initializers and
     * init blocks in source order and this block uses the button references.
     */
    init {
        // Set icons for each button programmatically.
        meetingGroupView.setIcon(AndroidUtil.getDrawable(R.drawable.ic_meeting_group)!!)
        // Each `!!` throws if the drawable cannot be loaded, so construction fails instead of
        // showing a button without an icon.
        meetingGridView.setIcon(AndroidUtil.getDrawable(R.drawable.ic_meeting_grid)!!)
        meetingSpeakerView.setIcon(AndroidUtil.getDrawable(R.drawable.ic_speaker_view)!!)
        meetingChatView.setIcon(AndroidUtil.getDrawable(R.drawable.ic_meeting_chat)!!)

        // Initialize all icon backgrounds to a non-selected state.
        updateIconsBackground(null, meetingGridView, meetingGroupView, meetingSpeakerView, meetingChatView)

        // Set click listeners for each button.
        meetingGroupView.setOnClickListener { onGroupClicked() }
        meetingGridView.setOnClickListener { onGridClicked() }
        meetingSpeakerView.setOnClickListener { onSpeakerViewClicked() }
        meetingChatView.setOnClickListener { onChatClicked() }
    }

    /**
     * Updates the background tint of the top control buttons.
     * Sets the background of the selected button to a specific color and clears others.
     *
     * @param btn The button to be styled as "active". Can be null to clear all styles.
     * @param args The varargs array of the buttons to be cleared.
     */
    private fun updateIconsBackground(btn: MaterialButton?, vararg args: MaterialButton) {
        args.forEach {
            it.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            // Removes the state-driven elevation animation so that cleared buttons stay flat.
            it.stateListAnimator = null
        }

        // The tint is applied after the loop, so btn ends up highlighted even if it also appears
        // in args; its stateListAnimator is left as it is.
        btn?.backgroundTintList = ColorStateList.valueOf(
            AndroidUtil.getColor(R.color.chime_meeting_top_btn_selected_color)
        )
    }

    /**
     * Public methods to update the visual state of the buttons from the parent component.
     */
    fun updateGridIcon() {
        // The selection is recorded first, so a later click on this same button does nothing.
        currentSelected = SelectedView.GRID
        updateIconsBackground(
            meetingGridView,
            meetingGroupView, meetingSpeakerView, meetingChatView
        )
    }

    fun updateSpeakerIcon() {
        currentSelected = SelectedView.SPEAKER
        updateIconsBackground(
            meetingSpeakerView,
            meetingGroupView, meetingGridView, meetingChatView
        )
    }

    fun updateGroupIcon() {
        currentSelected = SelectedView.GROUP
        updateIconsBackground(
            meetingGroupView,
            meetingSpeakerView, meetingGridView, meetingChatView
        )
    }

    fun updateChatIcon() {
        currentSelected = SelectedView.CHAT
        updateIconsBackground(
            meetingChatView,
            meetingSpeakerView, meetingGridView, meetingGroupView
        )
    }

    // Click handlers for each button.

    /**
     * Handles clicks on the 'Group' button.
     * Informs the listener only if the view is not already in group mode.
     */
    private fun onGroupClicked() {
        if (currentSelected != SelectedView.GROUP) {
            // Neither the selection nor the tint changes here; they change only when
            // updateGroupIcon() is called, so until then every click notifies the listener again.
            listener?.onGroupClicked()
        }
    }

    /**
     * Handles clicks on the 'Grid' button.
     * Informs the listener only if the view is not already in grid mode.
     */
    private fun onGridClicked() {
        // currentSelected starts as GRID, so grid clicks are ignored until another view has been
        // selected.
        if (currentSelected != SelectedView.GRID) {
            // Grid and speaker update their own highlight before notifying the listener, unlike
            // group and chat.
            updateGridIcon()
            listener?.onGridClicked()
        }
    }

    /**
     * Handles clicks on the 'Speaker View' button.
     * Informs the listener only if the view is not already in speaker mode.
     */
    fun onSpeakerViewClicked() {
        // This is public, so outside callers go through the same already-selected guard as a tap.
        if (currentSelected != SelectedView.SPEAKER) {
            updateSpeakerIcon()
            listener?.onSpeakerViewClicked()
        }
    }

    /**
     * Handles clicks on the 'Chat' button.
     * Informs the listener only if the view is not already in chat mode.
     */
    private fun onChatClicked() {
        if (currentSelected != SelectedView.CHAT) {
            // As with group, chat stays unselected until updateChatIcon() is called, so each
            // repeated click reaches the listener.
            listener?.onChatClicked()
        }
    }

}
