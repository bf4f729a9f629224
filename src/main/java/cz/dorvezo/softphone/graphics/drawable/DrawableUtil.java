/*
 * Small helpers that build or adjust drawables for contact avatars, buttons and layouts.
 */
package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.softphone.call.widget.CallControlButton;
import cz.dorvezo.util.Units;

public class DrawableUtil {

    public static Drawable getDefaultAvatarForContact(Contact contact) {
        String name = contact != null ? contact.getDisplayName() : null;
        // Without a contact id the display name serves as the color key, so the same name gets the
        // same color; a null contact yields no initials and the first color.
        String key = contact != null && contact.getContactId() != null ? contact.getContactId().id : name;
        return AvatarDrawable.getDefaultImage(name, key, Units.dp(40), true);
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so other drawables loaded from the same
            // resource are not tinted; SRC_IN keeps the shape's alpha and replaces its color.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** The drawable, flipped in right-to-left layouts. */
    public static Drawable getRtlMirroredDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
        return drawable;
    }

    public static Drawable getRoundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Sets the alpha (0..255) of the button's background. */
    public static void setButtonAlpha(CallControlButton button, int alpha) {
        button.setButtonAlpha(alpha);
    }
}
