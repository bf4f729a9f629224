/*
 * Shows a small activity that asks whether an outgoing call should go ahead with the dialer owning
 * the given phone account or be redirected to this app, and relays the answer over Android
 * Messengers. showDialog starts it in a new task with a request Messenger that wraps a
 * CallRedirectionDialogInterface. onStart sends ON_SHOW_DIALOG and each option click sends
 * OPTION_SELECTED, and both carry this activity's response Messenger in replyTo. The interface
 * answers through that Messenger with SHOW_PROGRESS or DISMISS. Touching outside the root,
 * pressing Back or leaving the app closes the activity together with its task.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telecom.PhoneAccountHandle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;

public class CallRedirectionDialog extends AppCompatActivity {
    /**
     * Intent extra keys, written by showDialog and read back in onCreate.
     */
    private static final String INITIAL_PHONE_ACCOUNT = "initialPhoneAccount";
    private static final String DIALOG_INTERFACE = "dialogInterface";

    /**
     * The request Messenger arrives in the intent and leads to the interface's handler. The
     * response Messenger is created here and handed over in each outgoing message's replyTo.
     */
    private Messenger mRequestMessenger;
    private Messenger mResponseMessenger;

    private ViewGroup mRoot;
    private ViewGroup mInitialOption;
    private ViewGroup mRedirectOption;
    private ViewGroup mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_redirection);
        Intent intent = getIntent();
        PhoneAccountHandle initialPhoneAccount = intent.getParcelableExtra(INITIAL_PHONE_ACCOUNT);
        mRequestMessenger = intent.getParcelableExtra(DIALOG_INTERFACE);
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo initialAppInfo = null;

        // With no account there is no initial app to look up. A package that cannot be found also
        // leaves initialAppInfo null, so the generic current-dialer label and phone-settings icon
        // are used.
        if (initialPhoneAccount != null) {
            try {
                initialAppInfo = pm.getApplicationInfo(initialPhoneAccount.getComponentName().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        String initialAppLabel = initialAppInfo != null ? (String) pm.getApplicationLabel(initialAppInfo) : AndroidUtil.getString(R.string.current_dialer);
        String redirectionAppLabel = AndroidUtil.getApplicationName();

        Drawable initialAppIcon = initialAppInfo != null ? pm.getApplicationIcon(initialAppInfo) : AndroidUtil.getDrawable(R.drawable.ic_phone_settings);
        Drawable redirectionAppIcon = AndroidUtil.getApplicationIcon();

        ImageView iconImage = findViewById(R.id.initial_app_icon);
        ImageView rediretIconImage = findViewById(R.id.redirection_app_icon);
        TextView initialLabel = findViewById(R.id.initial_app_name);
        TextView redirectionLabel = findViewById(R.id.redirection_app_name);

        iconImage.setImageDrawable(initialAppIcon);
        rediretIconImage.setImageDrawable(redirectionAppIcon);
        initialLabel.setText(initialAppLabel);
        redirectionLabel.setText(redirectionAppLabel);

        mRoot = findViewById(R.id.redirection_dialog_root);
        mInitialOption = findViewById(R.id.vg_initial_dialer_option);
        mRedirectOption = findViewById(R.id.vg_redirect_dialer_option);
        mProgress = findViewById(R.id.vg_redirection_dialog_progress);

        // The choice buttons are wired only when an initial account exists. Otherwise no choice is
        // offered, and the progress view is shown at once with this app's name.
        if (initialPhoneAccount != null) {
            // One listener serves both options: the clicked view's id sets the progress title and
            // the redirect flag, which is true only for the redirect option. mResponseMessenger is
            // read when the click happens, which is after onCreate has assigned it.
            View.OnClickListener onCick = v -> {
                if (mRequestMessenger == null) {
                    return;
                }
                Message message = Message.obtain(null, CallRedirectionDialogInterface.OPTION_SELECTED);
                boolean redirect = false;
                if (v.getId() == R.id.vg_initial_dialer_option) {
                    ((TextView) findViewById(R.id.redirection_dialog_progress_title))
                            .setText(AndroidUtil.getString(R.string.notification_call_redirection_with_dialer, initialAppLabel));
                }
                if (v.getId() == R.id.vg_redirect_dialer_option) {
                    ((TextView) findViewById(R.id.redirection_dialog_progress_title))
                            .setText(AndroidUtil.getString(R.string.notification_call_redirection_with_dialer, redirectionAppLabel));
                    redirect = true;
                }
                Bundle data = new Bundle();
                data.putBoolean(CallRedirectionDialogInterface.MESSAGE, redirect);
                message.setData(data);
                message.replyTo = mResponseMessenger;
                try {
                    // A failed send is dropped, so the dialog stays open until it is closed by a
                    // touch outside, Back or leaving the app.
                    mRequestMessenger.send(message);
                } catch (RemoteException ignored) {

                }
            };

            mInitialOption.setOnClickListener(onCick);
            mRedirectOption.setOnClickListener(onCick);
        } else {
            ((TextView) findViewById(R.id.redirection_dialog_progress_title))
                    .setText(AndroidUtil.getString(R.string.notification_call_redirection_with_dialer, redirectionAppLabel));
            showProgress(true);
        }

        // This Handler is bound to the thread running onCreate, the main thread, so SHOW_PROGRESS
        // and DISMISS replies update views there. Returning false lets the Handler's own
        // handleMessage run as well. A SHOW_PROGRESS message without the flag counts as hide.
        mResponseMessenger = new Messenger(new Handler(msg -> {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case CallRedirectionDialogInterface.SHOW_PROGRESS:
                    showProgress(bundle.getBoolean(CallRedirectionDialogInterface.MESSAGE, false));
                    break;
                case CallRedirectionDialogInterface.DISMISS:
                    dismiss();
                    break;
            }
            return false;
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRequestMessenger == null) {
            return;
        }
        // Sent on every start, so the interface gets the Messenger it needs to show progress or
        // dismiss before any option is clicked.
        Message response = Message.obtain(null, CallRedirectionDialogInterface.ON_SHOW_DIALOG);
        response.replyTo = mResponseMessenger;
        try {
            mRequestMessenger.send(response);
        } catch (RemoteException ignored) {

        }
    }

    /**
     * The caller's thread must have a Looper, because the Handler wrapping dialogInteface is
     * created on it and runs its callbacks there. NEW_TASK lets a non-activity context start the
     * dialog.
     */
    public static void showDialog(Context context, PhoneAccountHandle selfManagedAccount, CallRedirectionDialogInterface dialogInteface) {
        Intent intent = new Intent(context, CallRedirectionDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INITIAL_PHONE_ACCOUNT, selfManagedAccount);
        intent.putExtra(DIALOG_INTERFACE, new Messenger(new Handler(dialogInteface)));
        context.startActivity(intent);
    }

    /**
     * The options become INVISIBLE rather than GONE, so they keep their layout space while
     * progress shows. Hiding progress removes it from the layout entirely.
     */
    public void showProgress(boolean show) {
        mInitialOption.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mRedirectOption.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the whole task that showDialog opened with NEW_TASK, not only this activity.
     */
    public void dismiss() {
        finishAndRemoveTask();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any press that starts outside the root view's hit rectangle closes the dialog. The event
        // is still passed on, so normal touch handling continues.
        Rect rect = new Rect();
        mRoot.getHitRect(rect);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    protected void onUserLeaveHint() {
        // Going Home or switching to another app closes the dialog instead of leaving it in the
        // background.
        super.onUserLeaveHint();
        dismiss();
    }
}
