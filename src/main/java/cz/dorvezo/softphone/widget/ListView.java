/*
 * Adds no behaviour to the platform ListView; its one constructor is the one used when inflating
 * from XML.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's list view. */
public class ListView extends android.widget.ListView {

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
