/*
 * Runs the login form of an unprovisioned app. It reads the optional fixed cloud id and links from
 * InitialScreen, takes a cloud account that is typed in, filled from a routed intent or scanned as
 * a QR code, and hands it to startProvisioning in LoginActivityBase. While the download runs, that
 * base class calls back onProgress, onThemeProgress and showError. When the initial screen names a
 * web registration page and no account was routed here, the screen forwards to
 * WebRegistrationActivity, which later sends accounts back to this screen with the cloud-account
 * router action.
 */
package cz.dorvezo.cloudsoftphone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.cloudsoftphone.databinding.LoginBinding;
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.forms.activity.Activity;
import cz.dorvezo.qrcode.QRCodeActivity;
import cz.dorvezo.qrcode.QRCodeUtils;
import cz.dorvezo.util.ViewUtil;

/**
 * The login screen: the cloud id (as "username@cloudid", or the username when the app has a fixed cloud id)
 * and the password; submitting downloads the provisioning.
 */
public class LoginActivity extends LoginActivityBase {
    /**
     * Stays null when onCreate returns before inflating the layout.
     */
    private LoginBinding mBinding;
    /**
     * May be null; every reader then falls back to an empty fixed cloud id and no links.
     */
    private InitialScreen mInitialScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (startIfProvisioned())
            return;

        mInitialScreen = CloudphoneApplication.instance().getInitialScreen();
        CloudAccount routed = getRouterCloudAccount(getIntent());
        // A routed account always shows the form, so an account sent back by the web registration
        // page does not loop back to that page. Without a routed account, a configured
        // registration page replaces this screen.
        if (routed == null && mInitialScreen != null && !TextUtils.isEmpty(mInitialScreen.webRegistrationUrl)) {
            startActivity(new Intent(this, WebRegistrationActivity.class));
            finish();
            return;
        }

        mBinding = LoginBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // The status row stays hidden until the theme download reports progress.
        mBinding.status.getRoot().setVisibility(View.GONE);
        mBinding.logo.portalType.setVisibility(View.GONE);
        mBinding.submitContainer.setOnClickListener(v -> submit());
        mBinding.password.setOnEditorActionListener(this::onEditorAction);
        mBinding.scanLayout.setOnClickListener(v -> scan());
        setupLinks();

