package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.CallInfoBinding;
import cz.dorvezo.softphone.call.CallInfo;

/** Who the call is with, its state, hold state, account, HD voice and the call time. */
public class CallInfoView extends RelativeLayout {

    private final CallInfoBinding mBinding;
    private boolean mTimerRunning;

    public CallInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = CallInfoBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.audioSecureLayout.setVisibility(GONE);
        mBinding.videoSecureLayout.setVisibility(GONE);
    }

    public void setOnSwapCallListener(OnClickListener listener) {
        mBinding.swapCall.setOnClickListener(listener);
    }

    /**
     * @param durationSeconds seconds the call has been established, or -1 when it is not
     */
    public void update(CallInfo info, long durationSeconds) {
        mBinding.nameField.setText(info.getCallUsername());
        mBinding.numberField.setText(info.getCallNumber());
        mBinding.numberField.setVisibility(TextUtils.isEmpty(info.getCallNumber())
                || TextUtils.equals(info.getCallNumber(), info.getCallUsername()) ? GONE : VISIBLE);
        mBinding.callState.setText(info.getCurrentCallState());
        mBinding.holdView.setText(info.getCallHoldState());
        mBinding.holdView.setVisibility(TextUtils.isEmpty(info.getCallHoldState()) ? GONE : VISIBLE);
        mBinding.incomingAccountTitle.setText(info.getIncomingAccountTitle());
        mBinding.incomingAccountTitle.setVisibility(TextUtils.isEmpty(info.getIncomingAccountTitle()) ? GONE : VISIBLE);
        mBinding.hdVoice.setVisibility(info.isCallHd() ? VISIBLE : GONE);
        mBinding.swapCall.setVisibility(info.isShowSwapCall() ? VISIBLE : GONE);
        mBinding.callRate.setVisibility(GONE);
        if (info.getBackgroundColor() != 0) {
            setBackgroundColor(info.getBackgroundColor());
        }
        if (durationSeconds >= 0) {
            mBinding.callTime.setBase(SystemClock.elapsedRealtime() - durationSeconds * 1000);
            if (!mTimerRunning) {
                mBinding.callTime.start();
                mTimerRunning = true;
            }
            mBinding.callTimeContainer.setVisibility(VISIBLE);
        } else {
            mBinding.callTime.stop();
            mTimerRunning = false;
            mBinding.callTimeContainer.setVisibility(GONE);
        }
    }
}
