package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.FullScreenControlsBinding;

/** The buttons over a full screen video call: answer, reject, hang up, mute and camera. */
public class FullScreenBottomControls extends RelativeLayout {

    public FullScreenBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        FullScreenControlsBinding.inflate(LayoutInflater.from(context), this);
    }
}
