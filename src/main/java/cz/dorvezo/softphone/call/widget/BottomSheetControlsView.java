/*
 * Holds the call screen's main buttons, inflated from their binding into this vertical layout.
 * setListener wires each button to one Listener method. update shows or hides each button from the
 * call's CallFunctions flags and from whether a transfer is being prepared. The message and trust
 * controls in the same layout are hidden at construction, and neither method changes them.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cz.dorvezo.gui.softphone.databinding.BottomSheetControlsBinding;
import cz.dorvezo.softphone.call.CallFunctions;

/** The main buttons of the call screen: answer, reject, ignore, forward, hang up, retry, close, switch, transfer. */
public class BottomSheetControlsView extends LinearLayout {

    public interface Listener {
        void onAnswerClicked(boolean video);

        void onRejectClicked();

        void onIgnoreClicked();

        void onForwardClicked();

        void onHangupClicked();

        void onRetryClicked();

        void onCloseClicked();

        void onSwitchClicked();

        void onAttTransferClicked();

        void onCancelTransferClicked();
    }

    private final BottomSheetControlsBinding mBinding;

    public BottomSheetControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's views directly under it.
        mBinding = BottomSheetControlsBinding.inflate(LayoutInflater.from(context), this);
        // These views belong to the shared layout but have no part here, so they start hidden and
        // update never shows them.
        mBinding.messageTitle.setVisibility(GONE);
        mBinding.messageText.setVisibility(GONE);
        mBinding.messageCallerId.setVisibility(GONE);
        mBinding.trustBtn.setVisibility(GONE);
        mBinding.distrustBtn.setVisibility(GONE);
        mBinding.verifiedBtn.setVisibility(GONE);
        mBinding.dismissBtn.setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        // Both answer buttons share onAnswerClicked and differ only in the video flag they pass.
        mBinding.answerBtn.setOnClickListener(v -> listener.onAnswerClicked(false));
        mBinding.answerVideoBtn.setOnClickListener(v -> listener.onAnswerClicked(true));
        mBinding.rejectBtn.setOnClickListener(v -> listener.onRejectClicked());
        mBinding.ignoreBtn.setOnClickListener(v -> listener.onIgnoreClicked());
        mBinding.forwardBtn.setOnClickListener(v -> listener.onForwardClicked());
        mBinding.hangupBtn.setOnClickListener(v -> listener.onHangupClicked());
        mBinding.retryBtn.setOnClickListener(v -> listener.onRetryClicked());
        mBinding.closeBtn.setOnClickListener(v -> listener.onCloseClicked());
        mBinding.switchBtn.setOnClickListener(v -> listener.onSwitchClicked());
        mBinding.attTransferBtn.setOnClickListener(v -> listener.onAttTransferClicked());
        mBinding.cancelTransferBtn.setOnClickListener(v -> listener.onCancelTransferClicked());
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the buttons the call offers; while a transfer is prepared it can be completed or cancelled. */
    public void update(CallFunctions functions, boolean transferring) {
        show(mBinding.answerBtn, functions.answer);
        show(mBinding.answerVideoBtn, functions.answer_video);
        show(mBinding.rejectBtn, functions.reject);
        show(mBinding.ignoreBtn, functions.ignore);
        show(mBinding.forwardBtn, functions.forward);
        show(mBinding.hangupBtn, functions.hangup);
        // The container stays visible if any of its buttons can show; with only retry set, for
        // example, it holds retry alone. When hang up, close and retry are all off, it is hidden
        // as a whole.
        show(mBinding.hangupContainer, functions.hangup || functions.close || functions.retry);
        show(mBinding.retryBtn, functions.retry);
        show(mBinding.closeBtn, functions.close);
        show(mBinding.switchBtn, functions.switchButton);
        show(mBinding.attTransferBtn, functions.attTransfer);
        // Cancel depends only on transferring, not on the call's functions, so it shows whenever a
        // transfer is being prepared.
        show(mBinding.cancelTransferBtn, transferring);
    }
}
