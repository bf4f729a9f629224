/*
 * Shows and edits one room's settings in a form built in code: a vertical layout inside a
 * ScrollView. The room comes from the arguments under MEETING_DATA_KEY and later from updateRoom,
 * and showRoom rebuilds the whole form from it each time. Nothing is sent to the service from
 * here. Save, moderator changes, PIN changes, joining and deletion all go to the parent
 * MeetingActionInterface, and Save passes only the fields that differ from the room, with its
 * version. Rights follow the user's role: owners and moderators can save, and only the owner
 * manages moderators and deletes a non-personal room.
 */
package cz.dorvezo.softphone.chime.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.RoomModeratorItemBinding
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.PasswordRequiredType
import cz.dorvezo.softphone.chime.interfaces.ClientFragment
import cz.dorvezo.softphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.softphone.chime.mvxview.addSectionLabel
import cz.dorvezo.softphone.chime.role.UserRole
import cz.dorvezo.softphone.chime.utils.convertModeratorsToJson
import cz.dorvezo.softphone.chime.utils.getFormattedMeetingId
import cz.dorvezo.softphone.chime.widget.ChimeEditText
import cz.dorvezo.softphone.widget.ImageButton
import cz.dorvezo.util.Units
import cz.dorvezo.util.ViewUtil

/** The settings of a room: name, password, moderator presence, region, dial-in PIN and moderators. */
class ChimeMeetingSetupFragment : HomeFragment(), ClientFragment<MeetingActionInterface> {

    /**
     * Null until onCreateView reads the arguments, and it stays null when no room was passed;
     * showRoom then draws nothing.
     */
    private var room: ChimeMeetingRoom? = null
    /**
     * The form's container. showRoom clears and refills it, so it must be set before any rebuild.
     */
    private lateinit var content: LinearLayout

    override fun getParentInterface(): MeetingActionInterface? =
        getParentInterface(MeetingActionInterface::class.java, this as Fragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        room = arguments?.getParcelable(MEETING_DATA_KEY)
        val padding = Units.dp(16)
        content = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        showRoom()
        return ScrollView(inflater.context).apply {
            isClickable = true
            setBackgroundColor(AndroidUtil.getColor(R.color.chime_home_bg_color))
            addView(content)
        }
    }

    /** The room changed on the service. */
    fun updateRoom(room: ChimeMeetingRoom) {
        // Updates for any other room are ignored. The form is rebuilt only while the view exists;
        // otherwise the new room is just stored.
        if (room.id != this.room?.id) return
        this.room = room
        if (view != null) showRoom()
    }

