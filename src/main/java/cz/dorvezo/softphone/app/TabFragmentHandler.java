/*
 * Keeps the home screen's tab fragments in tab order and tracks which page is current, so that
 * pages get their selected and deselected callbacks. createTabs turns a TabOrder into fragments
 * through getFragment, which reuses a fragment already in the list when its tag matches and
 * otherwise builds a new one. onPageSelected records the current position. It fires the callbacks
 * only while the lifecycle is resumed. The onResume and onPause observers replay selection or
 * deselection for whatever position was recorded, so a page chosen while paused is selected on the
 * next resume.
 */
package cz.dorvezo.softphone.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.ali.Log;
import cz.dorvezo.softphone.browser.BrowserFragment;
import cz.dorvezo.softphone.contact.ContactsFragment;
import cz.dorvezo.softphone.history.fragment.BaseHistoryFragment;
import cz.dorvezo.softphone.keypad.KeypadFragment;
import cz.dorvezo.softphone.message.MessagesFragment;
import cz.dorvezo.softphone.quickdial.QuickDialFragment;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static cz.dorvezo.softphone.content.SoftphoneGuiContext.instance;

public class TabFragmentHandler implements DefaultLifecycleObserver {
    private static final Log LOG = new Log(TabFragmentHandler.class);

    private final List<HomeFragment> mFragments = new ArrayList<>();
    private final TabFragmentFactory mTabFragmentFactory = new TabFragmentFactory();
    private final Lifecycle mLifecycle;
    /**
     * Index into mFragments of the selected page; -1 means no page is selected, and the internal
     * select and deselect helpers skip it.
     */
    private int mCurrentPosition = -1;


    TabFragmentHandler(LifecycleOwner lifecycleOwner) {
        mLifecycle = lifecycleOwner.getLifecycle();
        // Registering here makes onResume and onPause below fire with the owner's lifecycle for as
        // long as this handler is observed.
        mLifecycle.addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        onPageSelectedInternal(mCurrentPosition);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        onPageDeselectedInternal(mCurrentPosition);
    }

    /*
     * Lookup the fragment in the list, if it does exist, return it.
     * If not, create a new fragment and return that.
     */
    public HomeFragment getFragment(Tab tab, String customUrl) {

        // If a fragment with this tab's tag is found, return it.
        for (HomeFragment fragment : mFragments) {
            // Matching is by tag, so rebuilding tabs keeps an existing fragment, with its state,
            // for any tab still in the order.
            if (fragment.getFragmentTag().equals(tab.tag)) {
                return fragment;
            }
        }
        // An empty or null custom URL uses the factory's default fragment for the tab, and
        // otherwise a browser fragment opens that URL. The new fragment is not added to mFragments
        // here, because createTabs replaces the whole list.
        HomeFragment newFragment = TextUtils.isEmpty(customUrl) ?
                mTabFragmentFactory.getTabFragment(tab) :
                Utils.createBrowserFragment(customUrl);

        newFragment.setFragmentTag(tab.tag);

        return newFragment;
    }

    private String getTabUrl(Tab t) {
        switch (t) {
            case QUICK_DIAL:
                return instance().quickdialTabUrl.get();
            case HISTORY:
                return instance().historyTabUrl.get();
            case CONTACTS:
                return instance().contactsTabUrl.get();
            default:
                // Only quick dial, history and contacts can be replaced by a configured URL; the
                // empty string makes getFragment use the factory.
                return "";
        }
    }

    /*
     * Build a new list of fragments one for each tab and replace the current list with it
     */
    public void createTabs(TabOrder order) {
        // The fragments are all built before the list is cleared, so getFragment can still find
        // and reuse the old ones by tag.
        List<HomeFragment> fragments = order.stream()
                .map(t -> getFragment(t, getTabUrl(t)))
                .collect(Collectors.toList());

        mFragments.clear();
        mFragments.addAll(fragments);
    }

    private List<HomeFragment> getTabFragments() {
        return mFragments;
    }

    public int getTabFragmentsCount() {
        return mFragments.size();
    }

    public void removeTabFragment(HomeFragment fragment) {
        mFragments.remove(fragment);
    }

    public void addTabFragment(HomeFragment fragment) {
        addTabFragment(mFragments.size(), fragment);
    }

    public void addTabFragment(int position, HomeFragment fragment) {
        // A fragment is added only if it is not already present and is a default tab type or a
        // conferencing fragment; anything else is logged and dropped. A position outside 0..size
        // makes List.add throw.
        if (!mFragments.contains(fragment) && (isDefaultTabFragment(fragment) || fragment instanceof ConferencingFragment)) {
            mFragments.add(position, fragment);
        } else {
            LOG.warning("Unexpected fragment: %s", Types.getClass(fragment));
        }
    }

    /**
     * Check if the fragment is one of the default tabs
     */
    private static boolean isDefaultTabFragment(HomeFragment fragment) {
        return fragment instanceof QuickDialFragment ||
                fragment instanceof BaseHistoryFragment ||
                fragment instanceof KeypadFragment ||
                fragment instanceof ContactsFragment ||
                fragment instanceof MessagesFragment ||
                fragment instanceof BrowserFragment;
    }

    public HomeFragment getTabFragment(int position) {
        if (position >= 0 && position < mFragments.size()) {
            return mFragments.get(position);
        }
        return null;
    }

    /**
     * Update Fragment order according to new TabOrder. Fragment can be deleted or moved to a different position
     */
    public void updateFragmentsOrder(TabOrder order, String customTab) {
        order.updateTabOrder(customTab);
        createTabs(order);
    }

    public void updateCurrentPosition(int position) {
        // Clamps to the last index, so 5 with three fragments stores 2, and any position with an
        // empty list stores -1; negative positions are stored unchanged.
        mCurrentPosition = position >= getTabFragments().size() ?
                getTabFragments().size() - 1 :
                position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void resetCurrentPosition() {
        mCurrentPosition = -1;
    }

    public boolean isPositionSameAsCurrent(int position) {
        return mCurrentPosition == position;
    }

    /**
     * Selects the page at the given position.
     *
     * @param position Position of the page.
     */
    public void onPageSelected(int position) {
        if (!isPositionSameAsCurrent(position)) {
            // While not resumed, the callbacks are skipped but the position is still stored, so
            // onResume selects it later. The old page is deselected before the new one is
            // selected.
            if (mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                onPageDeselectedInternal(mCurrentPosition);
                onPageSelectedInternal(position);
            }
            mCurrentPosition = position;
        }
    }

    public boolean onBackPressed() {
        // Returns true only when a page is current and its fragment reports that it did not handle
        // back itself.
        return mCurrentPosition >= 0 && !getTabFragment(mCurrentPosition).onBackPressed();
    }

    private void onPageDeselectedInternal(int position) {
        if (position >= 0) {
            HomeFragment fragment = getTabFragment(position);
            fragment.onDeselected();
        }
    }

    private void onPageSelectedInternal(int position) {
        if (position >= 0) {
            HomeFragment fragment = getTabFragment(position);
            fragment.onSelected();
        }
    }

    public int getFragmentPos(HomeFragment fragment) {
        return mFragments.indexOf(fragment);
    }

    @Nullable
    public <T extends HomeFragment> T findTabFragment(Class<T> clazz) {
        // Returns the first fragment in tab order that is an instance of the class, cast to it, or
        // null when none is.
        return mFragments.stream()
                .filter(clazz::isInstance)
                .map(clazz::cast)
                .findFirst()
                .orElse(null);
    }
}
