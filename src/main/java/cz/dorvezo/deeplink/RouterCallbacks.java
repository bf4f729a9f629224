/*
 * Callbacks that RouterActivity invokes with routing results, one per kind of link;
 * onMalformedInput receives the URI that failed parsing.
 */
package cz.dorvezo.deeplink;

import android.net.Uri;

import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.libsoftphone.data.DialAction;

/**
 * For more info regarding deeplink routing see {@link RouterActivity}.
 */
public interface RouterCallbacks {

    void onPhoneNumber(TelecomNumber telecomNumber, DialAction dialAction);

    void onCloudAccount(CloudAccount account);

    /**
     * security is true when the link's scheme ends with "s".
     */
    void onProvisioning(Uri uri, boolean security);

    void onCommand(Uri uri);

    void onMalformedInput(Uri uri);
}
