package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view the theme's view rules leave alone (its parent themes it, see ProgressButton). */
public class NoThemeAppCompatTextView extends AppCompatTextView {
    /**
     * Adds no behaviour; only the distinct class sets it apart from AppCompatTextView.
     */
    public NoThemeAppCompatTextView(Context context) {
        super(context);
    }

    public NoThemeAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
