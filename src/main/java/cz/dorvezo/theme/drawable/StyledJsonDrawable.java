/*
 * Wraps another theme drawable, referenced under "drawable", and adjusts it with an optional alpha
 * and tint. The constructor parses the settings once. get() resolves the base drawable through
 * Theme.getDrawable on every call and applies the settings to it.
 */
package cz.dorvezo.theme.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.theme.Colors;
import cz.dorvezo.theme.Theme;

public class StyledJsonDrawable extends JsonDrawable {
    private static final Log LOG = Theme.createLog(StyledJsonDrawable.class);
    private static final String KEY_DRAWABLE = "drawable";
    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_TINT = "tint";

    private Json mDrawableJson;
    private Integer mAlpha;
    private Integer mTint;

    protected StyledJsonDrawable(Json.Dict json) {
        if (json == null) {
            LOG.error("Invalid Json");
            return;
        }

        mDrawableJson = json.get(KEY_DRAWABLE);
        if (mDrawableJson == null) {
            LOG.debug("JSON does not contain base Drawable?");
        }

        Float alpha = parseFloat(json.get(KEY_ALPHA));
        if (alpha != null) {
            // Multiply the alpha by max alpha value
            mAlpha = (int)(alpha*255f);
        }

        Json tint = json.get(KEY_TINT);
        if (tint != null) {
            mTint = Colors.parse(tint.asString());
        }
    }

    @Override
    public Drawable get() {
        Drawable d = Theme.getDrawable(mDrawableJson);
        // With no resolvable base drawable there is nothing to style, so alpha and tint are
        // ignored.
        if (d == null) {
            return null;
        }

        if (mAlpha != null) {
            d.setAlpha(mAlpha);
        }

        if (mTint != null) {
            // SRC_IN paints the tint only where the base drawable has pixels, keeping its shape
            // and transparency.
            d.setColorFilter(mTint, PorterDuff.Mode.SRC_IN);
        }

        return d;
    }
}
