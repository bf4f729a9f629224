/*
 * Lays out five square icon buttons in a centred row and forwards their taps to an optional
 * listener; with no listener, taps do nothing. The update methods only restyle buttons. Mic and
 * video swap their icon and selected state. The record button moves between hidden or idle through
 * updateRecordingStateEnabled and a tinted, possibly blinking running state through
 * updateRecordingStartedByMe. The listener's onScreenShareClicked has no button here.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.widget.ImageButton
import cz.dorvezo.util.Units

/** The bottom bar of the meeting screen: microphone, camera, recording, more options and leave. */
class MeetingBottomControls @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface Listener {
        fun onMicClicked()
        fun onVideoClicked()
        fun onEndMeetingClicked()
        fun onScreenShareClicked()
        fun onRecordMeetingClicked()
        fun onMoreClicked(v: View)
    }

    var listener: Listener? = null

    /**
     * Buttons are added as these fields initialise, so their declaration order is the order in the
     * row.
     */
    private val micButton = addButton(android.R.drawable.ic_btn_speak_now, R.string.chime_meeting_microphone) { listener?.onMicClicked() }
    private val videoButton = addButton(R.drawable.ic_videocam_off_black, R.string.lbl_answer_video_short) { listener?.onVideoClicked() }
    private val recordButton = addButton(R.drawable.ic_record_48dp, R.string.chime_meeting_record) { listener?.onRecordMeetingClicked() }
    private val moreButton = addButton(android.R.drawable.ic_menu_more, R.string.chime_meeting_more) { listener?.onMoreClicked(it) }
    private val endButton = addButton(R.drawable.ic_call_end_black_24dp, R.string.chime_meeting_leave) { listener?.onEndMeetingClicked() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Only the leave button is tinted, red with a white icon.
        endButton.backgroundTintList = ColorStateList.valueOf(Color.RED)
        endButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
        // The record button starts hidden until updateRecordingStateEnabled(true).
        updateRecordingStateEnabled(false)
    }

    /**
     * Each button is 56 dp square with 6 dp on either side. The click passes the tapped view,
     * which only onMoreClicked forwards.
     */
    private fun addButton(icon: Int, label: Int, onClick: (View) -> Unit): ImageButton = ImageButton(context, null).also {
        it.setImageDrawable(AndroidUtil.getDrawable(icon))
        it.contentDescription = AndroidUtil.getString(label)
        it.setOnClickListener(onClick)
        val size = Units.dp(56)
        addView(it, LayoutParams(size, size).apply { setMargins(Units.dp(6), 0, Units.dp(6), 0) })
    }

    fun updateMicIcon(muted: Boolean) {
        micButton.setImageDrawable(AndroidUtil.getDrawable(if (muted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_btn_speak_now))
        micButton.isSelected = muted
    }

    fun updateVideoIcon(started: Boolean) {
        videoButton.setImageDrawable(AndroidUtil.getDrawable(if (started) R.drawable.ic_videocam_black_24dp else R.drawable.ic_videocam_off_black))
        videoButton.isSelected = started
    }

    /** Recording is offered to owners and moderators only; nothing is being recorded. */
    fun updateRecordingStateEnabled(enabled: Boolean) {
        // Undoes everything the running state sets: it stops the blink, re-enables the button and
        // removes the tint. The button then returns to idle whichever state came before.
        recordButton.clearAnimation()
        recordButton.visibility = if (enabled) View.VISIBLE else View.GONE
        recordButton.isEnabled = true
        recordButton.imageTintList = null
    }

    /** A recording runs: the button shows it, and lets the one who started it stop it. */
    fun updateRecordingStartedByMe(startedByMe: Boolean, startAnimation: Boolean) {
        recordButton.visibility = View.VISIBLE
        // The button is tappable only when startedByMe; others see the tinted button but cannot
        // tap it.
        recordButton.isEnabled = startedByMe
        recordButton.imageTintList = ColorStateList.valueOf(AndroidUtil.getColor(R.color.record_color))
        // The blink fades alpha from 1 to 0.2 over 600 ms and reverses forever, until
        // clearAnimation here or in updateRecordingStateEnabled.
        if (startAnimation) {
            recordButton.startAnimation(AlphaAnimation(1f, 0.2f).apply {
                duration = 600
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        } else {
            recordButton.clearAnimation()
        }
    }
}
