package cz.dorvezo.softphone.telecom;

import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's phone accounts in the system's telecom framework.
 */
public class PhoneAccountUtil {
    private static final Log LOG = new Log(PhoneAccountUtil.class);

    /** Calls are shown by the system's call UI: the managed integration is on and its phone account registered. */
    public static boolean isSystemDialerIntegrationEnabled() {
        // Both are required: the switch alone is not enough without a registered phone account.
        return AndroidUtil.isSystemManagedCallIntegrationEnabled() && TelecomUtil.findSystemManagedPhoneAccountHandle() != null;
    }

    /** Removes every phone account the app registered. */
    public static void unregisterAllPhoneAccounts() {
        Context context = AndroidUtil.getApplicationContext();
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecom == null)
            return;
        List<PhoneAccountHandle> handles = new ArrayList<>();
        try {
            // Self-managed accounts can be listed only from API 26 (O).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                handles.addAll(telecom.getSelfManagedPhoneAccounts());
            // A SecurityException here keeps whatever handles were collected before it.
            handles.addAll(telecom.getCallCapablePhoneAccounts());
        } catch (SecurityException e) {
            LOG.warning("Cannot list phone accounts: %s", e);
        }
        for (PhoneAccountHandle handle : handles) {
            // Only accounts whose component is in this app's package are removed.
            if (!context.getPackageName().equals(handle.getComponentName().getPackageName()))
                continue;
            LOG.info("Unregistering phone account %s", handle.getId());
            telecom.unregisterPhoneAccount(handle);
        }
    }
}
