/*
 * Builds the home screen in code: a vertical layout with the bar on top and the home binding
 * filling the rest, holding a ViewPager whose pages are TabFragmentHandler's fragments in
 * TabOrder's order. Each page change goes through onTabSelected, which moves the selection
 * listener from the previous EditModeFragment to the new one, hides the edit bar and applies the
 * tab's soft input mode. The edit bar's buttons and Back act on the shown tab only while it is in
 * edit mode. Intents select a tab or dial, and registration changes refresh the account oval and
 * the open account list.
 */
package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.AccountOvalBinding;
import cz.dorvezo.gui.softphone.databinding.HomeBarAccountBinding;
import cz.dorvezo.gui.softphone.databinding.HomeBarBinding;
import cz.dorvezo.gui.softphone.databinding.HomeBinding;
import cz.dorvezo.gui.softphone.databinding.SelectAccountFragmentBinding;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.SearchView;
import cz.dorvezo.util.AccountUtil;

import java.util.Locale;

/**
 * The home screen: a pager of the tabs in {@link TabOrder}, with the tab bar above it; the bar's account oval
 * shows the default account in its registration state's colour and opens the list of accounts.
 */
public class HomeActivity extends SoftphoneActivity implements EditModeFragment.OnCheckedChangedListener,
        Listeners.OnRegistrationStateChanged {
    /**
     * handleIntent lowercases this extra with Locale.ROOT before looking up the tab by tag.
     */
    public static final String ACTION_SHOW_TAB = "cz.dorvezo.softphone.SHOW_TAB";
    public static final String EXTRA_TAB_ID = "cz.dorvezo.softphone.TAB_ID";
    /**
     * Also the extra key: a Parcelable array holding a TelecomNumber first and, optionally, a
     * DialAction second.
     */
    public static final String ACTION_ROUTER_PHONE = "cz.dorvezo.softphone.ROUTER_PHONE";
    public static final String ACTION_MISSED_CALL = "cz.dorvezo.softphone.MISSED_CALL";

    private HomeBarBinding mBar;
    private HomeBinding mHome;
    private TabOrder mTabOrder;
    private TabFragmentHandler mTabFragmentHandler;
    private SearchView mSearch;
    private AccountOvalBinding mAccountOval;
    /** Colours the oval by its {@code setRegistrationState}. */
    private SelectAccountWithStatusAdapter mAccountOvalState;
    /**
     * Non-null only while the accounts dialog is showing; the dialog's dismiss listener clears it.
     */
    private SelectAccountWithStatusAdapter mAccountsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early leaves mTabOrder and mAccountOval null, which is why onResume checks
        // both.
        if (!Application.instance().isProvisioned()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mBar = HomeBarBinding.inflate(getLayoutInflater(), root, false);
        root.addView(mBar.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHome = HomeBinding.inflate(getLayoutInflater(), root, false);
        // Height 0 with weight 1 gives the home binding all the height left under the bar.
        root.addView(mHome.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(mBar.toolbar);
        HomeBarAccountBinding account = HomeBarAccountBinding.inflate(getLayoutInflater(), mBar.toolbar, true);
        mAccountOval = AccountOvalBinding.inflate(getLayoutInflater(), account.accountLayout, true);
        mAccountOval.accountOval.setOnClickListener(v -> showAccounts());
        // Built with an empty account array.
        mAccountOvalState = new SelectAccountWithStatusAdapter(getLayoutInflater(), new String[0]);
        // Registered only after mAccountOval exists, because onRegistrationStateChanged updates
        // it. onDestroy unregisters.
        Application.listeners.register(this);

        mHome.debugLabel.setVisibility(Application.instance().isTestBuild() || Application.instance().isTestProvisioning()
                ? View.VISIBLE : View.GONE);
        mBar.editBar.setVisibility(View.GONE);
        mBar.editBar.getBinding().editModeDismiss.setOnClickListener(v -> {
            EditModeFragment editing = getEditingFragment();
            if (editing != null)
                editing.endEditMode();
        });
        mBar.editBar.getBinding().recycleBinHistory.setOnClickListener(v -> {
            EditModeFragment editing = getEditingFragment();
            if (editing == null)
                return;
            // editing is non-null only when its adapter is non-null, because isEditMode checks for
            // that. An empty selection shows a toast instead of deleting.
            if (editing.getAdapter().getSelectedEvents().isEmpty())
                AndroidUtil.toast(true, getString(R.string.select_items_to_delete));
            else
                editing.deleteSelectedItems();
        });

        mTabOrder = TabOrder.build();
        mTabFragmentHandler = new TabFragmentHandler(this);
        mTabFragmentHandler.createTabs(mTabOrder);

        ViewPager pager = mHome.pager;
        pager.setAdapter(new TabsAdapter());
        // Example: five tabs give a limit of 4, so the pager keeps every tab page alive. A single
        // tab still gets the minimum limit of 1.
        pager.setOffscreenPageLimit(Math.max(1, mTabFragmentHandler.getTabFragmentsCount() - 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        mBar.tabs.setViewPager(pager);

        mSearch = mBar.getRoot().findViewById(R.id.search);
        // Search text reaches the shown tab only when that tab is an EditModeFragment.
        mSearch.getBinding().searchInput.addTextChangedListener(new TextChangedListener() {
            @Override
            public void onChanged(String text) {
                HomeFragment shown = mTabFragmentHandler.getTabFragment(mTabFragmentHandler.getCurrentPosition());
                if (shown instanceof EditModeFragment)
                    ((EditModeFragment) shown).updateQueryString(text);
            }
        });

        // the pager attaches its tab fragments on its first layout: the tabs are selected after it
        int initial = Math.max(0, mTabOrder.getInitialTabPos());
        // onTabSelected is called directly, so the listener hookup and edit-bar reset still happen
        // when setCurrentItem reports no page change, as when initial is already the current item.
        pager.post(() -> {
            pager.setCurrentItem(initial, false);
            onTabSelected(initial);
            handleIntent(getIntent());
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, which handleIntent then clears.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding TabOrder and comparing it with equals detects a changed tab setup. recreate
        // then builds the pager again in the new order.
        if (mTabOrder != null && !mTabOrder.equals(TabOrder.build())) {
            // the tab settings changed while we were away
            recreate();
        }
        if (mAccountOval != null)
            updateAccountOval();
    }

    @Override
    protected void onDestroy() {
        Application.listeners.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRegistrationStateChanged(String accountId, RegistrationState state) {
        updateAccountOval();
        if (mAccountsAdapter != null)
            mAccountsAdapter.notifyDataSetChanged();
    }

    /** The oval shows the default account, its name and its registration state's colour. */
    private void updateAccountOval() {
        // With no default account the oval is hidden and nothing else is set.
        String account = Instance.Registration.getDefaultAccountId();
        mAccountOval.getRoot().setVisibility(account != null ? View.VISIBLE : View.GONE);
        if (account == null)
            return;
        mAccountOval.tvSelectAccountView.setText(AccountUtil.getAccountName(account));
        mAccountOval.dndAutoView.checkForDndAndAuto(account);
        mAccountOvalState.setRegistrationState(mAccountOval.accountOval, mAccountOval.tvSelectAccountView,
                Instance.Registration.getRegistrationState(account), account);
    }

    /** The enabled accounts with their states, the default one marked. */
    private void showAccounts() {
        SelectAccountFragmentBinding list = SelectAccountFragmentBinding.inflate(getLayoutInflater());
        list.title.setText(R.string.accounts);
        mAccountsAdapter = new SelectAccountWithStatusAdapter(getLayoutInflater(), Instance.Registration.getEnabledAccounts());
        list.listView.setAdapter(mAccountsAdapter);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(list.getRoot()).create();
        // Clearing the reference stops registration changes from updating a dismissed list.
        dialog.setOnDismissListener(d -> mAccountsAdapter = null);
        dialog.show();
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        switch (intent.getAction()) {
            case ACTION_SHOW_TAB:
                String tag = intent.getStringExtra(EXTRA_TAB_ID);
                if (tag != null)
                    showTab(mTabOrder.findTabByTag(tag.toLowerCase(Locale.ROOT)));
                break;
            case ACTION_MISSED_CALL:
                showTab(Tab.HISTORY);
                break;
            case ACTION_ROUTER_PHONE:
                // Example: [number] dials with SHOW_OPTIONS, and [number, action] dials with that
                // action. An empty array, or a first element that is not a TelecomNumber, does
                // nothing.
                Parcelable[] data = intent.getParcelableArrayExtra(ACTION_ROUTER_PHONE);
                if (data == null || data.length < 1 || !(data[0] instanceof TelecomNumber))
                    break;
                TelecomNumber number = (TelecomNumber) data[0];
                DialAction dialAction = data.length > 1 && data[1] instanceof DialAction ? (DialAction) data[1] : null;
                dial(number, dialAction);
                break;
        }
        // handled once only
        intent.setAction(null);
    }

    private void dial(TelecomNumber number, DialAction dialAction) {
        if (!number.hasNumber())
            return;
        // Example: number "100" with domain "pbx" gives "100@pbx"; without a domain it is just
        // "100".
        String uri = number.hasDomain() ? number.getNumber() + "@" + number.getDomain() : number.getNumber();
        showTab(Tab.KEYPAD);
        Utils.performCallAction(uri,
                DialActionSet.dialActionSetForDialAction(dialAction != null ? dialAction : DialAction.SHOW_OPTIONS),
                "router", null);
    }

    /** Shows the given tab if it is one of the visible tabs. */
    public void showTab(Tab tab) {
        // A null tab, or a negative position from getTabPosition, leaves the pager where it is.
        int position = tab != null ? mTabOrder.getTabPosition(tab) : -1;
        if (position >= 0)
            mHome.pager.setCurrentItem(position, false);
    }

    private void onTabSelected(int position) {
        if (mSearch.getVisibility() == View.VISIBLE)
            mSearch.close();
        // Read before mTabFragmentHandler.onPageSelected(position) runs, so this is the fragment
        // the handler had as current, and its listener is detached before the new tab's listener
        // is attached.
        HomeFragment previous = mTabFragmentHandler.getTabFragment(mTabFragmentHandler.getCurrentPosition());
        if (previous instanceof EditModeFragment)
            ((EditModeFragment) previous).setOnCheckedChangedListener(null);
        mTabFragmentHandler.onPageSelected(position);
        HomeFragment fragment = mTabFragmentHandler.getTabFragment(position);
        if (fragment instanceof EditModeFragment)
            ((EditModeFragment) fragment).setOnCheckedChangedListener(this);
        // Hidden on every switch. The new tab shows it again through onGroupCheckedChanged once it
        // enters edit mode.
        mBar.editBar.setVisibility(View.GONE);
        applySoftInputMode(position);
    }

    private void applySoftInputMode(int position) {
        HomeFragment fragment = mTabFragmentHandler.getTabFragment(position);
        if (fragment != null)
            getWindow().setSoftInputMode(fragment.getSoftInputMode());
    }

    /** The shown tab if its items are being selected, else null. */
    private EditModeFragment getEditingFragment() {
        HomeFragment fragment = mTabFragmentHandler.getTabFragment(mTabFragmentHandler.getCurrentPosition());
        return fragment instanceof EditModeFragment && ((EditModeFragment) fragment).isEditMode()
                ? (EditModeFragment) fragment : null;
    }

    @Override
    public void onGroupCheckedChanged(boolean checked) {
        // Visible only while the shown tab is in edit mode. Enabled only when the reported value
        // is true.
        mBar.editBar.setVisibility(getEditingFragment() != null ? View.VISIBLE : View.GONE);
        mBar.editBar.setEnabled(checked);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search, then ends edit mode, and only then asks the tab handler;
        // super runs only when the handler returns true.
        if (mSearch.getVisibility() == View.VISIBLE) {
            mSearch.close();
            return;
        }
        EditModeFragment editing = getEditingFragment();
        if (editing != null) {
            editing.endEditMode();
            return;
        }
        if (mTabFragmentHandler.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the menu item id, which onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.string.settings, Menu.NONE, R.string.settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.string.settings) {
            startActivity(new Intent(this, cz.dorvezo.forms.activity.Activity.class).setAction(cz.dorvezo.forms.activity.Activity.SHOW_SETTINGS_ACTION));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mTabFragmentHandler.getTabFragment(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags its fragments by this id, so tying it to the Tab's ordinal
            // keeps each fragment matched to its tab whatever position the tab takes.
            return mTabOrder.tabForPosition(position).ordinal();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabOrder.tabForPosition(position).tag;
        }

        @Override
        public int getCount() {
            return mTabFragmentHandler.getTabFragmentsCount();
        }
    }
}
