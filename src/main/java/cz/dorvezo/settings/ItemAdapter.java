/*
 * Binds the rows of DraggableAdapter: header rows get a section layout with their title and an
 * empty label, and item rows get a list-item layout with a title and a drag handle. Pressing a
 * handle reports the row's holder to the OnDragStartListener, which starts the drag. Clicking a
 * row reports its data to the click listener. Subclasses can supply their own item holder through
 * createItemViewHolder.
 */
package cz.dorvezo.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.dorvezo.data.ItemData;
import cz.dorvezo.gui.R;

/** The draggable list of the settings: a header per section and a row (title, handle) per item. */
public class ItemAdapter extends DraggableAdapter {
    private final Context mContext;
    private final OnDragStartListener mOnDragStartListener;
    private final String mEnabledTitle;
    private final String mDisabledTitle;
    private final ItemClickedListener mRowClickListener;

    /**
     * headerTitle goes on the enabled header and headerSubTitle on the disabled one. The drag and
     * click listeners may be null.
     */
    public ItemAdapter(Context context, OnDragStartListener onDragStartListener, String headerTitle, String headerSubTitle,
                       ItemClickedListener rowBackgroundClickListener) {
        mContext = context;
        mOnDragStartListener = onDragStartListener;
        mEnabledTitle = headerTitle;
        mDisabledTitle = headerSubTitle;
        mRowClickListener = rowBackgroundClickListener;
    }

    public Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every other view type, meaning both headers, gets the section layout.
        if (viewType == TYPE_ITEM)
            return createItemViewHolder(inflater.inflate(R.layout.draggable_list_item, parent, false));
        return new SectionViewHolder(inflater.inflate(R.layout.draggable_list_section, parent, false));
    }

    /** Creates the holder of an item row; subclasses add their own views. */
    protected DraggableViewHolder createItemViewHolder(View view) {
        return new DraggableViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Entry entry = mItems.get(position);
        // The cast holds because onCreateViewHolder builds a SectionViewHolder for every non-item
        // type. The empty label shows only while that header's section has no items.
        if (entry.type != TYPE_ITEM) {
            SectionViewHolder section = (SectionViewHolder) holder;
            boolean enabled = entry.type == TYPE_SECTION_ENABLED;
            if (section.titleView != null)
                section.titleView.setText(enabled ? mEnabledTitle : mDisabledTitle);
            if (section.emptyLabel != null)
                section.emptyLabel.setVisibility((enabled ? isEnabledSectionEmpty() : isDisabledSectionEmpty()) ? View.VISIBLE : View.GONE);
            return;
        }
        DraggableViewHolder item = (DraggableViewHolder) holder;
        final ItemData<String> data = entry.data;
        if (item.titleView != null)
            item.titleView.setText(data.getTitle());
        // The description is always hidden by this binding.
        if (item.descriptionView != null)
            item.descriptionView.setVisibility(View.GONE);
        if (item.handleView != null) {
            // A fixed item's handle is INVISIBLE, not GONE, so it keeps its space; its touch
            // listener also refuses to start a drag.
            item.handleView.setVisibility(data.isFixed() ? View.INVISIBLE : View.VISIBLE);
            item.handleView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOnDragStartListener != null && !data.isFixed())
                    mOnDragStartListener.onDragStart(holder);
                // Returning false leaves the touch unconsumed, so other handlers still see it.
                return false;
            });
        }
        // Holders are reused, so a null listener also clears the one set when the holder showed
        // another row.
        item.itemView.setOnClickListener(mRowClickListener == null ? null : v -> mRowClickListener.onItemClicked(data));
    }
}
