package cz.dorvezo.theme.matcher;

import android.view.View;

/** Decides whether the theme rules of a view apply. */
public interface Matcher {
    /**
     * True lets the view's rules apply. False skips all of them.
     */
    boolean match(View view);
}
