/*
 * Static helpers for the softphone GUI. They place calls through the GUI call handler with a dial
 * action set, find one-to-one event streams for numbers, turn stored dial action ids into buttons
 * that dial, and clean phone numbers. They also build contact-insert intents and browser
 * fragments, map registration state to colors, icons and labels, and adjust activities and
 * toolbars. Both performCallAction overloads share one path: the party overload feeds its address
 * into the uri overload, which builds an outgoing CallEvent and hands it to the call handler, and
 * addActionViews reaches the same path from each button click.
 */
package cz.dorvezo.softphone.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.browser.BrowserFragment;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.theme.Theme;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

    private static final Log LOG = new Log(Utils.class);

    /** Places a call (or the other dial action of the set) to the party's current address. */
    public static void performCallAction(StreamParty party, DialActionSet actionSet, String source, String accountId) {
        // The party's current transport uri is used; an empty one turns the call into a no-op.
        performCallAction(party.getCurrentTransportUri(), actionSet, source, accountId);
    }

    /**
     * Places a call to the uri with the dial action the set names for the account's type,
     * through the GUI call handler. With no account given, the default account dials.
     */
    public static void performCallAction(String uri, DialActionSet actionSet, String source, String accountId) {
        // An empty or null uri returns quietly, without a log.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // A null accountId falls back to the default account id, which may itself be null.
        final String dialAccountId = accountId != null ? accountId : Instance.Registration.getDefaultAccountId();
        final AccountXml account = dialAccountId != null ? Instance.Registration.getAccount(dialAccountId) : null;
        // A missing account does not stop the call. It goes on with dialAccountId, possibly null,
        // and the set is asked for the action of a null account type.
        if (account == null) {
            LOG.warning("No account to dial %s from %s, the default one is used", uri, source);
        }
        final StreamParty party = getStreamParty(uri, dialAccountId);
        final CallEvent call = new CallEvent();
        call.setAccount(dialAccountId);
        call.setDirection(2);
        call.addRemoteUser(party.toRemoteUser());
        // The set as JSON and the source tag travel with the call event as transients.
        call.transients.put("dialAction", actionSet.asJson());
        call.transients.put("source", source);
        GuiContext.instance().getCallHandler().call(call, dialAccountId, actionSet.dialActionForAccountType(account != null ? account.getTypeId() : null));
    }

    public static StreamParty getStreamParty(String uri, String accountId) {
        StreamParty party = new StreamParty();
        party.setCurrentTransportUri(uri);
        // The party is matched against the given account, which may be null.
        party.match(accountId);
        return party;
    }

    /** The one-to-one stream of the party: the stored one, or the stream keyed by the party's uri. */
    public static EventStream getEventStream(StreamParty party) {
        StreamQuery query = new StreamQuery();
        // Queries events by the party's generic uri. The first stream that is not a group stream
        // wins, so a group conversation the party belongs to is not taken for the one-to-one one.
        query.withParties = new String[]{party.genericUri};
        StreamFetchResult fetch = Instance.Events.fetch(query);
        if (fetch != null && fetch.streams != null) {
            for (EventStream stream : fetch.streams) {
                if (!stream.isGroupStream()) {
                    return stream;
                }
            }
        }
        return EventStream.load(party.genericUri);
    }

    /**
     * Appends to the caller's list: stored streams by key first, skipping keys that load nothing,
     * then one stream per contact number, in order. There is no deduplication, so a stream listed
     * as a key and also found by number appears twice.
     */
    public static void setupEventStreams(List<EventStream> eventStreams, List<String> contactNumbers,
                                         List<String> messageStreams, String accountId) {
        if (messageStreams != null) {
            for (String key : messageStreams) {
                EventStream stream = EventStream.load(key);
                if (stream != null) {
                    eventStreams.add(stream);
                }
            }
        }
        if (contactNumbers != null) {
            for (String number : contactNumbers) {
                eventStreams.add(getEventStream(getStreamParty(number, accountId)));
            }
        }
    }

    /** Keeps only the dialable characters of a phone number; other addresses (sip uris, names) stay as they are. */
    public static String stripNumber(String number, String defaultValue) {
        // "+1 (555) 123-4567" passes the pattern and becomes "+15551234567". "alice" fails the
        // pattern and is returned unchanged. "()-" passes but strips to nothing, so the default
        // comes back.
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        if (!number.matches("[+0-9*#()\\-./ ]+")) {
            return number;
        }
        String stripped = number.replaceAll("[^+0-9*#]", "");
        return TextUtils.isEmpty(stripped) ? defaultValue : stripped;
    }

    /** Dial actions stored in the key as a comma separated list of their ids. */
    public static ArrayList<DialAction> loadDialActions(Preferences.Key<String> key) {
        // For a value "a, b ,a", the ids a and b are each added once, in first-seen order. Ids
        // that map to nothing, OFF and repeats are dropped, and an empty value gives an empty
        // list.
        ArrayList<DialAction> actions = new ArrayList<>();
        String value = key.get();
        if (TextUtils.isEmpty(value)) {
            return actions;
        }
        for (String id : value.split(",")) {
            DialAction action = DialAction.from(id.trim());
            if (action != null && action != DialAction.OFF && !actions.contains(action)) {
                actions.add(action);
            }
        }
        return actions;
    }

    /** Adds one button per dial action to the container; a click performs it on the uri. */
    public static void addActionViews(ViewGroup container, String uri, boolean isSmart, List<DialAction> actions,
                                      LayoutInflater inflater, int layoutRes, int color, String source) {
        // Clearing first lets a repeated call replace the buttons instead of adding more.
        container.removeAllViews();
        for (DialAction action : actions) {
            View view = inflater.inflate(layoutRes, container, false);
            // Label and color are applied only when the layout root is a TextView. Other views
            // still get the description and the click.
            if (view instanceof TextView) {
                ((TextView) view).setText(action.getLabel());
                ((TextView) view).setTextColor(color);
            }
            view.setContentDescription(action.getLabel());
            // Each click dials with a set holding just this action and no account, so the default
            // account dials.
            view.setOnClickListener(v -> performCallAction(uri, DialActionSet.dialActionSetForDialAction(action), source, null));
            container.addView(view);
        }
        // The container is hidden when there are no actions.
        container.setVisibility(actions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static Drawable getSmartContactDrawable(String countryOlympicCode) {
        if (TextUtils.isEmpty(countryOlympicCode)) {
            return null;
        }
        // The flag drawable is looked up by the lowercased code; an empty code gives null.
        return Theme.getDrawable("@flag_" + countryOlympicCode.toLowerCase(java.util.Locale.ROOT));
    }

    public static Intent getIntentToInsertContact(String displayName) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (!TextUtils.isEmpty(displayName)) {
            // Uses the same character set as stripNumber: "+420 123" goes in as a phone number,
            // while "Reception" goes in as a name.
            if (displayName.matches("[+0-9*#()\\-./ ]+")) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, displayName);
            } else {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
            }
        }
        return intent;
    }

    public static HomeFragment createBrowserFragment(String url) {
        // The BrowserFragment is returned as a HomeFragment, so the caller can treat it as one.
        BrowserFragment fragment = new BrowserFragment();
        fragment.setUrl(url);
        return fragment;
    }

    /** Base url of the browser tab, with the default account's parameters filled in. */
    public static String getTabUrl() {
        String url = SoftphoneGuiContext.instance().customTabUrl.get();
        // A null or empty url is returned as it is, without substitution.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        AccountXml account = Instance.Registration.getDefaultAccount();
        // Parameters come from the default account's XML, or from null when there is no default
        // account.
        return SoftphoneGuiContext.instance().replaceUrlParameters(url, account != null ? account.getXml() : null, null);
    }

    public static List<Integer> getRegistrationStateColorArray(RegistrationState state) {
        // Each settled state maps to a single color. Any other state gets the two-color list
        // below, registered color first.
        if (state == RegistrationState.Registered) {
            return Collections.singletonList(Theme.getColorInt("@status_registered"));
        } else if (state == RegistrationState.NotRegistered) {
            return Collections.singletonList(Theme.getColorInt("@status_error"));
        } else if (state == RegistrationState.None) {
            return Collections.singletonList(Theme.getColorInt("@status_none"));
        }
        // registering or unregistering: the colors alternate
        List<Integer> colors = new ArrayList<>();
        colors.add(Theme.getColorInt("@status_registered"));
        colors.add(Theme.getColorInt("@status_none"));
        return colors;
    }

    public static int getRegistrationStateIcon(RegistrationState state) {
        // Only Registered gets the call icon; every other state shares the neutral one.
        return state == RegistrationState.Registered ? cz.dorvezo.gui.softphone.R.drawable.ic_notification_call
                : cz.dorvezo.gui.softphone.R.drawable.account_status_none;
    }

    public static String getRegistrationStateLabel(AccountXml account, RegistrationState state) {
        // With no account, the "no account" label is shown whatever the state.
        if (account == null) {
            return AndroidUtil.getString(cz.dorvezo.gui.softphone.R.string.registration_state_no_account);
        }
        return state.getLabel();
    }

    /** The account's title is shown when more than one account is enabled. */
    public static boolean showAccountTitle() {
        int[] enabled = Instance.Registration.getEnabledAccountIndexes();
        // A null array or a single enabled account hides the title.
        return enabled != null && enabled.length > 1;
    }

    public static boolean isAppInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground counts as background, including a visible but not
        // foreground process.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static void setExcludeFromRecents(Activity activity, boolean exclude) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // Only the app task whose id equals the activity's task id is changed. If none matches,
        // nothing happens.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo() != null && task.getTaskInfo().id == activity.getTaskId()) {
                task.setExcludeFromRecents(exclude);
            }
        }
    }

    public static void setupTooltipForCloseIcon(Toolbar toolbar) {
        // The navigation button is found by its content description, so any other child with the
        // same description gets the tooltip too. A null navigation description matches nothing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child.getContentDescription() != null
                    && TextUtils.equals(child.getContentDescription(), toolbar.getNavigationContentDescription())) {
                TooltipCompat.setTooltipText(child, toolbar.getNavigationContentDescription());
            }
        }
    }

    /** A stable notification id for the string. */
    public static int getUniqueIdFromString(String value) {
        // Masking the sign bit keeps the id non-negative: a hash of -5 becomes 2147483643. Null
        // gives 0, and different strings can share an id.
        return value == null ? 0 : value.hashCode() & 0x7fffffff;
    }

    public static String getSHA1(byte[] data) {
        try {
            // Produces 40 lowercase hex digits. Format gives each byte two digits even when
            // negative, so -1 prints as ff.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
