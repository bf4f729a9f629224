// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the engine draws the remote party's video; the stand-in engine has no video, so it stays empty. */
public class IncomingVideoCallView extends FrameLayout {
    public IncomingVideoCallView(Context context) {
        super(context);
    }

    public IncomingVideoCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
