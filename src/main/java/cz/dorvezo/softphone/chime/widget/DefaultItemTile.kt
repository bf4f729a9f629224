/*
 * Shows an initials avatar centred in the tile, rebuilding the drawable only when the attendee
 * name changes.
 */
package cz.dorvezo.softphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import cz.dorvezo.util.Units

/** The tile of an attendee without video: the attendee's initials. */
class DefaultItemTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val avatarView = ImageView(context).also {
        addView(it, LayoutParams(Units.dp(72), Units.dp(72), Gravity.CENTER))
    }
    private var name: String? = null

    fun setAttendeeName(name: String) {
        // Repeated calls with the same name keep the existing drawable.
        if (name == this.name) return
        this.name = name
        avatarView.setImageDrawable(AvatarDrawable.getDefaultImage(name, name, Units.dp(28), true))
    }
}
