/*
 * Finds the app's install referrer string once and makes it available both in a static field and,
 * through native_setCampaignTrackingUrl, in the private "campaign" settings. fetchReferrerInfo is
 * the entry point and checks three sources in order: the in-memory value, the SharedPreferences
 * copy, and then the Play Install Referrer service. The service answers asynchronously, and a
 * successful answer is written to both preferences and memory. sReferrerClient and shouldFetchUrl
 * are shared static state that prevent overlapping queries and limit the service to one query plus
 * one retry per process.
 */
package cz.dorvezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;

public class CampaignUtil {
    /**
     * Name of the private SharedPreferences file that holds the referrer across process restarts.
     */
    public static final String CAMPAIGN_RECEIVER_PREFERENCES = "CAMPAIGN_RECEIVER_PREFERENCES";
    /**
     * Key under which the referrer string is stored in that file.
     */
    public static final String CAMPAIGN_URL = "campaign_url";

    private static final Log LOG = new Log(CampaignUtil.class);

    /**
     * Non-null only while a connection to the referrer service is open or pending, so a non-null
     * value tells fetchReferrerInfo that a query is already running; the setup callback resets it
     * to null.
     */
    private static InstallReferrerClient sReferrerClient;
    /**
     * Cached referrer; null means it has not yet been loaded from preferences or received from the
     * service.
     */
    private static String sCampaignTrackingUrl;

    /**
     * Starts true and is cleared once the service gives a final answer, or after the single retry
     * is scheduled, so later calls in the same process do not open new connections.
     */
    private static boolean shouldFetchUrl = true;

    /**
     * Returns null until fetchReferrerInfo has found a stored value or the service callback has
     * delivered one.
     */
    public static String getCampaignTrackingUrl()
    {
        return sCampaignTrackingUrl;
    }

    /**
     * Stores the referrer to the app's shared preferences.
     * @param referrer provided by Google install tracking API
     */
    private static void saveCampaignTrackingUrl(String referrer)
    {
        Context context = AndroidUtil.getApplicationContext();
        SharedPreferences campaignTracking = context.getSharedPreferences(CAMPAIGN_RECEIVER_PREFERENCES, Context.MODE_PRIVATE);
        // Null or empty referrers are not persisted, so after a restart loadReferrer returns null
        // and the service is queried again.
        if (!TextUtils.isEmpty(referrer))
        {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            campaignTracking.edit().putString(CAMPAIGN_URL, referrer).apply();
        }
    }

    private static String loadReferrer()
    {
        Context context = AndroidUtil.getApplicationContext();
        SharedPreferences campaignTracking = context.getSharedPreferences(CAMPAIGN_RECEIVER_PREFERENCES, Context.MODE_PRIVATE);
        // Returns null when nothing was ever saved, which fetchReferrerInfo treats as "ask the
        // service".
        return campaignTracking.getString(CAMPAIGN_URL, null);
    }

    private static void setCampaignTrackingUrl(String referrer)
    {
        sCampaignTrackingUrl = referrer;
        // Every change to the field is also pushed to the native settings so both copies stay
        // equal.
        native_setCampaignTrackingUrl(referrer);
    }

    /**
     * Takes the referrer from memory or storage if available, otherwise fetches it
     * from the Google Play Install Referrer API and stores it.
     */
    public static void fetchReferrerInfo() {
        // A cached or stored value is re-published on every call, so the native setting is
        // refreshed even when no query is needed.
        if (sCampaignTrackingUrl == null)
        {
            // Assigns the stored value to the field directly, so a hit here skips the service
            // entirely.
            sCampaignTrackingUrl = loadReferrer();

            if (sCampaignTrackingUrl == null)
            {
                // A live client means an earlier call's connection has not finished its setup
                // callback yet.
                if (sReferrerClient == null)
                {
                    if (shouldFetchUrl)
                    {
                        sReferrerClient =
                                InstallReferrerClient.newBuilder(AndroidUtil.getApplicationContext()).build();

                        // The result arrives later on the listener; fetchReferrerInfo returns
                        // before any referrer is known.
                        sReferrerClient.startConnection(new InstallReferrerStateListener() {
                            @Override
                            public void onInstallReferrerSetupFinished(int responseCode) {
                                switch (responseCode)
                                {
                                    case InstallReferrerClient.InstallReferrerResponse.OK:
                                        try
                                        {
                                            if (sReferrerClient != null)
                                            {
                                                ReferrerDetails details = sReferrerClient.getInstallReferrer();
                                                String referrerUrl = details.getInstallReferrer();
                                                if (referrerUrl != null)
                                                {
                                                    saveCampaignTrackingUrl(referrerUrl);
                                                    setCampaignTrackingUrl(referrerUrl);
                                                }
                                                // Set even when the referrer is null, so a
                                                // successful but empty answer is not requested again
                                                // in this process.
                                                shouldFetchUrl = false;
                                            }
                                            else
                                            {
                                                LOG.debug("Error Fetching referrer info.  ReferrerClient is null");
                                            }

                                        }
                                        catch (RemoteException e)
                                        {
                                            LOG.debug("Exception while getting install referrer:\n" + e);
                                        }
                                        break;

                                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                                        // These codes are treated as final, so no further attempt
                                        // is made in this process.
                                        shouldFetchUrl = false;
                                        LOG.debug("Reached error state when fetching referrer info, response code " + responseCode);
                                        break;

                                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                                        // Retries after 5000 ms. By then the code below has reset
                                        // sReferrerClient to null and shouldFetchUrl is still
                                        // true, so the nested call opens a new connection.
                                        // Clearing the flag afterwards blocks a third attempt if
                                        // that retry also disconnects.
                                        AndroidUtil.handler.postDelayed(() -> {
                                            fetchReferrerInfo();
                                            // Allow only this one retry.
                                            shouldFetchUrl = false;
                                        }, 5000);
                                        break;
                                }

                                // Runs for every response code, including unhandled ones. It
                                // closes the connection and releases the client so a later call is
                                // not stopped by the "already fetching" check.
                                if (sReferrerClient != null && sReferrerClient.isReady()) {
                                    sReferrerClient.endConnection();
                                }
                                sReferrerClient = null;
                            }

                            @Override
                            public void onInstallReferrerServiceDisconnected() {
                                // This does not need to be handled here.
                            }
                        });
                    }
                    else
                    {
                        LOG.debug("We already attempted to fetch referrer info, returning.");
                    }
                }
                else
                {
                    LOG.debug("Already fetching referrer info, returning.");
                }
            }
            else
            {
                LOG.debug("Already have referrer info, returning.");
                setCampaignTrackingUrl(sCampaignTrackingUrl);
            }
        }
        else
        {
            LOG.debug("Already have referrer info, returning.");
            setCampaignTrackingUrl(sCampaignTrackingUrl);
        }
    }

    @JNI
    public static void native_setCampaignTrackingUrl(String referrer) {
        // When Instance.preferences is null the value is not written, and nothing is retried from
        // here.
        if (Instance.preferences != null)
            Instance.Settings.setPrivateValue("campaign", "trackingUrl", referrer);
    }
}
