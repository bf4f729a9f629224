/*
 * Holds the list of visible tabs and the tab the app opens on, and can be passed in a Parcel. The
 * tab list comes from a comma-separated string of tab tags, taken from the user's setting when set
 * and from the default setting otherwise. Each tag is parsed, and the tab is kept only if
 * shouldShowTab allows it. If more tabs remain than fit across the screen, they are sorted by
 * their default order policy. The initial tab is fixed at construction, and updateTabOrder
 * replaces only the tab list.
 */
package cz.dorvezo.softphone.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.jitsi.ConferencingUtil;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.util.Util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Stream;

import static cz.dorvezo.softphone.content.SoftphoneGuiContext.instance;

public class TabOrder implements Parcelable {

    private static final Log LOG = new Log(TabOrder.class);

    public static final Creator<TabOrder> CREATOR = new Creator<TabOrder>() {
        @Override
        public TabOrder createFromParcel(Parcel in) {
            // Reads the list and then the initial tab, the same order in which writeToParcel
            // writes them.
            return new TabOrder(in.readArrayList(Tab.class.getClassLoader()),
                    in.readParcelable(Tab.class.getClassLoader()));
        }

        @Override
        public TabOrder[] newArray(int size) {
            return new TabOrder[size];
        }
    };

    private List<Tab> mTabs; //all visible Tabs
    private final Tab mInitialTab;//initial cached Tab (initial = opened by app)

    public TabOrder(List<Tab> tabs, Tab initialTab) {
        mTabs = tabs;
        mInitialTab = initialTab;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeList(mTabs);
        dest.writeParcelable(mInitialTab, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TabOrder build() {
        List<Tab> tabs = getTabs();
        return new TabOrder(tabs, getInitialTabFromKeys(tabs));
    }


    public static List<Tab> getTabs() {
        String tabOrder = instance().userTabOrder.get();
        if (TextUtils.isEmpty(tabOrder)) {
            tabOrder = instance().tabOrder.get();
        }
        return getTabs(tabOrder);
    }

    @NonNull
    public static List<Tab> getTabs(String tabOrder) {
        List<Tab> tabs = new LinkedList<>();
        String[] tabTags = tabOrder.split(",");
        for (int i = 0; i < tabTags.length; i++) {
            Tab tab = Tab.from(tabTags[i]);
            if (tab != null && shouldShowTab(tab)) {
                tabs.add(tab);
            }
        }
        // getMaxTabs floors screen width divided by tab width; a width of 1080 with a tab width of
        // 200 gives 5, so a sixth visible tab triggers the sort.
        if (tabs.size() > getMaxTabs()) { // There are more tabs than it's possible to show on the screen
            // When the tabs fit on screen they keep the order of the string; otherwise they are
            // sorted by each tab's default order policy.
            Collections.sort(tabs, (tab1, tab2) -> tab1.defaultOrderPolicy.order.compareTo(tab2.defaultOrderPolicy.order));
        }
        return tabs;
    }

    public static int getMaxTabs() {
        return (int) Math.floor(AndroidUtil.getScreenWidth() / AndroidUtil.getDimension(R.dimen.tab_width));
    }

    public static boolean shouldShowTab(Tab tab) {
        // A tab missing from the default tabOrder setting is hidden even if the user's order lists
        // it.
        if (!instance().tabOrder.get().contains(tab.tag)) {
            return false;
        }
        switch (tab) {
            case CONTACTS:
                return Instance.Contacts.getSources().length > 0;
            case MESSAGES:
                return MessageUtil.shouldShowSmsTab();
            case CONFERENCING:
                return ConferencingUtil.isEnabled();
            case BROWSER:
                // The browser tab needs a configured custom URL, the external browser option
                // turned off and an available WebView.
                return !TextUtils.isEmpty(instance().customTabUrl.get()) &&
                        !instance().externalBrowserTab.get() &&
                        Util.isWebViewAvailable();
            default:
                return true;
        }
    }

    public void updateTabOrder(String customTabOrder) {
        // mInitialTab is final and is not recomputed here, so it may no longer be in the new list,
        // and getInitialTabPos then returns -1.
        mTabs = TabOrder.getTabs(customTabOrder);
    }

    public static Tab getInitialTabFromKeys(List<Tab> tabs) {
        // Determine what tab we should be running
        // and map the parameter to it.
        final Tab startTab = Tab.from(instance().initialTab.get());
        boolean hasTab = tabs.stream().anyMatch(t -> t == startTab);
        if (!hasTab) {
            LOG.error("Invalid or disabled initial tab: %s", startTab != null ? startTab.tag : null);
            // Falls back to the keypad when the configured tag does not parse or names a tab that
            // is not visible; the keypad itself is not checked against the list.
            return Tab.KEYPAD;
        }
        return startTab;
    }

    public Tab getInitialTab() {
        return mInitialTab;
    }

    public int getInitialTabPos() {
        return getTabPosition(mInitialTab);
    }

    public Tab tabForPosition(int position) {
        Tab tab = null;
        if (position >= 0 && position < mTabs.size()) {
            tab = mTabs.get(position);
        }
        return tab;
    }

    public int getTabPosition(Tab tab) {
        return mTabs.indexOf(tab);
    }

    public Stream<Tab> stream() {
        return mTabs.stream();
    }

    public Tab findTabByTag(String tag) {
        // Only the tab's own tag is lowercased, so the argument must already be lowercase to
        // match.
        return stream().filter(t -> t.tag.toLowerCase(Locale.ROOT).equals(tag)).findAny().orElse(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TabOrder tabOrder = (TabOrder) o;
        // Tabs are compared as ordered lists, and the initial tab by identity, which is enough for
        // enum constants.
        return Objects.equals(mTabs, tabOrder.mTabs) &&
                mInitialTab == tabOrder.mInitialTab;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTabs, mInitialTab);
    }
}
