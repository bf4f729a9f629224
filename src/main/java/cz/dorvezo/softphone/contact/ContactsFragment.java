/*
 * The contacts tab wires a ContactLoader, a ContactAdapter and a ContactListView together in
 * onCreateView. Every change then goes through reload: start of the fragment, an address book
 * change, typing a search, picking a source filter, granting the permission. reload shows progress
 * and starts an asynchronous search. When the result arrives, the loader's listener hides the
 * progress and notifies the adapter, which also ends the list view's loading state through its
 * observer. The content observer is registered in onStart only when permitted and unregistered in
 * onStop.
 */
package cz.dorvezo.softphone.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.bumptech.glide.Glide;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.databinding.FragmentContactsBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.util.Utils;

/**
 * The contacts tab: the address book's contacts, searched from the tool bar; a tap shows the contact's
 * detail, a long tap calls its first number.
 */
public class ContactsFragment extends HomeFragment {

    /**
     * The request code that onRequestPermissionsResult checks to recognise the contacts permission
     * answer.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 4001;

    private FragmentContactsBinding mBinding;
    private ContactLoader mContactLoader;
    private ContactAdapter mAdapter;
    /**
     * Null until the user types, which loads every contact.
     */
    private String mQuery;

    /**
     * Runs on the main handler; any change under the contacts URI repeats the current search.
     */
    private final ContentObserver mContactsObserver = new ContentObserver(AndroidUtil.handler) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and there would be no search
        // field.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentContactsBinding.inflate(inflater, container, false);
        mContactLoader = new ContactLoader(requireContext());
        mAdapter = new ContactAdapter(requireContext(), getLifecycle(), new ImageLoader(Glide.with(this)), mContactLoader);
        // A tap opens the detail, which does nothing for a contact without an id. A long tap calls
        // the first number, and is ignored when the contact has no number.
        mAdapter.setOnContactClicked((contact, clickType) -> {
            if (clickType == ContactAdapter.ClickType.CLICK) {
                ContactDetailActivity.start(requireContext(), contact);
            } else if (!contact.getPhones().isEmpty()) {
                Utils.performCallAction(contact.getPhones().get(0).uri,
                        DialActionSet.dialActionSetForDialAction(DialAction.VOICE_CALL), "contacts", null);
            }
        });
        // Called on the main thread only for the latest search's result.
        mContactLoader.setListener(() -> {
            mBinding.contactsProgressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        });
        mBinding.contactListView.setAdapter(mAdapter);
        mBinding.contactListView.setOnRefreshListener(this::reload);
        mBinding.actionButton.setOnClickListener(v -> startActivity(Utils.getIntentToInsertContact(null)));
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The observer is registered only with the permission; otherwise
        // onRequestPermissionsResult registers it once the permission is granted. reload still
        // runs, and returns nothing without the permission.
        if (ContactLoader.hasPermission(requireContext())) {
            registerContactsObserver();
        }
        reload();
        requireActivity().invalidateOptionsMenu();  // the filter menu follows the sources, which the settings may have changed
    }

    private void registerContactsObserver() {
        requireContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
    }

    /** The address book is asked for when the tab is shown. */
    @Override
    protected void onSelected() {
        super.onSelected();
        // isAdded is checked because requireContext throws when the fragment is not attached.
        if (isAdded() && !ContactLoader.hasPermission(requireContext())) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        }
    }

    @Override
    public void onStop() {
        requireContext().getContentResolver().unregisterContentObserver(mContactsObserver);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, as a single permission was asked for.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            registerContactsObserver();
            reload();
        }
    }

    private void reload() {
        // Nothing to show results in before onCreateView has built the views.
        if (mBinding == null) {
            return;
        }
        // The full-size progress shows only when the list is empty; otherwise the old contacts
        // stay visible while the new search runs.
        mBinding.contactsProgressBar.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.contactListView.setLoading(true);
        mContactLoader.searchContacts(mQuery, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        SearchView searchView = new SearchView(requireContext());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is handled like any text change: it stores the query and searches
                // again.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mQuery = newText;
                reload();
                return true;
            }
        });
        // The search item has no id of its own; its action view is what lets onOptionsItemSelected
        // tell it apart from the filter entries.
        MenuItem search = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, android.R.string.search_go);
        search.setIcon(android.R.drawable.ic_menu_search);
        search.setActionView(searchView);
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The source filter submenu is shown only when there is more than one contact source, and
        // it is titled with the current filter.
        if (ContactFilterHelper.isMultipleContactSources()) {
            ContactFilterHelper.populateMenu(menu.addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE,
                    ContactFilterHelper.getCurrentContactFilter().getLabel()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Filter entries are recognised as items in no group, with no submenu and no action view,
        // which rules out the search item and the submenu header.
        if (item.getGroupId() == Menu.NONE && !item.hasSubMenu() && item.getActionView() == null
                && ContactFilterHelper.isMultipleContactSources()) {
            mContactLoader.setGuiFilter(ContactFilterHelper.filterFromMenuItemId(item.getItemId()));
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
