/*
 * Chooses between the server call logs and the local event store by looking at the default
 * account. It also collects history actions shared by the fragments: calling back, listing a
 * group's accounts and checking for protected recordings.
 */
package cz.dorvezo.softphone.history;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.history.fragment.BroadsoftHistoryFragment;
import cz.dorvezo.softphone.history.fragment.HistoryFragment;
import cz.dorvezo.softphone.util.Utils;

import java.util.ArrayList;
import java.util.Set;

public final class HistoryUtil {
    private static final String EVENT_SOURCES = "local:all,local:missed,local:recorded";
    private static final String BROADSOFT_SOURCES = "broadsoft:all,broadsoft:placed,broadsoft:received,broadsoft:missed";

    private HistoryUtil() {
    }

    /**
     * The history is read from the Broadsoft XSI call logs when the default account names an XSI server,
     * from the local event store otherwise.
     */
    private static boolean isBroadsoftHistory() {
        AccountXml account = Instance.Registration.getDefaultAccount();
        // A null account or an empty xsiUrl means the local event store.
        return account != null && !TextUtils.isEmpty(account.getString("xsiUrl"));
    }

    public static HomeFragment getHistoryFragment() {
        return isBroadsoftHistory() ? new BroadsoftHistoryFragment() : new HistoryFragment();
    }

    /** Filters offered, as "source:filter" pairs separated by commas. */
    public static String getHistorySources() {
        return isBroadsoftHistory() ? BROADSOFT_SOURCES : EVENT_SOURCES;
    }

    public static void performCallAction(StreamParty party, String lastDialAccount, DialActionSet actionSet) {
        if (party == null) {
            return;
        }
        // With the call-back-using-same-account setting on, the call goes out through
        // lastDialAccount; otherwise the account passed to Utils is null.
        if (SoftphoneGuiContext.instance().callBackUsingSameAccount.get()) {
            callUsingSameAccount(lastDialAccount, party, actionSet);
        } else {
            Utils.performCallAction(party, actionSet, "history", null);
        }
    }

    public static void callUsingSameAccount(String accountId, StreamParty party, DialActionSet actionSet) {
        Utils.performCallAction(party, actionSet, "history", accountId);
    }

    public static ArrayList<String> getHistoryGroupAccounts(HistoryGroup group) {
        ArrayList<String> accounts = new ArrayList<>();
        for (CallEvent event : group) {
            String name = event.getAccountName();
            // Names keep the group's order, latest first, with empty and repeated names left out.
            if (!TextUtils.isEmpty(name) && !accounts.contains(name)) {
                accounts.add(name);
            }
        }
        return accounts;
    }

    public static boolean hasRecordingProtected(HistoryGroup group) {
        for (CallEvent event : group) {
            // Counts only events that both have a recording and have it protected.
            if (event.hasRecording() && event.hasRecordingProtected()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRecordingProtectedByIds(Set<Long> eventIds) {
        // An empty set answers false without querying the store.
        if (eventIds.isEmpty()) {
            return false;
        }
        CallEventQuery query = new CallEventQuery();
        // The store filters by these ids and by protected recordings, so any returned event means
        // at least one of them is protected.
        query.eventIds = eventIds.toArray(new Long[0]);
        query.withRecordingProtected = true;
        return Instance.Events.fetch(query).events.length > 0;
    }
}
