package cz.dorvezo.content;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.GsmCallUtil;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

/**
 * This interface modifies initiated call handling and UI.
 * <p>
 * It specifies abstract or overridable methods which are called from native code.
 * <p>
 * There are primary methods which can be hooked on directly and less important methods which provide universal GUI and
 * some common toolkit options.
 * <p>
 * Therefore when implementing customized call handler or call handler GUI it is enough override only important (mostly
 * abstract) methods, left methods have quite usable default.
 */
public abstract class CallHandlerAppInterface {
    private static final Log LOG = new Log(CallHandlerAppInterface.class);

    protected CallHandlerAppInterface() {
        // The constructor registers this instance as the handler native code talks to, so the most
        // recently constructed subclass replaces any earlier one.
        GuiContext.CallHandler.sAppInterface = this;
    }

    /**
     * Simply shows a Toast.
     */
    protected void showAlert(String message) {
        Toast.makeText(Application.instance(), message, Toast.LENGTH_LONG).show();
    }

    protected void showAlert(int resourceId) {
        showAlert(Application.instance().getResources().getText(resourceId).toString());
    }

    /**
     * Call handler cannot perform the call because the limit of maximum parallel calls has been reached.
     */
    @JNI
    public void showMaxCallAlert(int max) {
        Context context = AndroidUtil.getContext();
        String message = context.getString(R.string.max_call_limit, max);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Call handler is going to cancel current call flow and switch to call through.
     */
    @JNI
    public void showCallThroughAlert() {
        showAlert(R.string.alert_call_through);
    }

    /**
     * Call (given to call handler) is going to cancel current call flow and switch to web callback.
     */
    @JNI
    public void showWebCallbackAlert() {
        showAlert(R.string.alert_web_callback);
    }

    /**
     * Call handler starts location gathering. It can take some time, so the user is notified.
     */
    @JNI
    public void showLocationFetchingAlert() {
        showAlert(R.string.alert_location_fetching);
    }

    /**
     * When shown once {@link #showLocationFetchingAlert()}, finally the procedure of location gathering has not
     * found the location. It has failed.
     */
    @JNI
    public void updateLocationFetchingAlertForNoLocationFound() {
        showAlert(R.string.alert_location_fetching_failed);
    }

    /**
     * Empty by default because the fetching alert is a Toast, which disappears on its own.
     */
    @JNI
    public void dismissLocationFetchingAlert() {
    }


    /**
     * Call handler cannot work because no network interface is available - usually no network has been found at all.
     */
    @JNI
    public void showNoNetworkAlert() {
        showAlert(R.string.alert_no_network);
    }

    @JNI
    public void showMicrophoneAlert() {
        showAlert(R.string.alert_microphone);
    }

    @JNI
    public void showWiFiAlert(Event ignore) {
        showAlert(R.string.alert_wifi);
    }

    @JNI
    public void showRegistrationAlert() {
        showAlert(R.string.alert_registration);
    }

    @JNI
    public void clearWebCache() {
    }

    /**
     * Call handler commands measurement of network properties to select the best possible account for the call
     * (SIP provider). The network meter alert is open.
     * <p>
     * @param isShown if false the open alert is to be hidden.
     */
    @JNI
    public void setNetworkMeterAlertVisible(boolean isShown) {
        // Only showing is handled; false is ignored because the Toast hides itself.
        if (isShown) {
            showAlert(R.string.evaluating_network_call_quality);
        }
    }

    /**
     * Custom alert was requested. Display it in a suitable manner.
     */
    @JNI
    public void showCustomAlert(String message) {
        showAlert(message);
    }

    /**
     * Call handler decides that the Call has to be dial out with specific account. Because of that it displays alert
     * explaining it.
     */
    @JNI
    public void alertForcedDialing(String hintAccountId, CallEvent call, DialActionSet dialAction) {
        Context activity = AndroidUtil.getContext();
        // The dialog needs an activity context. With any other context nothing is shown and no
        // call is placed from here.
        if (activity instanceof Activity) {
            Xml boundAccount = Instance.Registration.getAccount(hintAccountId).getXml();
            // Copied into a local so the button lambda captures the bound account id.
            String boundAccountId = hintAccountId;
            String defaultAccountId = Instance.Registration.getDefaultAccountId();
            Xml defaultAccount = Instance.Registration.getDefaultAccount().getXml();

            String positive = boundAccount.getChildValue("title");
            String negative = defaultAccount.getChildValue("title");

            // Countdown length in seconds; when it runs out the default account is used.
            int delayInSec = 3;
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dial_out_override)
                    .setMessage(activity.getString(R.string.dial_out_override_msg, negative, String.valueOf(delayInSec)))
                    .setPositiveButton(positive, (di, which) -> {
                        initiateCallViaCallHandler(call, boundAccountId, dialAction);
                        di.dismiss();
                    })
                    .setNegativeButton(negative, (di, which) -> {
                        initiateCallViaCallHandler(call, defaultAccountId, dialAction);
                        di.dismiss();
                    })
                    .create();
            // The timer runs 3000 ms and ticks every 1000 ms. The message shows whole seconds left
            // by integer division, e.g. 2999 ms shows 2.
            CountDownTimer timer = new CountDownTimer(delayInSec * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    alertDialog.setMessage(activity.getString(R.string.dial_out_override_msg, negative, String.valueOf(millisUntilFinished / 1000)));
                }

                // On timeout the call goes through the default account, the same as pressing the
                // negative button.
                public void onFinish() {
                    initiateCallViaCallHandler(call, defaultAccountId, dialAction);
                    // Cancelling also dismisses the dialog, which triggers the dismiss listener.
                    alertDialog.cancel();
                }
            }.start();
            // Any dismissal stops the timer, so a button choice is not followed by a second call
            // from onFinish.
            alertDialog.setOnDismissListener(dialog -> timer.cancel());
            ViewUtil.setDialogShowListener(alertDialog);
            alertDialog.show();
        }
    }

    private void initiateCallViaCallHandler(CallEvent call, String accountId, DialActionSet dialAction) {
        AccountXml account = Instance.Registration.getAccount(accountId);
        // The dial action is narrowed to the type of the chosen account, so bound and default
        // accounts may dial differently.
        GuiContext.instance().getCallHandler().call(call, accountId, dialAction.dialActionForAccountType(account.getTypeId()));
    }

    /**
     * Call handler decides that web callback has failed or succeed and wants to inform user.
     * <p>
     * @param succeed if true the web callback has been initiated and it might be success, if it is false the web
     *                callback has not started.
     * @param message an user accessible information if something has gone wrong.
     */
    @JNI
    public void alertWebCallbackComplete(String accountId, boolean succeed, String message) {
        // On failure the caller's message is shown as-is; on success it is replaced by a fixed
        // text.
        String alertMessage = (succeed) ? AndroidUtil.getString(R.string.alert_web_callback_complete) : message;
        showAlert(alertMessage);
    }

    /**
     * Call handler decides that Call through call flow has finished and wants to inform user.
     */
    @JNI
    public void alertCallThroughComplete(String accountId, boolean error, String success, String message) {
        // All parameters are ignored; the same text is shown whether or not an error is reported.
        showAlert(R.string.alert_call_through_complete);
    }

    /**
     * Display the dial action sheet for the given configuration, using the activity defined by
     * {@link #getCallActionSheetConfigDialogActivity()}.
     */
    @JNI
    public void presentDialActionSheet(CallActionSheetConfig config) {
        // The config is stored before the activity starts, so the started activity can read it
        // from the Application.
        Application.instance().setCurrentActionSheetConfig(config);
        Intent intent = new Intent(Application.instance(), getCallActionSheetConfigDialogActivity())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.instance().startActivity(intent);
    }

    /**
     * Display UI for the call.
     * <p>
     * The activity to start is defined by {@link #getCallActivity()}.
     */
    @JNI
    public void showCallWithId(CallEvent ignored) {
        Application application = Application.instance();
        Class<? extends Activity> activity = getCallActivity();
        // The call event is ignored; the activity is expected to find the call to show on its own.
        Intent intent = new Intent(application, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Determines whether the current device can make phone calls.
     *
     * @return true if current device can make phone call, otherwise false.
     */
    @JNI
    public boolean canPlaceGsmCalls() {
        TelephonyManager telephonyManager = (TelephonyManager) Application.instance().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        // Only GSM and CDMA radios count. PHONE_TYPE_NONE and PHONE_TYPE_SIP return false.
        return (phoneType == TelephonyManager.PHONE_TYPE_GSM ||
                phoneType == TelephonyManager.PHONE_TYPE_CDMA);
    }

    /**
     * This handles gsm call. User decides how this is done.
     *
     * @param number     a number to call
     * @param dialAction dial action chosen, for gsm it is a voice call. This is supplied for in case of implementing
     *                   custom call handler which can overload dialAction concept.
     */
    @JNI
    public final boolean dialGsm(String number, String dialAction) {
        // dialAction is ignored here. The method is final, so subclasses change dialing by
        // overriding doDialGsm.
        return doDialGsm(number);
    }

    /**
     * This dials GSM.
     * <p>
     * If the phone permission is missing, it is requested first and the dialing is retried once granted; in that
     * case false is returned.
     */
    protected boolean doDialGsm(String number) {
        if (!AndroidUtil.checkPermission(Permissions.PHONE)) {
            Permission permission = Permissions.PHONE;
            // The callback retries doDialGsm once permission is granted. Its return value is lost,
            // because the caller has already received false.
            permission.request((p, s) -> {
                if (permission.isGranted()) {
                    doDialGsm(number);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtil.getContext())
                            .setTitle(R.string.gsm_permission_denied_title)
                            .setMessage(R.string.gsm_permission_denied_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dismiss, null);

                    // The settings button is offered only after a permanent denial, since a new
                    // request would no longer prompt the user.
                    if (s == Permission.Status.DeniedPermanently) {
                        builder.setNeutralButton(R.string.gsm_permission_denied_settings, Util::showAppSettings);
                    }

                    AlertDialog dialog = builder.create();
                    ViewUtil.setDialogShowListener(dialog);
                    dialog.show();
                }
            });
            return false;
        }
        GsmCallUtil.dialGsm(number);
        return true;
    }

    @JNI
    public abstract CallEvent getControlledCall();

    /**
     * Copy supplied text into system clipboard.
     *
     * @return always true.
     */
    @JNI
    public boolean copyNumber(final String textForClipBoard) {
        ClipboardManager clipboardManager = (ClipboardManager) AndroidUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label; only the text is placed on the clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, textForClipBoard));
        return true;
    }

    /**
     * Opens supplied URI using implicit handler.
     *
     * @return always true.
     */
    @JNI
    public boolean openUrl(final String uri) {
        // true is returned once startActivity returns; whether anything opened the URI is not
        // checked.
        AndroidUtil.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return true;
    }

    @JNI
    public void handleCoupon(String transactionId, String coupon) {

    }

    /**
     * Handling of initiating a call with the desired media.
     */
    @JNI
    public void initiateCall(CallEvent callEvent, Call.DesiredMedia media) {
    }

    @JNI
    public abstract boolean composeMessage(MessageEvent messageEvent);

    /**
     * Starts new message from a given call.
     */
    @JNI
    public abstract void composeMessageTo(CallEvent callEvent);

    @JNI
    public abstract void messageSendingComplete(String messageID, boolean success);

    protected abstract Class<? extends Activity> getCallActivity();

    protected abstract Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity();

    @JNI
    public boolean isInTogetherConference() {
        // Default when the subclass has no together-conference concept.
        return false;
    }

    @JNI
    public boolean isDialActionPresented() {
        // Default when the subclass never presents a dial action sheet.
        return false;
    }
}
