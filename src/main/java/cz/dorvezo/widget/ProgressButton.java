/*
 * A button made of a progress bar and a text label, inflated from the progress_button layout. It
 * offers setters for progress visibility and label text. It also takes theme rules: a colour rule
 * tints both the label and the spinner, and a text rule replaces the label.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.theme.OnThemeListener;
import cz.dorvezo.theme.rule.ColorRule;
import cz.dorvezo.theme.rule.Rule;
import cz.dorvezo.theme.rule.TextRule;

/**
 * A button with embedded progress bar.
 * It applies color and text theme rules to itself.
*/
public class ProgressButton extends RelativeLayout implements OnThemeListener {

    private ProgressBar mSubmitProgress;
    private NoThemeAppCompatTextView mSubmit;

    /**
     * This is the sole constructor, so an AttributeSet is required; XML inflation supplies one.
     */
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.progress_button, this);
        mSubmitProgress = findViewById(R.id.button_progress);
        mSubmit = findViewById(R.id.submit);
    }

    /**
     * Sets whether the progress bar is visible.
     */
    public void setProgressStatus(boolean status) {
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        mSubmitProgress.setVisibility(status ? VISIBLE : GONE);
    }

    /**
     * Sets the submit button text.
     */
    public void setSubmitText(String submitText) {
        mSubmit.setText(submitText);
    }

    private void setProgressColor(int color) {
        // SRC_ATOP tints the indeterminate drawable's opaque pixels and keeps its alpha.
        mSubmitProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onTheme(Rule rule) {
        if (rule instanceof ColorRule) {
            Integer value = ((ColorRule) rule).get();
            // A null colour changes nothing but is still reported as handled.
            if (value == null) return true;
            mSubmit.setTextColor(value);
            setProgressColor(value);
            return true;
        } else if (rule instanceof TextRule) {
            mSubmit.setText(((TextRule) rule).get());
            return true;
        } else {
            // Returns false for rule types other than colour and text.
            return false;
        }
    }
}
