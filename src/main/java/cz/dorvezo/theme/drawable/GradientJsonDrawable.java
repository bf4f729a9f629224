/*
 * Builds a linear gradient drawable from a theme JSON dict holding a "colors" array and an
 * "angle". The constructor parses both into fields once, and get() turns them into a new
 * GradientDrawable on each call. The angle is read only when a colors array is present. Any value
 * that fails to load leaves its field null, and get() then skips that setter, so Android's
 * defaults apply.
 */
package cz.dorvezo.theme.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.theme.Colors;
import cz.dorvezo.theme.Theme;

import java.util.Iterator;

public class GradientJsonDrawable extends JsonDrawable {
    private static final Log LOG = Theme.createLog(GradientJsonDrawable.class);

    private GradientDrawable.Orientation mOrientation;
    private int[] mColors;

    private static final String KEY_GRADIENT_COLORS = "colors";
    private static final String KEY_GRADIENT_ANGLE = "angle";

    /**
     * Takes a single Json.Dict, which is the parameter list JsonDrawable's inflater is set up
     * with. A null dict leaves both fields null.
     */
    protected GradientJsonDrawable(Json.Dict data) {
        if (data == null) {
            return;
        }

        var colors = data.get(KEY_GRADIENT_COLORS);

        if (colors != null && colors.isArray()) {
            loadColors(colors.asArray());
            // parseInt returns null when "angle" is absent, and loadOrientation logs that case. A
            // non-numeric string makes Integer.parseInt throw instead.
            loadOrientation(parseInt(data.get(KEY_GRADIENT_ANGLE)));
        } else {
            LOG.error("Cannot load empty colors array");
        }
    }

    private void loadColors(Json.Array colors) {
        // The array is sized from the JSON array, so each parsed entry fills one slot in order.
        final int[] colorDraw = new int[colors.size()];

        int index = 0;
        Iterator<?> iterator = colors.iterator();
        while (iterator.hasNext()) {
            Integer color = Colors.parse(((Json) iterator.next()).asString());

            if (color == null) {
                LOG.error("Failed to parse color");
                // Returning here means one unparseable entry discards every color, not just that
                // one, because mColors is assigned only after the loop.
                return;
            }

            colorDraw[index++] = color;
        }

        mColors = colorDraw;
    }

    private void loadOrientation(Integer angle) {
        if (angle == null) {
            LOG.fail("Cannot set orientation from null angle.");
            return;
        }

        /* The most we can do here is convert some angle values to a proper predefined orientation because this is all what Android offers...
         * This will not render gradients properly if the angle is any other than those predefined ones, but at least it is better than nothing.
         * */
        switch ((angle %= 360)) {
            case 0:
                mOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 45:
                mOrientation = GradientDrawable.Orientation.BL_TR;
                break;
            case 90:
                mOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 135:
                mOrientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 180:
                mOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 225:
                mOrientation = GradientDrawable.Orientation.TR_BL;
                break;
            case 270:
                mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 315:
                mOrientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                // No orientation is set here, so the drawable keeps GradientDrawable's default
                // direction.
                LOG.fail("Gradient angle must be multiple of 45");
        }
    }

    @Override
    public Drawable get() {
        // A fresh instance per call, so callers never share mutable drawable state.
        var drawable = new GradientDrawable();

        if (mColors != null) {
            drawable.setColors(mColors);
        }

        if (mOrientation != null) {
            drawable.setOrientation(mOrientation);
        }

        return drawable;
    }
}
