package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.TopBarBinding;

/** The bar over a full screen video call: back, name, number, state and call time. */
public class TopBar extends RelativeLayout {

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument inflate attaches the layout's children directly to this bar. The
        // binding is not kept.
        TopBarBinding.inflate(LayoutInflater.from(context), this);
    }
}