        // A routed account fills the fields, and it logs in at once only when it carries both a
        // username and a password.
        if (routed != null) {
            fill(routed);
            if (routed.hasUsername() && routed.hasPassword())
                submit();
        }
    }

    private void setupLinks() {
        TextView[] views = {mBinding.cloudLinks.link1, mBinding.cloudLinks.link2};
        // At most two links show, because only two views exist. With no initial screen the count
        // is zero, and the i >= count test then short-circuits before mInitialScreen is read.
        int count = mInitialScreen == null ? 0 : Math.min(views.length, mInitialScreen.linkUrls.length);
        for (int i = 0; i < views.length; i++) {
            // A view without a link, or whose link has an empty URL, is hidden; a link without a
            // title shows its URL as the text.
            if (i >= count || TextUtils.isEmpty(mInitialScreen.linkUrls[i])) {
                views[i].setVisibility(View.GONE);
                continue;
            }
            final String url = mInitialScreen.linkUrls[i];
            views[i].setText(TextUtils.isEmpty(mInitialScreen.linkTitles[i]) ? url : mInitialScreen.linkTitles[i]);
            views[i].setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Done or Go on the password keyboard submits the form; other actions keep the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            submit();
            return true;
        }
        return false;
    }

    private void fill(CloudAccount account) {
        String fixedCloudId = mInitialScreen != null ? mInitialScreen.cloudId : "";
        // With a fixed cloud id the field shows only the username, for example "alice", and
        // readAccount later appends "@" and the fixed id again. Otherwise the field shows
        // "username@cloudid", or only the full cloud id when the account has no username.
        if (!TextUtils.isEmpty(fixedCloudId) && account.hasUsername())
            mBinding.cloudId.setText(account.getUsername());
        else
            mBinding.cloudId.setText(account.hasUsername() ? account.getUsername() + "@" + account.getFullCloudId() : account.getFullCloudId());
        // The password field is cleared when the account has no password, so an earlier password
        // does not remain.
        mBinding.password.setText(account.hasPassword() ? account.getPassword() : "");
    }

    /** The account typed in, or null (with the error shown) when it is not valid. */
    private CloudAccount readAccount() {
        String id = mBinding.cloudId.getText() == null ? "" : mBinding.cloudId.getText().toString().trim();
        String password = mBinding.password.getText() == null ? "" : mBinding.password.getText().toString();
        String fixedCloudId = mInitialScreen != null ? mInitialScreen.cloudId : "";
        // With the fixed cloud id "acme", typing "alice" gives "alice@acme", while "bob@other" is
        // kept as typed, so another cloud can still be named.
        if (!TextUtils.isEmpty(fixedCloudId) && !id.contains("@"))
            id = id + "@" + fixedCloudId;

        // The id is percent-encoded before parsing, keeping letters, digits and "@;*.-_" as they
        // are, so a typed space becomes %20. An empty field skips parsing and counts as invalid.
        CloudAccount parsed = TextUtils.isEmpty(id) ? null : CloudAccount.parseRaw(Uri.encode(id, "@;*.-_"));
        if (parsed == null || !parsed.hasUsername() || TextUtils.isEmpty(parsed.getUsername())) {
            mBinding.cloudId.setError(AndroidUtil.getString(R.string.error));
            mBinding.cloudId.requestFocus();
            return null;
        }
        // Only the cloud id, username and portal type come from the parsed text; the password is
        // the field's raw value, untrimmed. The constructor's IllegalArgumentException is reported
        // as the same field error.
        try {
            return new CloudAccount(parsed.getCloudId(), parsed.getUsername(), password, parsed.getPortalType());
        } catch (IllegalArgumentException e) {
            mBinding.cloudId.setError(AndroidUtil.getString(R.string.error));
            return null;
        }
    }

    private void submit() {
        // Taps are ignored while a provisioning or theme download runs.
        if (isDownloadingProvisioning())
            return;
        // Old errors are cleared before validation, so only the current attempt's error shows.
        mBinding.cloudId.setError(null);
        mBinding.passwordLayout.setError(null);
        CloudAccount account = readAccount();
        if (account != null)
            startProvisioning(account);
    }

    private void scan() {
        // Without a QR scanner, the first tap hides the scan option and starts nothing.
        if (!QRCodeUtils.isQRScannerAvailable()) {
            mBinding.scanLayout.setVisibility(View.GONE);
            return;
        }
        startActivityForResult(new Intent(this, QRCodeActivity.class), QRCodeUtils.REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != QRCodeUtils.REQUEST_SCAN || resultCode != RESULT_OK || data == null)
            return;
        // String.valueOf turns a missing extra into the text "null", so parse always gets a
        // string. A code that cannot be parsed only shows a toast and leaves the fields untouched.
        CloudAccount account = CloudAccount.parse(String.valueOf(data.getStringExtra(QRCodeUtils.QRCODE_RESULT)));
        if (account == null) {
            AndroidUtil.toast(true, R.string.invalid_qr_code);
            return;
        }
        fill(account);
        // Like a routed account, a scanned one logs in at once only when it has both a username
        // and a password.
        if (account.hasUsername() && account.hasPassword())
            submit();
    }

    @Override
    protected void onProgress(boolean inProgress) {
        // The inputs are disabled during the download so the account cannot change under it.
        mBinding.submitContainer.setProgressStatus(inProgress);
        mBinding.submitContainer.setEnabled(!inProgress);
        mBinding.cloudId.setEnabled(!inProgress);
        mBinding.password.setEnabled(!inProgress);
        mBinding.status.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected void onThemeProgress(int progress) {
        // Any theme progress report only shows the status row; the value itself is not displayed.
        mBinding.status.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    protected void showError(String message, boolean wrongCredentials) {
        // An empty message falls back to the generic error text.
        String text = TextUtils.isEmpty(message) ? AndroidUtil.getString(R.string.error) : message;
        // Wrong credentials mark and focus the password field, and other failures are shown as a
        // toast. In both cases a snackbar offers the download log from mDownloader.
        if (wrongCredentials) {
            mBinding.passwordLayout.setError(text);
            mBinding.password.requestFocus();
        } else {
            AndroidUtil.toast(true, text);
        }
        // what happened during the download, in the log screen
        Snackbar snack = Snackbar.make(mBinding.getRoot(), text, Snackbar.LENGTH_LONG)
                .setAction(R.string.login_show_log, v -> Activity.showLogs(this, new LoginErrorLogProvider(this, mDownloader)));
        ViewUtil.applyFontToSnackbar(snack);
        snack.show();
    }
}
