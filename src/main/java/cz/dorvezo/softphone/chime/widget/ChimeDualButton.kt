/*
 * Builds a RelativeLayout of two inflated buttons. One is a large text button and the other is a
 * small share-icon button whose top and bottom edges align with it. The textAlignRight attribute
 * decides which side is large, and the other styled attributes set its text, padding, background
 * tint, stroke color and text size. Clicks on either button go to a Listener that can be set at
 * any time after construction.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.view.setPadding
import androidx.core.view.updateLayoutParams

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeDualButtonBinding

class ChimeDualButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {

    private val chimeDualButtonBinding = ChimeDualButtonBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    private var listener: Listener? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ChimeDualButton).apply {
            // When the attribute is missing, the default is true: the right button carries the
            // text and the left button gets the icon.
            val isTextAlignedRight = getBoolean(R.styleable.ChimeDualButton_textAlignRight, true)
            val bigButton =
                if (isTextAlignedRight) chimeDualButtonBinding.rightButton
                else chimeDualButtonBinding.leftButton

            val smallButton =
                if (isTextAlignedRight) chimeDualButtonBinding.leftButton
                else chimeDualButtonBinding.rightButton

            smallButton.apply {
                setIcon(AndroidUtil.getDrawable(R.drawable.ic_meeting_share))
                // Aligning both the top and the bottom edge to the large button makes the small
                // button match its height.
                updateLayoutParams<LayoutParams> {
                    addRule(ALIGN_TOP, bigButton.id)
                    addRule(ALIGN_BOTTOM, bigButton.id)
                }
            }

            val buttonText = getString(R.styleable.ChimeDualButton_buttonText)
            val btnPadding = AndroidUtil.getDimension(R.dimen.chime_meeting_dual_btn_margin)

            bigButton.apply {
                setPadding(btnPadding)
                text = buttonText
            }

            // The value -1 marks an attribute that was not set, and updateButtonBackground skips
            // any color still equal to -1.
            val buttonBackgroundTint = getColor(R.styleable.ChimeDualButton_buttonBackgroundTint, -1)
            val strokeColor = getColor(R.styleable.ChimeDualButton_buttonStrokeColor, -1)

            updateButtonBackground(buttonBackgroundTint, strokeColor)

            // Read in pixels; when it was set, it is applied to the right button only.
            val textSize = getDimension(R.styleable.ChimeDualButton_buttonTextSize, -1f)

            if (textSize != -1f) {
                chimeDualButtonBinding.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }

            // The listener is read at click time, so setListener can be called later; while it is
            // null, clicks do nothing.
            chimeDualButtonBinding.leftButton.setOnClickListener {
                listener?.onLeftButtonClicked()
            }
            chimeDualButtonBinding.rightButton.setOnClickListener {
                listener?.onRightButtonClicked()
            }

            // Recycling must come last, because the TypedArray may not be read afterwards.
            recycle()
        }
    }

    private fun updateButtonBackground(bgTint: Int, strokeColor: Int) {
        if (bgTint != -1) {
            val bgTintList = ColorStateList.valueOf(bgTint)
            chimeDualButtonBinding.rightButton.backgroundTintList = bgTintList
            chimeDualButtonBinding.leftButton.backgroundTintList = bgTintList
        }

        if (strokeColor != -1) {
            val strokeColorList = ColorStateList.valueOf(strokeColor)
            chimeDualButtonBinding.rightButton.strokeColor = strokeColorList
            chimeDualButtonBinding.leftButton.strokeColor = strokeColorList
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding clicks.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onLeftButtonClicked()
        fun onRightButtonClicked()
    }
}