    private fun showRoom() {
        val room = room ?: return
        val context = content.context
        val moderator = UserRole.isOwnerOrModerator(room.myRole)
        // Everything is removed first, so typed but unsaved edits are lost on each rebuild.
        content.removeAllViews()

        val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        header.addView(TextView(context).apply {
            text = getFormattedMeetingId(room.id.toString())
            textSize = 20f
            setTypeface(typeface, Typeface.BOLD)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(ImageButton(context, null).apply {
            setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_meeting_share))
            contentDescription = AndroidUtil.getString(R.string.chime_meeting_share)
            setOnClickListener { getParentInterface()?.onShareMeetingClicked(room) }
        })
        header.addView(ImageButton(context, null).apply {
            setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_close_24dp))
            contentDescription = AndroidUtil.getString(R.string.lbl_close)
            setOnClickListener { getParentInterface()?.onCancelClicked() }
        })
        content.addView(header)

        val nameView = editField(R.string.chime_setup_room_name, room.name)
        val passwordView = editField(R.string.chime_setup_password, room.password)
        label(R.string.chime_setup_password_required)
        // The spinner lists these three types in this order, and Save maps the selected position
        // back through the same list. A room value missing from the list gives index -1, which is
        // coerced to 0, the first entry.
        val types = listOf(PasswordRequiredType.NotRequired, PasswordRequiredType.Guests, PasswordRequiredType.All)
        val passwordRequiredView = Spinner(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, types.map { it.displayName() })
            setSelection(types.indexOf(room.passwordRequired).coerceAtLeast(0))
        }
        content.addView(passwordRequiredView)
        val presenceView = SwitchCompat(context).apply {
            setText(R.string.chime_setup_moderator_presence_required)
            isChecked = room.moderatorPresenceRequired
        }
        content.addView(presenceView)
        label(R.string.chime_meeting_host_regions)
        // A local copy that the region picker overwrites. Save compares it with the room's region,
        // so picking a region without saving changes nothing on the service.
        var region = room.conferencingRegion
        val regionView = TextView(context).apply {
            text = regionName(region)
            setPadding(0, Units.dp(8), 0, Units.dp(8))
            setOnClickListener {
                // The picker starts from the current choice and returns a display name and a
                // value; the name is shown at once.
                RegionPickerFragment(region) { name, value ->
                    region = value
                    text = name
                }.show(childFragmentManager, RegionPickerFragment.TAG)
            }
        }
        content.addView(regionView)

        label(R.string.chime_setup_dial_in_pin)
        // A PIN of 0 or less means there is none: the text stays empty and the button assigns a
        // PIN instead of removing it.
        content.addView(TextView(context).apply { text = if (room.pstnPin > 0) room.pstnPin.toString() else "" })
        content.addView(Button(context).apply {
            setText(if (room.pstnPin > 0) R.string.chime_setup_remove_pin else R.string.chime_setup_assign_pin)
            setOnClickListener {
                if (room.pstnPin > 0) getParentInterface()?.onDeletePstnPinRequest(room.id) else getParentInterface()?.onAssignPstnPinRequest(room.id)
            }
        })

        if (!room.personal) {
            label(R.string.chime_setup_moderators)
            // Each moderator shows the display name, or the cloud username when the name is empty.
            // The remove button is visible only to the owner.
            for (moderatorItem in room.moderators) {
                val item = RoomModeratorItemBinding.inflate(LayoutInflater.from(context), content, false)
                item.nameView.text = moderatorItem.displayName.ifEmpty { moderatorItem.cloudUsername }
                item.removeModerator.visibility = if (room.myRole == UserRole.OWNER) View.VISIBLE else View.GONE
                item.removeModerator.setOnClickListener {
                    // Removal sends the full remaining moderator list, without the one with this
                    // id, as a single moderators change.
                    val rest = room.moderators.filter { it.id != moderatorItem.id }
                    update(room, listOf(FieldChange("moderators", Json(convertModeratorsToJson(rest.toTypedArray())))))
                }
                content.addView(item.root)
            }
            if (room.myRole == UserRole.OWNER) {
                content.addView(Button(context).apply {
                    setText(R.string.chime_setup_add_moderator)
                    setOnClickListener { askModerator(room) }
                })
            }
        }

        content.addView(Button(context).apply {
            setText(R.string.save)
            isEnabled = moderator
            // Collects only the changed fields. For example, renaming "Team" to "Team A" and
            // touching nothing else sends one name change. Name and password are trimmed before
            // comparing, so added surrounding spaces alone are not a change. An unchanged form
            // still calls update, with an empty list.
            setOnClickListener {
                val changes = mutableListOf<FieldChange>()
                val name = nameView.text.trim()
                if (name != room.name) changes.add(FieldChange("name", Json(name)))
                val password = passwordView.text.trim()
                if (password != room.password) changes.add(FieldChange("password", Json(password)))
                val passwordRequired = types[passwordRequiredView.selectedItemPosition]
                if (passwordRequired != room.passwordRequired) changes.add(FieldChange("passwordRequired", Json(passwordRequired.name)))
                if (presenceView.isChecked != room.moderatorPresenceRequired) {
                    changes.add(FieldChange("moderatorPresenceRequired", Json(presenceView.isChecked)))
                }
                if (region != room.conferencingRegion) changes.add(FieldChange("conferencingRegion", Json(region)))
                update(room, changes)
            }
        })
        content.addView(Button(context).apply {
            setText(R.string.chime_setup_join)
            setOnClickListener { getParentInterface()?.onJoinMeeting(room.id) }
        })
        content.addView(Button(context).apply {
            setText(R.string.chime_meeting_schedule_meeting)
            setOnClickListener { getParentInterface()?.onMeetingSchedule(room) }
        })
        // Personal rooms cannot be deleted here, and other rooms only by their owner.
        if (!room.personal && room.myRole == UserRole.OWNER) {
            content.addView(Button(context).apply {
                setText(R.string.chime_setup_delete_room)
                setOnClickListener { getParentInterface()?.onDeleteMeetingRequest(room.id) }
            })
        }
    }

    /**
     * Every edit goes to the parent with the room's id and the version the form was built from.
     */
    private fun update(room: ChimeMeetingRoom, changes: List<FieldChange>) {
        getParentInterface()?.onMeetingUpdateRequest(room.id, room.version, changes, true)
    }

    /**
     * Asks for a moderator username in a dialog. A blank or whitespace-only entry is dropped
     * without a message.
     */
    private fun askModerator(room: ChimeMeetingRoom) {
        val field = ChimeEditText(requireContext()).apply { hint = getString(R.string.chime_setup_moderator_username) }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.chime_setup_add_moderator)
            .setView(field)
            .setPositiveButton(R.string.ok) { _, _ ->
                val username = field.text.trim()
                if (username.isNotEmpty()) getParentInterface()?.onAddModeratorRequest(room.id, username)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        ViewUtil.setDialogShowListener(dialog)
        dialog.show()
    }


    /**
     * Labels are added to content in call order, so each one sits directly above the field added
     * next.
     */
    private fun label(text: Int) = addSectionLabel(content, text)

    /**
     * Adds the label, then the field, and returns the field so Save can read its text later.
     */
    private fun editField(labelRes: Int, value: String): ChimeEditText {
        label(labelRes)
        return ChimeEditText(content.context).also {
            it.text = value
            content.addView(it)
        }
    }

    companion object {
        /**
         * Argument key under which the room to show is passed.
         */
        const val MEETING_DATA_KEY = "MEETING_DATA_KEY"
    }
}
