package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cz.dorvezo.gui.databinding.SwitchBarBinding;

/** A bar with a label and a switch turning a whole screen's feature on or off; a tap anywhere toggles it. */
public class SwitchBar extends LinearLayout {
    private final SwitchBarBinding mBinding;

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = SwitchBarBinding.inflate(LayoutInflater.from(context), this);
        // A tap anywhere on the bar flips the switch, just as a tap on the switch itself does.
        setOnClickListener(v -> mBinding.switchbarSwitch.toggle());
    }
}
