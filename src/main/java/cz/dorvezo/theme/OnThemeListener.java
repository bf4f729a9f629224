package cz.dorvezo.theme;

import cz.dorvezo.theme.rule.Rule;

/** A view that applies theme rules itself. */
public interface OnThemeListener {
    /** Returns true when the view has applied the rule, false to let the rule apply itself. */
    boolean onTheme(Rule rule);
}
