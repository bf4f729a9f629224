/*
 * Builds a vertical, padded, clickable row holding one 16 sp title taken from the android:text
 * attribute in the layout XML. It uses the theme's selectable background for touch feedback when
 * the theme resolves one.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.util.Units;

/** A clickable settings row showing its android:text as the title. */
public class SettingsItem extends LinearLayout {
    private final TextView mTitle;

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = Units.dp(16);
        setPadding(padding, Units.dp(12), padding, Units.dp(12));
        setClickable(true);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true))
            setBackgroundResource(background.resourceId);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitle);
        if (attrs != null) {
            // A resource reference yields a non-zero id. Otherwise the attribute is read as a
            // literal string, which is null when it is absent and leaves the title empty.
            int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (text != 0)
                mTitle.setText(text);
            else
                mTitle.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }
}
