package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container of a call's video views. */
public class VideoView extends FrameLayout {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
