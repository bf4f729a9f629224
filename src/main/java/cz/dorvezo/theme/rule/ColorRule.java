package cz.dorvezo.theme.rule;

import android.view.View;
import android.widget.TextView;

import cz.dorvezo.ali.Json;
import cz.dorvezo.theme.loader.ColorLoader;

/** Sets the text colour of a TextView, the background colour of other views. */
public class ColorRule extends ColorLoader implements Rule {
    public ColorRule(Json value) {
        super(value);
    }

    @Override
    public void apply(View view) {
        Integer color = get();
        // A colour that doesn't parse leaves the view untouched.
        if (color == null)
            return;
        // Subclasses of TextView, such as buttons and edit fields, get a text colour, not a
        // background.
        if (view instanceof TextView)
            ((TextView) view).setTextColor(color);
        else
            view.setBackgroundColor(color);
    }
}
