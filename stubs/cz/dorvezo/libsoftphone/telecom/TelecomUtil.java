// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.telecom;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.List;

/** Helpers over Android's Telecom framework. */
public final class TelecomUtil {
    private static final Log LOG = new Log(TelecomUtil.class);

    private TelecomUtil() {
    }

    private static TelecomManager telecom() {
        return (TelecomManager) AndroidUtil.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
    }

    private static boolean canReadPhoneState() {
        return AndroidUtil.checkPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /** True when the device has Telecom's connection services (Android 8+ with telephony). */
    public static boolean canSupportCallIntegration() {
        PackageManager pm = AndroidUtil.getApplicationContext().getPackageManager();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (pm.hasSystemFeature(PackageManager.FEATURE_TELECOM)
                || pm.hasSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE));
    }

    /** The handle of this app's self-managed or system-managed phone account, null when not registered. */
    public static PhoneAccountHandle findSystemManagedPhoneAccountHandle() {
        TelecomManager telecom = telecom();
        if (telecom == null)
            return null;
        String packageName = AndroidUtil.getApplicationContext().getPackageName();
        try {
            for (PhoneAccountHandle handle : telecom.getSelfManagedPhoneAccounts()) {
                if (handle.getComponentName().getPackageName().equals(packageName))
                    return handle;
            }
            if (canReadPhoneState()) {
                for (PhoneAccountHandle handle : telecom.getCallCapablePhoneAccounts()) {
                    if (handle.getComponentName().getPackageName().equals(packageName))
                        return handle;
                }
            }
        } catch (SecurityException e) {
            LOG.warning("Cannot list phone accounts: %s", e);
        }
        return null;
    }

    /** The SIM (and other) phone accounts of the device that can place calls, not this app's. */
    public static List<PhoneAccountHandle> getAndroidPhoneAccountHandles() {
        List<PhoneAccountHandle> result = new ArrayList<>();
        TelecomManager telecom = telecom();
        if (telecom == null || !canReadPhoneState())
            return result;
        String packageName = AndroidUtil.getApplicationContext().getPackageName();
        try {
            for (PhoneAccountHandle handle : telecom.getCallCapablePhoneAccounts()) {
                if (!handle.getComponentName().getPackageName().equals(packageName))
                    result.add(handle);
            }
        } catch (SecurityException e) {
            LOG.warning("Cannot list phone accounts: %s", e);
        }
        return result;
    }

    public static CharSequence[] getAccountNamesForHandles(PhoneAccountHandle[] handles) {
        TelecomManager telecom = telecom();
        CharSequence[] names = new CharSequence[handles.length];
        for (int i = 0; i < handles.length; i++) {
            PhoneAccount account = telecom != null ? telecom.getPhoneAccount(handles[i]) : null;
            names[i] = account != null ? account.getLabel() : handles[i].getId();
        }
        return names;
    }

    /** Places a cellular call to the uri through the phone account. */
    public static void callWithAccount(Uri uri, PhoneAccountHandle handle) {
        Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        try {
            telecom().placeCall(uri, extras);
        } catch (SecurityException e) {
            LOG.error("Cannot place call to %s: %s", uri, e);
        }
    }

    public static boolean isEmergencyNumber(Uri uri) {
        TelephonyManager telephony = (TelephonyManager) AndroidUtil.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String number = uri.getSchemeSpecificPart();
        try {
            return telephony != null && number != null && telephony.isEmergencyNumber(number);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Hands the emergency call to the system dialler. */
    public static void performEmergencyCall(Uri uri) {
        try {
            telecom().placeCall(uri, new Bundle());
        } catch (SecurityException e) {
            AndroidUtil.getApplicationContext().startActivity(new android.content.Intent(
                    android.content.Intent.ACTION_DIAL, uri).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** True when another app has a call in progress. */
    public static boolean hasExternalCall() {
        TelecomManager telecom = telecom();
        try {
            return telecom != null && canReadPhoneState() && telecom.isInCall() && !ConnectionService.hasInstance();
        } catch (SecurityException e) {
            return false;
        }
    }
}
