/*
 * Wraps a contact list with a swipe-to-refresh, a progress bar, an empty text and a reload button.
 * Whichever one is visible depends on two things: whether the adapter is empty and the mLoading
 * flag. The view watches the adapter, and any data change ends the loading state. So refresh sets
 * loading, the caller's refresh listener starts the work, and its later notifyDataSetChanged
 * clears the state.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import cz.dorvezo.gui.softphone.databinding.ContactListViewBinding;

/**
 * The list of contacts with pull to refresh, a progress while loading and a text when there is none.
 */
public class ContactListView extends FrameLayout {

    private final ContactListViewBinding mBinding;
    private ListAdapter mAdapter;
    private Runnable mOnRefresh;
    private boolean mLoading;

    /**
     * Any change of the adapter's data counts as the end of a load, so the view never needs a
     * separate "done" call.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setLoading(false);
        }
    };

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = ContactListViewBinding.inflate(LayoutInflater.from(context), this);
        mBinding.contactsSwipeRefresh.setOnRefreshListener(this::refresh);
        mBinding.reloadContacts.setOnClickListener(v -> refresh());
    }

    /**
     * Without a refresh listener, the spinner the swipe started is stopped at once, because
     * nothing would ever clear it.
     */
    private void refresh() {
        if (mOnRefresh != null) {
            setLoading(true);
            mOnRefresh.run();
        } else {
            mBinding.contactsSwipeRefresh.setRefreshing(false);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered, so its later changes no longer clear the loading state.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mBinding.contacts.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        updateEmptyState();
    }

    public void setOnRefreshListener(Runnable onRefresh) {
        mOnRefresh = onRefresh;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (!loading) {
            // Only switches the spinner off; the swipe gesture is what switches it on.
            mBinding.contactsSwipeRefresh.setRefreshing(false);
        }
        updateEmptyState();
    }

    /**
     * With an empty adapter and a load running, only the progress shows; empty and idle shows the
     * text, plus the reload button if a refresh listener is set; otherwise only the list shows.
     */
    private void updateEmptyState() {
        boolean empty = mAdapter == null || mAdapter.isEmpty();
        mBinding.noContactsPb.setVisibility(empty && mLoading ? VISIBLE : GONE);
        mBinding.noContacts.setVisibility(empty && !mLoading ? VISIBLE : GONE);
        mBinding.reloadContacts.setVisibility(empty && !mLoading && mOnRefresh != null ? VISIBLE : GONE);
        mBinding.contacts.setVisibility(empty ? GONE : VISIBLE);
    }
}
