/*
 * Sets the cursor color, and optionally a named style, on EditText views. The constructor picks
 * one of three forms. A plain string is a color. A dict with "color" or "style" keys gets a loader
 * per key. Any other dict is handed whole to ColorLoader. apply() resolves both loaders at each
 * call.
 */
package cz.dorvezo.theme.rule;

import android.view.View;
import android.widget.EditText;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.theme.loader.ColorLoader;
import cz.dorvezo.theme.loader.StringLoader;
import cz.dorvezo.util.Util;

/**
 * Change the color of the cursor in an {@link EditText}.
 *
 * {@link CursorRule} can be created from a color string or from a dictionary
 * with "color" and "style" keys.
 *
 * @see Util#setEditTextCursorColor(EditText, int, int)
 */
public final class CursorRule implements Rule {
    private final ColorLoader mColor;
    private final StringLoader mStyle;

    public CursorRule(Json value) {
        if (value.isString()) {
            mStyle = null;
            mColor = new ColorLoader(value);
            return;
        }

        // Input that is neither a string nor a dict leaves both loaders null, and apply() then
        // does nothing.
        Json.Dict json = value.asDict();
        if (json == null) {
            mColor = null;
            mStyle = null;
            return;
        }

        Json colorJson = json.get("color");
        Json styleJson = json.get("style");

        if (colorJson == null && styleJson == null) {
            mStyle = null;
            // The dict is treated as a color definition itself, since it has no "color" or "style"
            // keys.
            mColor = new ColorLoader(value);
            return;
        }

        mColor = colorJson == null ? null : new ColorLoader(colorJson);
        mStyle = styleJson == null ? null : new StringLoader(styleJson);
    }

    public Integer getColor() {
        return mColor == null ? null : mColor.get();
    }

    @Override
    public void apply(View view) {
        if (view instanceof EditText) {
            Integer color = getColor();
            // Without a color the style alone is never applied.
            if (color == null) return;

            // The style name is looked up as a "style" resource in the app's package, and
            // getIdentifier yields 0 if it is not found. -1 marks that no style was configured.
            int style = mStyle != null ?
                    AndroidUtil.getResources().getIdentifier(mStyle.get(),
                            "style", AndroidUtil.getApplicationId()) : -1;

            Util.setEditTextCursorColor((EditText) view, color, style);
        }
    }
}
