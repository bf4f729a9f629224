/*
 * Sets a view's content description from a theme string value, on any kind of view.
 */
package cz.dorvezo.theme.rule;

import android.view.View;

import cz.dorvezo.ali.Json;
import cz.dorvezo.theme.loader.StringLoader;

public class DescriptionRule extends StringLoader implements Rule {
    public DescriptionRule(Json value) {
        super(value);
    }

    @Override
    public void apply(View view) {
        view.setContentDescription(get());
    }
}
