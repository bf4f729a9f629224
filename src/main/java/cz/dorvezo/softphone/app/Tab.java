package cz.dorvezo.softphone.app;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The tabs of the home screen; {@link #tag} is the name used in the tabOrder setting and in URL commands.
 */
public enum Tab implements Parcelable {
    KEYPAD("keypad", OrderPolicy.HIGH),
    QUICK_DIAL("quickdial", OrderPolicy.MEDIUM),
    HISTORY("history", OrderPolicy.HIGH),
    CONTACTS("contacts", OrderPolicy.HIGH),
    MESSAGES("messages", OrderPolicy.MEDIUM),
    CONFERENCING("conferencing", OrderPolicy.LOW),
    BROWSER("browser", OrderPolicy.LOW);

    /** Which tabs stay when there are more tabs than room on the screen: the lower order, the sooner. */
    public enum OrderPolicy {
        HIGH(0), MEDIUM(1), LOW(2);

        public final Integer order;

        OrderPolicy(int order) {
            this.order = order;
        }
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            // Tabs are parcelled by ordinal, so reordering the constants changes what a parcelled
            // tab reads back as.
            return Tab.values()[in.readInt()];
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    /**
     * Must stay lower case: from() lower-cases its input before comparing.
     */
    public final String tag;
    public final OrderPolicy defaultOrderPolicy;

    Tab(String tag, OrderPolicy defaultOrderPolicy) {
        this.tag = tag;
        this.defaultOrderPolicy = defaultOrderPolicy;
    }

    public static Tab from(String tag) {
        if (tag == null)
            return null;
        // Trimmed and lower-cased with Locale.ROOT, so " Keypad " matches KEYPAD; null or an
        // unknown tag gives null.
        String name = tag.trim().toLowerCase(Locale.ROOT);
        for (Tab tab : values()) {
            if (tab.tag.equals(name))
                return tab;
        }
        return null;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
