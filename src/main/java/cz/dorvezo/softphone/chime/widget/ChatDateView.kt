/*
 * Wraps an inflated date layout in a FrameLayout, gives it a tinted drawable background and lets
 * callers set the date text it shows.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChatDateViewBinding

class ChatDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The binding is inflated with attach set to true, so its layout becomes a child of this view
     * at construction.
     */
    private val chatDateView = ChatDateViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        chatDateView.root.apply {
            background = AndroidUtil.getDrawable(R.drawable.chime_edit_text_bg)
            backgroundTintList = ColorStateList.valueOf(AndroidUtil.getColor(R.color.chime_meeting_conversation_msg_compose_bg_color))
        }
    }

    /**
     * Shows the string exactly as given; no parsing or formatting happens here.
     */
    fun setDate(date : String) {
        chatDateView.dateView.text = date
    }
}
