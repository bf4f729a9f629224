// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Dial actions by account type; the type "" holds the action for any other type. */
public class DialActionSet {
    private final Map<String, DialAction> mActions = new LinkedHashMap<>();

    public DialActionSet() {
    }

    public void put(String accountType, DialAction action) {
        mActions.put(accountType == null ? "" : accountType, action);
    }

    /** The action for the account type, else the one for any type, else a voice call. */
    public DialAction dialActionForAccountType(String accountType) {
        DialAction action = accountType != null ? mActions.get(accountType) : null;
        if (action == null)
            action = mActions.get("");
        return action != null ? action : DialAction.VOICE_CALL;
    }

    /** The set as JSON text: account type to dial action id. */
    public String asJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, DialAction> e : mActions.entrySet())
                json.put(e.getKey(), e.getValue().id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static DialActionSet dialActionSetForDialAction(DialAction action) {
        DialActionSet set = new DialActionSet();
        set.put("", action);
        return set;
    }

    /** The set the preference of that name holds (a dial action id), else the one of the fallback. */
    private static DialActionSet fromPreference(String name, DialAction fallback) {
        DialAction action = null;
        Preferences preferences = Instance.preferences;
        if (preferences != null) {
            Object value = preferences.new Key<Object>(name).get();
            action = value instanceof DialAction ? (DialAction) value : value != null ? DialAction.from(value.toString()) : null;
        }
        return dialActionSetForDialAction(action != null ? action : fallback);
    }

    /** Dial actions of a tap on a number: preference "singleTapDialAction", a call by default. */
    public static DialActionSet dialActionSetForSingleTap() {
        return fromPreference("singleTapDialAction", DialAction.AUTO_CALL);
    }

    /** Preference "doubleTapDialAction", a video call by default. */
    public static DialActionSet dialActionSetForDoubleTap() {
        return fromPreference("doubleTapDialAction", DialAction.VIDEO_CALL);
    }

    /** Preference "longPressDialAction", the options by default. */
    public static DialActionSet dialActionSetForLongPress() {
        return fromPreference("longPressDialAction", DialAction.SHOW_OPTIONS);
    }
}
