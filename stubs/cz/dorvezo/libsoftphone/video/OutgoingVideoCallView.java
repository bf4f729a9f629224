// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the engine draws the camera's video; the stand-in engine has no video, so it stays empty. */
public class OutgoingVideoCallView extends FrameLayout {
    public OutgoingVideoCallView(Context context) {
        super(context);
    }

    public OutgoingVideoCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
