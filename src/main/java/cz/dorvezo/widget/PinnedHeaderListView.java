package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list (e.g. of countries by letter) with fast scrolling over its sections. */
public class PinnedHeaderListView extends ListView {
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Section letters show while scrolling only when the adapter implements SectionIndexer.
        setFastScrollEnabled(true);
    }
}
