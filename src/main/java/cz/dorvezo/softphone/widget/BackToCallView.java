/*
 * Keeps a tappable bar in step with the app's calls. While attached, it listens for call
 * repository and call state events. Each event, and each attach, reruns update. update picks one
 * call and hides the bar when there is none. Otherwise it fills in the name and hold marker, plus
 * either a running timer or a state label. The bar starts hidden, so it appears only once update
 * finds a call.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.databinding.BackToCallBinding;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.util.CallUtil;

/**
 * A bar shown over the home screen while a call runs: the remote party, the call time or hold state.
 * A tap returns to the call screen.
 */
public class BackToCallView extends FrameLayout implements Listeners.OnCallRepositoryChanged, Listeners.OnCallStateChanged {

    private final BackToCallBinding mBinding;

    public BackToCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout as this frame's child.
        mBinding = BackToCallBinding.inflate(LayoutInflater.from(context), this, true);
        setOnClickListener(v -> CallActivity.startCallActivity(getContext()));
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before the first update means later changes also reach update.
        Application.listeners.register(this);
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the shared listener list from holding a detached view.
        Application.listeners.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCallRepositoryChanged() {
        update();
    }

    @Override
    public void onCallStateChanged(CallEvent call, Call.State state) {
        update();
    }

    private void update() {
        // No call is looked up while Instance.preferences is null, so that case hides the bar just
        // as having no call does.
        CallEvent call = Instance.preferences == null ? null : CallUtil.getAlternativeNonTerminalCall(null);
        if (call == null) {
            // Stopping the chronometer keeps it from ticking while the bar is hidden.
            mBinding.callTime.stop();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBinding.nameView.setText(CallUtil.getUserName(call.getRemoteUser()));
        boolean held = CallUtil.isHeld(call);
        mBinding.holdView.setVisibility(held ? VISIBLE : GONE);
        if (Instance.Calls.getState(call) == Call.State.Established) {
            mBinding.textView.setText(null);
            // getDuration is multiplied by 1000, so it is taken as seconds, and the base is set
            // back by that much. For example, duration 75 with elapsedRealtime 500000 gives base
            // 425000, and the timer shows 1:15.
            mBinding.callTime.setBase(SystemClock.elapsedRealtime() - call.getDuration() * 1000);
            mBinding.callTime.start();
            mBinding.callTimeContainer.setVisibility(VISIBLE);
        } else {
            // Any state other than Established stops the timer and shows a text label instead.
            mBinding.callTime.stop();
            mBinding.callTimeContainer.setVisibility(GONE);
            mBinding.textView.setText(CallUtil.getStateLabel(call));
        }
    }
}
