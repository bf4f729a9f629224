/*
 * Sets the text of TextView views, including subclasses, from a theme string, and ignores other
 * views.
 */
package cz.dorvezo.theme.rule;

import android.view.View;
import android.widget.TextView;

import cz.dorvezo.ali.Json;
import cz.dorvezo.theme.loader.StringLoader;

public final class TextRule extends StringLoader implements Rule {
    public TextRule(Json value) {
        super(value);
    }

    @Override
    public void apply(View view) {
        // Non-text views are skipped silently, so the rule can sit in a selector that also matches
        // other views.
        if (!(view instanceof TextView)) return;
        ((TextView)view).setText(get());
    }
}
