/*
 * Wraps an AppCompatEditText inside a FrameLayout that carries the rounded background, and exposes
 * only its text, input type and hint. When formatter is set, each text change runs it over the
 * text with spaces removed and writes the result back. The formatting flag guards that write so it
 * does not format again. setOnFieldClickListener turns the field into a tappable picker.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener
import cz.dorvezo.util.Units

/** A rounded text field of the meetings screens; an optional [formatter] reformats the text as it is typed. */
class ChimeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val editText = AppCompatEditText(context, attrs).also {
        // The inner field drops any id it took from the shared attrs, so the wrapper and the field
        // do not carry the same id.
        it.id = NO_ID
        it.background = null
        it.setPadding(Units.dp(12), Units.dp(10), Units.dp(12), Units.dp(10))
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var formatter: ((String) -> String)? = null
    /**
     * This is true only while the formatted text is being written back.
     */
    private var formatting = false

    var text: String
        get() = editText.text?.toString() ?: ""
        set(value) = editText.setText(value)

    var inputType: Int
        get() = editText.inputType
        set(value) {
            editText.inputType = value
        }

    var hint: CharSequence?
        get() = editText.hint
        set(value) {
            editText.hint = value
        }

    init {
        background = AndroidUtil.getDrawable(R.drawable.chime_edit_text_bg)
        editText.addTextChangedListener(object : TextChangedListener() {
            override fun onChanged(text: String) {
                val format = formatter ?: return
                if (formatting) return
                // Spaces are removed before formatting, so spaces inserted by an earlier pass are
                // not fed back in. For example, a formatter grouping digits by three would receive
                // "1234", not "123 4".
                val formatted = format(text.replace(" ", ""))
                // The text is written back only when the result differs. The flag is set around
                // the replace, so the change event it causes returns early.
                if (formatted != text) {
                    formatting = true
                    editText.text?.replace(0, text.length, formatted)
                    formatting = false
                }
            }
        })
    }

    /** Makes the field a button: not typed into, [listener] runs on a tap. */
    fun setOnFieldClickListener(listener: () -> Unit) {
        // Without focus the keyboard does not open, and each tap goes straight to the listener.
        editText.isFocusable = false
        editText.isCursorVisible = false
        editText.setOnClickListener { listener() }
    }

    fun setBackgroundTint(color: Int) {
        backgroundTintList = ColorStateList.valueOf(color)
    }

    fun clear() {
        editText.text?.clear()
    }
}
