/*
 * Shows a countdown dialog while waiting up to 30 seconds for a callback call, and answers that
 * call automatically as soon as the phone rings. Without the answer-calls permission, which also
 * requires Android O or later, the activity finishes at once. A phone state listener, the
 * countdown timer and the dialog run together. Ringing, the timer running out and the cancel
 * button all end in unRegisterListenerAndFinish, which tears down all three.
 */
package cz.dorvezo.softphone.app;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.util.GsmCallUtil;
import cz.dorvezo.util.ViewUtil;

public class WebCallbackActivity extends SoftphoneActivity {

    private static final Log LOG = new Log(WebCallbackActivity.class);

    private PhoneStateListener mListener;
    private AlertDialog mDialog;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasPermission()) {
            LOG.fail("Missing permission to answer call");
            finish();
            return;
        }
        // Answer the incoming callback call automatically once it rings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerListener();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(WebCallbackActivity.this);
        builder.setTitle(R.string.web_callback);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(R.string.web_callback_waiting_cancel, (dialog, which) -> {
            dialog.dismiss();
            unRegisterListenerAndFinish();
        });
        builder.setOnCancelListener(dialog -> finish());
        // The initial message shows the full 30 seconds; the timer's ticks then replace the
        // number.
        builder.setMessage(AndroidUtil.getString(R.string.web_callback_waiting, "30"));
        // Give it max 30 seconds to ring then just exit
        mTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The message shows whole seconds left, so a tick with 29500 ms remaining displays
                // 29.
                if (millisUntilFinished == 0) { // Ignore a tick with no time left
                    return;
                }
                // The timer starts before the dialog is created, so an early tick can find no
                // dialog yet.
                if (mDialog != null) {
                    mDialog.setMessage(AndroidUtil.getString(R.string.web_callback_waiting, String.valueOf(millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                unRegisterListenerAndFinish();
            }
        };
        mTimer.start();
        mDialog = builder.create();
        ViewUtil.setDialogShowListener(mDialog);
        mDialog.show();
    }

    public static boolean shouldStart() {
        // Auto-answer starts only when the web callback auto-answer setting is on and the
        // permission check passes.
        return SoftphoneGuiContext.instance().webCallbackAutoAnswer.get() && hasPermission();
    }

    public static boolean hasPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                AndroidUtil.checkPermission(Manifest.permission.ANSWER_PHONE_CALLS);
    }


    private void unRegisterListenerAndFinish() {
        // Each field is set to null after release, so a second call from another path skips the
        // dialog and the timer, and finish runs only if not already finishing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        unRegisterListener();
        if (!isFinishing()) finish();
    }

    private void unRegisterListener() {
        // Unregistering is posted to AndroidUtil.handler rather than done inline, so it runs after
        // the current callback returns, including when it is called from inside the listener's own
        // onCallStateChanged.
        AndroidUtil.handler.post(() -> {
            if (mListener != null) {
                TelephonyManager telepinManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (telepinManager != null) {
                    telepinManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
                }
                mListener = null;
            }
        });
    }

    private void registerListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String ignoredIncomingNumber) {
                // Only the ringing state matters; the call is accepted first and then everything
                // is torn down, so only one ringing call is answered.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    GsmCallUtil.acceptRingingCall();
                    unRegisterListenerAndFinish();
                }
            }
        };

        if (telephonyManager != null) {
            telephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
