/*
 * Asks the user which SIM account to call through, then places the call. It reads a URI string
 * from the "URI" extra and gets the account handles from TelecomUtil. It shows their names in a
 * list dialog and calls with the picked handle. The activity finishes when the extra or the
 * handles are missing, when an item is picked, and when the dialog is cancelled.
 */
package cz.dorvezo.content;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.text.SpannableString;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.util.ViewUtil;

import java.util.List;

public class CallChooseSimDialogActivity extends Activity {
    private static final Log LOG = new Log(CallChooseSimDialogActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String uriString = getIntent().getStringExtra("URI");
        if (uriString == null) {
            reportErrorAndFinish("Key in extras is missing!");
            return;
        }
        List<PhoneAccountHandle> androidPhoneAccountHandles = TelecomUtil.getAndroidPhoneAccountHandles();
        if (androidPhoneAccountHandles == null || androidPhoneAccountHandles.isEmpty()) {
            reportErrorAndFinish("Failed to obtain sim account handles!");
            return;
        }
        final Uri uri = Uri.parse(uriString);
        // The array order matches names and items, so the dialog's which index picks the right
        // handle in the click listener.
        PhoneAccountHandle[] accounts = androidPhoneAccountHandles.toArray(new PhoneAccountHandle[0]);
        final CharSequence[] names = TelecomUtil.getAccountNamesForHandles(accounts);

        SpannableString[] items = new SpannableString[androidPhoneAccountHandles.size()];
        // iPhone always equals i, and items is sized from the same list, so each account name
        // fills one slot.
        for (int i = 0, iPhone = 0; i < accounts.length; i++, iPhone++) {
            items[iPhone] = new SpannableString(names[i]);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(items, (di, which) -> {
                    TelecomUtil.callWithAccount(uri, accounts[which]);
                    // Finishing right after placing the call closes the activity once the choice
                    // is made.
                    finish();
                })
                .setOnCancelListener((di) -> finish())
                .create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }

    private void reportErrorAndFinish(String message) {
        LOG.error(message);
        finish();
    }
}
