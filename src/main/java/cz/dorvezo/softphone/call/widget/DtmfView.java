package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.DtmfViewBinding;

/** The DTMF digits sent during the call, with a cross that closes the keypad. */
public class DtmfView extends RelativeLayout {

    private final DtmfViewBinding mBinding;
    private final StringBuilder mDigits = new StringBuilder();

    public DtmfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = DtmfViewBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void append(char digit) {
        mDigits.append(digit);
        mBinding.calldmtf.setText(mDigits);
    }

    public void clear() {
        mDigits.setLength(0);
        mBinding.calldmtf.setText(null);
    }

    public void setOnCloseListener(OnClickListener listener) {
        mBinding.dtmfCross.setOnClickListener(listener);
    }
}
