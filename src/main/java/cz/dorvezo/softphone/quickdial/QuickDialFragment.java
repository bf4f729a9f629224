/*
 * Shows the quick dial items from QuickDialStorage in a three-column grid; the storage is the only
 * source of the adapter's count and items. Dragging moves items in storage step by step and saves
 * once on drop, while adding merges an item and deleting removes one, each followed by a save. The
 * storage change callback, registered from onStart to onStop, refreshes the grid and the empty
 * view. A delete mode, entered by long press and left by back, a tap or deselecting the tab, shows
 * a delete button on every item. Items with a busy lamp account are also added to or removed from
 * the SIP busy lamp URI list.
 */
package cz.dorvezo.softphone.quickdial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cz.dorvezo.blf.BlfHelpers;
import cz.dorvezo.blf.BlfSource;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.EditQuickDialBinding;
import cz.dorvezo.gui.softphone.databinding.FragmentQuickdialBinding;
import cz.dorvezo.gui.softphone.databinding.QuickdialItemBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Units;

/**
 * The quick dial tab: a grid of the quick dial items; a tap calls the item, a long tap turns on deleting,
 * dragging reorders them and the action button adds one.
 */
public class QuickDialFragment extends HomeFragment implements QuickDialStorage.ChangeCallback {

    private FragmentQuickdialBinding mBinding;
    private QuickDialStorage mStorage;
    private ImageLoader mImageLoader;
    /**
     * Changed only through setDeleting, so the grid rebinds whenever the mode flips.
     */
    private boolean mDeleting;
    private final Adapter mAdapter = new Adapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentQuickdialBinding.inflate(inflater, container, false);
        mStorage = QuickDialUtil.getStorage();
        mImageLoader = new ImageLoader(Glide.with(this));
        mBinding.qdRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        mBinding.qdRecycler.setAdapter(mAdapter);
        // All four drag directions are allowed and the swipe directions are 0, so swiping is
        // disabled.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Each step of the drag moves the item in storage; returning true accepts the
                // move.
                mStorage.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                // the order is saved once, when the drag ends
                mStorage.save();
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(mBinding.qdRecycler);
        mBinding.actionButton.setOnClickListener(v -> showAddDialog());
        // Sets the empty view from storage before the first onStorageChanged call in onStart.
        updateEmptyView();
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        mStorage.registerCallback(this);
        // Refreshes at once, because changes made while stopped were not delivered.
        onStorageChanged();
    }

    @Override
    public void onStop() {
        mStorage.unRegisterCallback(this);
        super.onStop();
    }

    @Override
    protected void onDeselected() {
        super.onDeselected();
        // Leaving the tab ends delete mode.
        setDeleting(false);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves delete mode and reports the press as handled; only outside delete mode
        // does it reach the base class.
        if (mDeleting) {
            setDeleting(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onStorageChanged() {
        // Callbacks can arrive when there is no view, and then nothing is refreshed.
        if (mBinding != null) {
            mAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        boolean empty = mStorage.getItemCount() == 0;
        mBinding.noQdView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mBinding.qdRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void setDeleting(boolean deleting) {
        // Rebinding every item only when the mode actually changes avoids needless refreshes.
        if (mDeleting != deleting) {
            mDeleting = deleting;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showAddDialog() {
        EditQuickDialBinding binding = EditQuickDialBinding.inflate(getLayoutInflater());
        binding.qdPhoto.setImageDrawable(AvatarDrawable.getDefaultImage(null, null, Units.dp(24), true));
        // the row shows when busy lamps are on for SIP; with no lamp state source yet, its state stays hidden
        final String busyLampAccount = Instance.Registration.getDefaultAccountId();
        // isEnabled returns a string; the row shows only for the exact value "true" together with
        // a non-null default account.
        binding.busyLampLayout.setVisibility("true".equals(BlfHelpers.isEnabled("sip")) && busyLampAccount != null
                ? View.VISIBLE : View.GONE);
        binding.busyLampSelect.setText(AccountUtil.getAccountName(busyLampAccount));
        binding.busyLampSelect.setVisibility(View.GONE);
        binding.busyLampSwitch.setOnCheckedChangeListener((button, checked) ->
                binding.busyLampSelect.setVisibility(checked ? View.VISIBLE : View.GONE));
        new AlertDialog.Builder(requireContext())
                .setView(binding.getRoot())
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String uri = binding.qdNumber.getText().toString().trim();
                    // An empty or blank number closes the dialog without saving anything.
                    if (TextUtils.isEmpty(uri)) {
                        return;
                    }
                    String displayName = binding.qdTitle.getText().toString().trim();
                    QuickDialItem item = new QuickDialItem(MergeableNodeAttributes.gui());
                    item.mergeValue(QuickDial.URI, uri);
                    // Without a title the number is used as the display name: number 100 with an
                    // empty title is shown as 100.
                    item.mergeValue(QuickDial.DISPLAY_NAME, TextUtils.isEmpty(displayName) ? uri : displayName);
                    // Busy lamp data is stored only when the row was shown and its switch is on;
                    // the URI is then registered under the item's display name.
                    if (binding.busyLampLayout.getVisibility() == View.VISIBLE && binding.busyLampSwitch.isChecked()) {
                        item.mergeValue(QuickDial.BUSY_LAMP_ACCOUNT, busyLampAccount);
                        BlfHelpers.addBlfUri("sip", BlfSource.QuickDial, item.getDisplayName(), uri);
                    }
                    mStorage.mergeItem(item);
                    mStorage.save();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private class Holder extends RecyclerView.ViewHolder {
        final QuickdialItemBinding binding;

        Holder(QuickdialItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(QuickdialItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Each bind reads the item from storage by position, so the grid follows the storage
            // order.
            final QuickDialItem item = mStorage.getItem(position);
            final String id = item.getId();
            final String name = TextUtils.isEmpty(item.getDisplayName()) ? item.getUri() : item.getDisplayName();
            holder.binding.name.setText(name);
            holder.binding.blfStatus.setVisibility(View.GONE);
            holder.binding.photo.setImageDrawable(AvatarDrawable.getDefaultImage(name, item.getUri(), Units.dp(24), true));
            // The id tag lets the asynchronous avatar callback ignore results for an item this
            // holder no longer shows; a null bitmap keeps the default avatar.
            holder.binding.photo.setTag(id);
            mImageLoader.loadQuickDialAvatar(item, false, bitmap -> {
                if (bitmap != null && TextUtils.equals(id, (String) holder.binding.photo.getTag())) {
                    holder.binding.photo.setImageBitmap(bitmap);
                }
            });
            holder.binding.deleteQd.setVisibility(mDeleting ? View.VISIBLE : View.GONE);
            holder.binding.deleteQd.setOnClickListener(v -> {
                // Deletes by id, not by position, so a reordered grid still removes the right
                // item; the busy lamp URI is removed only for items that had an account.
                QuickDialItem deleted = mStorage.deleteItem(id);
                if (deleted != null && !TextUtils.isEmpty(deleted.getBusyLampFieldAccount())) {
                    BlfHelpers.removeBlfUri("sip", BlfSource.QuickDial, deleted.getDisplayName(), deleted.getUri());
                }
                mStorage.save();
            });
            holder.binding.quickdialContainer.setOnClickListener(v -> {
                // In delete mode a tap only leaves the mode; otherwise it starts an auto-call
                // action for the item's URI.
                if (mDeleting) {
                    setDeleting(false);
                } else {
                    Utils.performCallAction(item.getUri(), DialActionSet.dialActionSetForDialAction(DialAction.AUTO_CALL), "quick_dial", null);
                }
            });
            holder.binding.quickdialContainer.setOnLongClickListener(v -> {
                // Returning true consumes the long press, so it does not also fire the tap.
                setDeleting(true);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from storage, matching the lookups in onBindViewHolder.
            return mStorage.getItemCount();
        }
    }
}
