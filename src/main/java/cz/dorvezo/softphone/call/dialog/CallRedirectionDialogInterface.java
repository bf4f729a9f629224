/*
 * Receives the dialog's messages on the caller's Handler, turns them into callbacks, and sends
 * replies back to the dialog. handleMessage routes OPTION_SELECTED to onOptionSelected and
 * ON_SHOW_DIALOG to onShowDialog, passing along the message's replyTo Messenger. Subclasses keep
 * that Messenger and hand it to showProgress or dismiss to drive the dialog.
 */
package cz.dorvezo.softphone.call.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class CallRedirectionDialogInterface implements Handler.Callback {
    /**
     * These message codes must match the switches in both this class and CallRedirectionDialog.
     * MESSAGE is the Bundle key for the boolean payload in both directions.
     */
    public static final int OPTION_SELECTED = -1;
    public static final int DISMISS = -3;
    public static final int SHOW_PROGRESS = -2;
    public static final int ON_SHOW_DIALOG = -4;
    public static final String MESSAGE = "message";

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        Messenger messenger = msg.replyTo;
        // Other codes are ignored. Returning false lets the Handler run its default handling as
        // well.
        switch (msg.what) {
            case OPTION_SELECTED:
                onOptionSelected(bundle.getBoolean(MESSAGE, false), messenger);
                break;
            case ON_SHOW_DIALOG:
                onShowDialog(messenger);
                break;
        }
        return false;
    }

    public void showProgress(boolean showProgress, Messenger responseMessenger) {
        // A null Messenger, as when a message carried no replyTo, makes this do nothing, and send
        // failures are dropped.
        if (responseMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, SHOW_PROGRESS);
        Bundle data = new Bundle();
        data.putBoolean(MESSAGE, showProgress);
        message.setData(data);
        try {
            responseMessenger.send(message);
        } catch (RemoteException ignored) {
        }
    }

    public void dismiss(Messenger responseMessenger) {
        if (responseMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, DISMISS);
        try {
            responseMessenger.send(message);
        } catch (RemoteException ignored) {
        }
    }

    public abstract void onOptionSelected(boolean redirect, Messenger responseMessenger);

    public void onShowDialog(Messenger responseMessenger) {
    }
}
