/*
 * Builds a read-only info sheet for a meeting room, entirely in code, at construction. It has a
 * header with a close button, then, when a room is given, rows to copy the room id and password,
 * the selectable invitation link, each dial-in number and the dial-in PIN. Nothing is updated
 * afterwards, so a different room needs a new instance. Close and copy taps only notify listeners,
 * and a copy row passes its raw value rather than the formatted text shown.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.DialInNumberItemBinding
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.PasswordRequiredType
import cz.dorvezo.softphone.chime.utils.getFormattedMeetingId
import cz.dorvezo.softphone.widget.ImageButton
import cz.dorvezo.util.Units

/** The room of the running meeting: its id and password to copy, its link and dial-in numbers. */
class MeetingInfoFragmentViewMvxImpl(inflater: LayoutInflater, container: ViewGroup?, room: ChimeMeetingRoom?) :
    BaseObservableViewMvx<MeetingInfoFragmentViewMvx.Listener>(), MeetingInfoFragmentViewMvx {

    init {
        val context = inflater.context
        val padding = Units.dp(16)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        header.addView(TextView(context).apply {
            text = AndroidUtil.getString(R.string.chime_meeting_meeting_room_info)
            textSize = 20f
            setTypeface(typeface, Typeface.BOLD)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(ImageButton(context, null).apply {
            setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_close_24dp))
            contentDescription = AndroidUtil.getString(R.string.lbl_close)
            setOnClickListener { listeners.forEach { it.onCancelClicked() } }
        })
        content.addView(header)
        // Without a room only the header is shown.
        if (room != null) {
            // The label is the room name, or the formatted id when the name is empty. The copied
            // value is the raw id, while the shown text is the formatted one.
            content.addView(copyRow(context, room.name.ifEmpty { getFormattedMeetingId(room.id.toString()) }, room.id.toString(),
                getFormattedMeetingId(room.id.toString())))
            // The password row appears only when the room's type is not NotRequired and a password
            // is set, so an empty password is never offered.
            if (room.passwordRequired != PasswordRequiredType.NotRequired && room.password.isNotEmpty()) {
                // The password label is its format string filled with an empty argument; the
                // password itself goes in the shown column.
                content.addView(copyRow(context, AndroidUtil.getString(R.string.chime_meeting_room_password_info, ""), room.password, room.password))
            }
            content.addView(TextView(context).apply {
                text = room.invitationLink
                setTextIsSelectable(true)
                setPadding(0, padding / 2, 0, padding / 2)
            })
            // Adds one inflated row per dial-in number, in list order; an empty list adds nothing.
            for (number in room.pstnPhoneNumbers) {
                val item = DialInNumberItemBinding.inflate(inflater, content, false)
                item.numberView.text = number.phoneNumber
                item.descriptionView.text = number.description
                content.addView(item.root)
            }
            // The PIN line appears only for a positive PIN; zero or below shows nothing.
            if (room.pstnPin > 0) {
                content.addView(TextView(context).apply { text = AndroidUtil.getString(R.string.chime_meeting_room_dial_in_pin_info, room.pstnPin) })
            }
        }
        rootView = ScrollView(context).apply {
            setBackgroundColor(AndroidUtil.getColor(R.color.chime_home_bg_color))
            // A clickable root consumes touches, so they do not reach views behind the sheet.
            isClickable = true
            addView(content)
        }
    }

    /**
     * Builds a row with the label taking the spare width, the shown text in bold, and an icon.
     * value is what both the icon's content description and the listener get, so it may differ
     * from shown.
     */
    private fun copyRow(context: android.content.Context, label: String, value: String, shown: String): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, Units.dp(8), 0, Units.dp(8))
            addView(TextView(context).apply { text = label }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                text = shown
                setTypeface(typeface, Typeface.BOLD)
                setPadding(Units.dp(8), 0, Units.dp(8), 0)
            })
            addView(ImageView(context).apply {
                setImageDrawable(AndroidUtil.getDrawable(android.R.drawable.ic_menu_edit))
                contentDescription = value
                setOnClickListener { listeners.forEach { it.onIconClicked(value) } }
            })
        }
}
