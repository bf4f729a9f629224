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

    @JNI
    private native void construct(MergeableNodeAttributes atts);

    @Override
    @JNI
    public native ActionButtonItem clone();

    @Override
    @JNI
    public native String getId();

    @JNI
    public native String getDisplayName();

    @JNI
    public native String getTextColor(Style style);

    @JNI
    public native String getBackgroundColor(Style style);

    @JNI
    public native Condition[] getConditions();

    @JNI
    public native Action getAction();

    @JNI
    public native String getUri();

    @JNI
    public native String getDownloadedPortrait();

    @JNI
    public native String getDownloadedPortraitExt();

    WebServiceResponseCallback callback = s -> {

    };

    public File getDrawableFile()
    {
        if (TextUtils.isEmpty(getDownloadedPortrait())) {
            return null;
        }
        return GuiContext.instance().pathFromId(getDownloadedPortrait(), getDownloadedPortraitExt());
    }

    @JNI
    public native boolean startWebService(WebServiceResponseCallback rCallback);

    public boolean startWebService() { return startWebService(callback); }

    public boolean canShowActionItem(Call.State state){
        Condition[] conditions = getConditions();
        boolean canShow = true;
        for(Condition condition : conditions){
            switch (condition.type){
                case CallState:
                    String[] states = condition.value.split(",");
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
