package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The avatar of a conversation, clipped to a circle like a contact's. */
public class MultiImageView extends ContactCircleView {

    /**
     * Behaves exactly like ContactCircleView. Only the type differs.
     */
    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
