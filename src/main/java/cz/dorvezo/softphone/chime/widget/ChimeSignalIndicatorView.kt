/*
 * Shows three signal bars and a no-signal icon from an SDK SignalStrength, with a paused-video
 * layout that replaces the bars.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import cz.dorvezo.gui.softphone.databinding.ChimeSignalStrengthViewLayoutBinding

/** Signal bars of an attendee's connection, or a sign that the attendee's video is paused. */
class ChimeSignalIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = ChimeSignalStrengthViewLayoutBinding.inflate(LayoutInflater.from(context), this)

    fun setSignalStrength(strength: SignalStrength) {
        // Bars are dimmed to 0.3 rather than hidden. The first lights from Low up, and the second
        // and third only from High. With High above Low, Low lights one bar and High lights all
        // three.
        binding.strengthBar1.alpha = if (strength.value >= SignalStrength.Low.value) 1f else 0.3f
        binding.strengthBar2.alpha = if (strength.value >= SignalStrength.High.value) 1f else 0.3f
        binding.strengthBar3.alpha = if (strength.value >= SignalStrength.High.value) 1f else 0.3f
        // The icon shows only for None, next to the dimmed bars.
        binding.signalIconView.visibility = if (strength == SignalStrength.None) View.VISIBLE else View.GONE
    }

    fun setVideoPaused(paused: Boolean) {
        // Paused swaps the bars for the paused layout, so the two are never visible together.
        binding.pausedVideoLayout.visibility = if (paused) View.VISIBLE else View.GONE
        binding.signalBarsLayout.visibility = if (paused) View.GONE else View.VISIBLE
    }
}
