// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

import android.os.Parcel;
import android.os.Parcelable;

/** How a number is dialled. */
public enum DialAction implements Parcelable {
    AUTO_CALL("autoCall", "Call"),
    VOICE_CALL("voiceCall", "Voice call"),
    VIDEO_CALL("videoCall", "Video call"),
    GSM_CALL("gsmCall", "Cellular call"),
    WEB_CALLBACK("webCallback", "Web callback"),
    CALL_THROUGH("callThrough", "Call through"),
    TEXT("text", "Message"),
    SHOW_OPTIONS("showOptions", "Show options"),
    OFF("off", "Off");

    public final String id;
    private final String mLabel;

    DialAction(String id, String label) {
        this.id = id;
        mLabel = label;
    }

    /** The action of the id, null when there is none. */
    public static DialAction from(String id) {
        if (id == null)
            return null;
        for (DialAction action : values()) {
            if (action.id.equalsIgnoreCase(id.trim()) || action.name().equalsIgnoreCase(id.trim()))
                return action;
        }
        return null;
    }

    public static boolean isEmpty(DialAction action) {
        return action == null || action == OFF;
    }

    public boolean is(String id) {
        return this.id.equalsIgnoreCase(id);
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<DialAction> CREATOR = new Creator<DialAction>() {
        @Override
        public DialAction createFromParcel(Parcel source) {
            return from(source.readString());
        }

        @Override
        public DialAction[] newArray(int size) {
            return new DialAction[size];
        }
    };
}
