/*
 * Gets the device's Firebase Cloud Messaging token and stores it as an SDK private value, both in
 * register() and whenever Firebase issues a new token, while incoming push messages go to
 * Application.handlePush. Both token writes are posted to AndroidUtil.handler instead of being
 * made directly in the Firebase callback.
 */
package cz.dorvezo.softphone.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.push.PushHandler;

/**
 * Push through Firebase Cloud Messaging: keeps the device's FCM token with the SDK (private value push/fcmToken),
 * which passes it to the accounts' push servers.
 */
public class FirebasePushHandler implements PushHandler {
    private static final Log LOG = new Log(FirebasePushHandler.class);

    @Override
    public void register() {
        try {
            // getToken completes asynchronously; a failed task or a null result is logged and
            // leaves the stored token as it was.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful() || task.getResult() == null) {
                    LOG.warning("FCM token not available: %s", task.getException());
                    return;
                }
                String token = task.getResult();
                LOG.info("FCM token obtained");
                AndroidUtil.handler.post(() -> Instance.Settings.setPrivateValue("push", "fcmToken", token));
            });
        } catch (IllegalStateException e) {
            LOG.warning("Firebase not initialized: %s", e);
        }
    }

    /** Receives the FCM messages (manifest: cz.dorvezo.softphone.push.FirebasePushHandler$Service) and new tokens. */
    public static class Service extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(@NonNull RemoteMessage message) {
            Application.handlePush(message);
        }

        @Override
        public void onNewToken(@NonNull String token) {
            // Called on token refresh; the new token goes through the same settings write as in
            // register().
            AndroidUtil.handler.post(() -> Instance.Settings.setPrivateValue("push", "fcmToken", token));
        }
    }
}
