/*
 * Shows a count in a red rounded badge and hides itself for counts below one.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.util.Units;

/** A small round badge with a count; hidden when the count is zero. */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackground(DrawableUtil.getRoundRect(Color.RED, Units.dp(9)));
    }

    public void setCount(int count) {
        // Counts above 99 read "99+". For example, 150 shows 99+ and 42 shows 42.
        setText(count > 99 ? "99+" : String.valueOf(count));
        // Zero or a negative count hides the badge, though its text is still set.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
