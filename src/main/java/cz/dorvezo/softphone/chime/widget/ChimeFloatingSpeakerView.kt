/*
 * Stacks a full-size VideoStreamView under a name label pinned to the bottom-start corner, on a
 * dark grey background. The video view is public so callers can bind streams to it directly.
 * showVideoView only hides or shows the video and leaves the name visible. setViewSize makes the
 * view square.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cz.dorvezo.softphone.chime.data.VideoStreamView
import cz.dorvezo.util.Units

/** A small view floating over the gallery with the active speaker's video and name. */
class ChimeFloatingSpeakerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val videoView = VideoStreamView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    private val nameView = TextView(context).also {
        it.setTextColor(Color.WHITE)
        it.setPadding(Units.dp(6), Units.dp(2), Units.dp(6), Units.dp(2))
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
    }

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    fun setViewSize(size: Int) {
        // This changes the existing params and assigns them back, so the view is laid out again at
        // the new square size.
        layoutParams = layoutParams?.apply {
            width = size
            height = size
        }
    }

    fun setSpeakerName(name: String) {
        nameView.text = name
    }

    fun showVideoView(show: Boolean) {
        videoView.visibility = if (show) View.VISIBLE else View.GONE
    }
}
