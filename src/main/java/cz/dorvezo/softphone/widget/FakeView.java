package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty placeholder view that takes the space of a missing item. */
public class FakeView extends View {

    /**
     * Adds nothing to View; only the space it is given counts.
     */
    public FakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
