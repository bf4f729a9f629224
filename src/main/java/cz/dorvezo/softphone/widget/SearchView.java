package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The search box of a tab; its layout holds the input, back and clear icons. */
public class SearchView extends RelativeLayout {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
