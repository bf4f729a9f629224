package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.SecurityLockInfoBinding;

/** The lock of a secured media stream (audio or video) with its description. */
public class SecurityLockView extends RelativeLayout {

    private final SecurityLockInfoBinding mBinding;

    public SecurityLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = SecurityLockInfoBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
