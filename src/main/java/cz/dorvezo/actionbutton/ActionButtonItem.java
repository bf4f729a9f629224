/*
 * Wraps one configurable action button whose settings are string values stored under the keys in
 * KEYS and read through getString. getConditions parses the conditions string into typed Condition
 * objects, and canShowActionItem checks those against the given call state and the current
 * network; every condition must hold for the button to show. startWebService picks a URL from the
 * action or the uri, fetches it on a new thread and passes the body, or null after an I/O error,
 * to a callback posted through AndroidUtil.handler.
 */
package cz.dorvezo.actionbutton;

import android.text.TextUtils;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;
import cz.dorvezo.libsoftphone.network.Network;

import java.io.File;

public class ActionButtonItem extends MergeableXml
{
    @JNI
    protected ActionButtonItem()
    {
    }

    public ActionButtonItem(MergeableNodeAttributes atts)
    {
        construct(atts);
    }

    private MergeableNodeAttributes mAttributes;

    /**
     * Every key the item copies, loads and saves; clone, ActionButtonStorage.read and
     * ActionButtonStorage.save all iterate this array, so a setting whose key is missing here is
     * dropped by all three.
     */
    static final String[] KEYS = {"id", "displayName", "uri", "textColor", "textColorPressed",
            "backgroundColor", "backgroundColorPressed", "conditions", "actionType", "action", "portrait", "portraitExt"};

    @JNI
    private void construct(MergeableNodeAttributes atts) {
        mAttributes = atts;
    }

    @Override
    @JNI
    public ActionButtonItem clone() {
        // The copy shares the same attributes object and then receives every KEYS value from this
        // item, with null passed as the merge attributes.
        ActionButtonItem item = new ActionButtonItem(mAttributes);
        item.mergeValues(this, KEYS, null);
        return item;
    }

    @Override
    @JNI
    public String getId() {
        return getString("id");
    }

    @JNI
    public String getDisplayName() {
        return getString("displayName");
    }

    @JNI
    public String getTextColor(Style style) {
        // Only Style.Pressed selects the pressed key; any other style, including null, falls back
        // to the normal color.
        return getString(style == Style.Pressed ? "textColorPressed" : "textColor");
    }

    @JNI
    public String getBackgroundColor(Style style) {
        return getString(style == Style.Pressed ? "backgroundColorPressed" : "backgroundColor");
    }

    @JNI
    public Condition[] getConditions() {
        // "CallState=Established,Ringing;NetworkType=wifi"
        java.util.ArrayList<Condition> list = new java.util.ArrayList<>();
        String conditions = getString("conditions");
        if (!TextUtils.isEmpty(conditions)) {
            for (String part : conditions.split(";")) {
                int eq = part.indexOf('=');
                // A part with no '=' (eq is -1) or an empty key (eq is 0) is skipped without
                // error.
                if (eq <= 0) {
                    continue;
                }
                // Keys match enum names case-insensitively, so "networktype=wifi" gives key
                // "networktype" at eq 11 and value "wifi"; a key matching no type is silently
                // dropped.
                for (Condition.Type type : Condition.Type.values()) {
                    if (type.name().equalsIgnoreCase(part.substring(0, eq).trim())) {
                        list.add(new Condition(type, part.substring(eq + 1).trim()));
                    }
                }
            }
        }
        return list.toArray(new Condition[0]);
    }

    @JNI
    public Action getAction() {
        return new Action(Action.Type.from(getString("actionType")), getString("action"));
    }

    @JNI
    public String getUri() {
        return getString("uri");
    }

    @JNI
    public String getDownloadedPortrait() {
        return getString("portrait");
    }

    @JNI
    public String getDownloadedPortraitExt() {
        return getString("portraitExt");
    }

    /**
     * Empty callback that the no-argument startWebService passes on, so that overload fetches the
     * URL and discards the response.
     */
    WebServiceResponseCallback callback = s -> {

    };

    public File getDrawableFile()
    {
        // With no portrait id there is nothing to resolve, so null is returned before GuiContext
        // is asked for a path.
        if (TextUtils.isEmpty(getDownloadedPortrait())) {
            return null;
        }
        return GuiContext.instance().pathFromId(getDownloadedPortrait(), getDownloadedPortraitExt());
    }

    @JNI
    public boolean startWebService(WebServiceResponseCallback rCallback) {
        final Action action = getAction();
        // The action value wins only for a WebService action with a non-empty value; any other
        // action type, or an empty value, falls back to the uri setting.
        final String url = action.type == Action.Type.WebService && !TextUtils.isEmpty(action.value) ? action.value : getUri();
        if (TextUtils.isEmpty(url)) {
            // Returning false here means no thread is started and the callback is never called.
            return false;
        }
        new Thread(() -> {
            String response = null;
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                try {
                    response = cz.dorvezo.ali.Util.readString(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
            } catch (java.io.IOException e) {
                // Any I/O failure, from opening the connection or reading the stream, reaches the
                // callback as a null response rather than an exception.
                response = null;
            }
            final String result = response;
            // The result is handed to the callback through the shared handler instead of being
            // delivered on the worker thread.
            cz.dorvezo.ali.AndroidUtil.handler.post(() -> rCallback.onResponse(result));
        }).start();
        // True only means the request thread was started, not that the request succeeded.
        return true;
    }

    public boolean startWebService() { return startWebService(callback); }

    public boolean canShowActionItem(Call.State state){
        Condition[] conditions = getConditions();
        boolean canShow = true;
        for(Condition condition : conditions){
            switch (condition.type){
                case CallState:
                    String[] states = condition.value.split(",");
                    // Each comma-separated state is compared by exact, case-sensitive equality
                    // with the enum name, so "established" does not match Established.
                    boolean conditionFulfilled = states.length > 0 ? false : true;
                    for(String stateConfValue : states){
                        if(state.name().equals(stateConfValue)){
                            conditionFulfilled = true;
                            break;
                        }
                    }
                    canShow &= conditionFulfilled;
                    break;
                case NetworkType:
                    Network network = Instance.Network.get();
                    if (Network.Wifi.name().equalsIgnoreCase(condition.value)) {
                        canShow &= network == Network.Wifi;
                    } else if (Network.Cellular.name().equalsIgnoreCase(condition.value)) {
                        canShow &= network == Network.Cellular;
                    } else if ("any".equalsIgnoreCase(condition.value)) {
                        canShow &= network == Network.Wifi || network == Network.Cellular;
                    } else {
                        // Any value other than wifi, cellular or any, in any case, requires that
                        // there be no network at all.
                        canShow &= network == Network.None;
                    }
                    break;
            }
        }
        return canShow;
    }

    public static final String ACTION_VALUE_ANSWER = "answer";
    public static final String ACTION_VALUE_REJECT = "reject";
    public static final String ACTION_VALUE_HANGUP = "hangup";
}
