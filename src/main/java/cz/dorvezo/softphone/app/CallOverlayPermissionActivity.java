/*
 * Asks the user once to grant the system overlay permission so in-call video can be shown outside
 * the app. A "shown" flag is kept in private settings under HIVE_NAME/KEY_NAME. onCreate finishes
 * at once if the flag is already true; otherwise it shows a dialog. Grant opens the system overlay
 * settings page, and on return the overlay manager is told to post its message. A dismissed dialog
 * stores the flag when the checkbox was ticked, then stops the call-button and video services.
 */
package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.overlay.InCallOverlayManager;
import cz.dorvezo.softphone.service.CallActivityButtonService;
import cz.dorvezo.softphone.service.VideoService;
import cz.dorvezo.util.ViewUtil;

public class CallOverlayPermissionActivity extends Activity
{
    private static final String HIVE_NAME = "overlay_dialog";
    private static final String KEY_NAME = "dialog_shown";

    /**
     * True means the dialog should not appear again; it starts as the inverse of
     * shouldShowOverlayDialog and the checkbox then overwrites it.
     */
    private Boolean mDialogShown;
    private InCallOverlayManager mInCallOverlayManager;

    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mInCallOverlayManager = getService(InCallOverlayManager.class);
        // A stored "true" makes the activity close without any UI.
        mDialogShown = !shouldShowOverlayDialog();

        if(mDialogShown)
        {
            finish();
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.permission_needed);
        dialogBuilder.setPositiveButton(R.string.grant, (dialog, id) ->
        {
            // Set before the settings screen opens, so the overlay manager's flag is already set
            // while the user is away.
            mInCallOverlayManager.setDoNotShowOverlay(true);
            // The "package:" URI points the settings screen at this app's own entry rather than
            // the list of all apps.
            Intent resultIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(resultIntent, OVERLAY_PERMISSION_REQUEST_CODE);
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        View overlayDialog = inflater.inflate(R.layout.overlay_permission_dialog, null);
        AppCompatCheckBox dontAskCheckbox = overlayDialog.findViewById(R.id.check_dont_ask);
        // A tick only updates the field; the value is written to settings in the dismiss listener
        // below.
        dontAskCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> mDialogShown = isChecked);

        String message = AndroidUtil.getString(R.string.show_video_outside_message, AndroidUtil.getString(R.string.app_name));
        TextView messageTextView = overlayDialog.findViewById(R.id.overlay_dialog_message);
        messageTextView.setText(message);
        dialogBuilder.setView(overlayDialog);
        dialogBuilder.setNegativeButton(R.string.cancel, (dialogInterface, i) ->
        {
            dialogInterface.dismiss();
            finish();
        });
        dialogBuilder.setOnCancelListener(dialogInterface -> finish());
        dialogBuilder.setOnDismissListener(dialogInterface ->
        {
            // Only a true value is written, so unticking never stores "false" and nothing is
            // written then.
            if (mDialogShown)
            {
                Instance.Settings.setPrivateValue(HIVE_NAME, KEY_NAME, String.valueOf(mDialogShown));
            }
            // Both services are stopped through the handler, after the dismiss callback has
            // returned, on every dismissal whichever button was used.
            AndroidUtil.handler.post(() -> stopService(new Intent(this, CallActivityButtonService.class)));
            AndroidUtil.handler.post(() -> stopService(new Intent(this, VideoService.class)));
        });

        AlertDialog alertDialog = dialogBuilder.create();
        ViewUtil.setDialogShowListener(alertDialog);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // The result code is ignored; the overlay message is posted whether or not the
            // permission was granted.
            case OVERLAY_PERMISSION_REQUEST_CODE:
                mInCallOverlayManager.postShowOverlayMessage();
                this.finish();
                break;
        }
    }

    /**
     * Returns false when preferences are not loaded. Otherwise it returns true unless the stored
     * value parses as true. For example, a missing value gives true, while "true" or "TRUE" gives
     * false because parseBoolean ignores case.
     */
    public static boolean shouldShowOverlayDialog()
    {
        String dialogShown;
        return Instance.preferences != null
            && ((dialogShown = Instance.Settings.getPrivateValue(HIVE_NAME, KEY_NAME)) == null || !Boolean.parseBoolean(dialogShown));
    }
}
