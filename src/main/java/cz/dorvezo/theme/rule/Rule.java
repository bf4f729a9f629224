package cz.dorvezo.theme.rule;

import android.view.View;

/** A theme rule changing one property of a view. */
public interface Rule {
    /**
     * The theme calls this only when an OnThemeListener view has not applied the rule itself.
     */
    void apply(View view);
}
