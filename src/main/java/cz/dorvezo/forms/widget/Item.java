package cz.dorvezo.forms.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.settings.DraggableAdapter;
import cz.dorvezo.settings.OnDragStartListener;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items the user orders by dragging them, and enables or disables by dragging them
 * between two sections: {@code {"key": "...", "title_enabled": "In use", "title_disabled": "Not used"}}.
 * Subclasses fill {@link #mEnabledItems} and {@link #mDisabledItems} from the value, and turn the new
 * order into the value in {@link #onOrderChanged(String)}.
 */
public abstract class Item extends KeyedWidget implements DraggableAdapter.OnItemOrderChanged
{
	/**
	 * Kept in order; the adapter receives this list and the disabled one on every setItems call.
	 */
	@NonNull
	protected final List<ItemData<String>> mEnabledItems = new ArrayList<>();
	@NonNull
	protected final List<ItemData<String>> mDisabledItems = new ArrayList<>();
	@Nullable
	private ItemTouchHelper mTouchHelper;
	@NonNull
	protected final OnDragStartListener mDragStartListener = viewHolder -> {
		if (mTouchHelper != null) mTouchHelper.startDrag(viewHolder);
	};

	@Nullable
	private String mTitleEnabled;
	@Nullable
	private String mTitleDisabled;
	@Nullable
	private DraggableAdapter mAdapter;
	protected Item(@NonNull Log log, @Nullable Json.Dict json) {
		super(log, json);
		if (json == null) return;
		mTitleEnabled = Types.getString(json.get(Attributes.TITLE_ENABLED));
		mTitleDisabled = Types.getString(json.get(Attributes.TITLE_DISABLED));
	}

	@Nullable
	public String getTitleEnabled() {
		return mTitleEnabled;
	}

	@Nullable
	public String getTitleDisabled() {
		return mTitleDisabled;
	}

	/** fills the enabled and disabled items from the value */
	protected abstract void loadItems();

	/**
	 * Called once per createView, after loadItems, so the new adapter starts from the current
	 * lists.
	 */
	protected abstract DraggableAdapter getAdapter();

	@Override
	protected View createView(@NonNull Activity context) {
		RecyclerView list = new RecyclerView(context);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setLayoutManager(new LinearLayoutManager(context));
		list.setNestedScrollingEnabled(false);

		// Fills the lists before the adapter exists, so setItems below hands over current items.
		loadItems();
		mAdapter = getAdapter();
		mAdapter.setItems(mEnabledItems, mDisabledItems);
		// Made only after the adapter, whose callback it wraps; until then mDragStartListener does
		// nothing.
		mTouchHelper = new ItemTouchHelper(mAdapter.getTouchHelperCallback());
		mTouchHelper.attachToRecyclerView(list);
		list.setAdapter(mAdapter);
		return list;
	}

	@Override
	public void load(@NonNull Storage storage) {
		super.load(storage);
		// Before any view exists only the value is loaded; createView loads the items itself
		// later.
		if (mAdapter != null) {
			loadItems();
			mAdapter.setItems(mEnabledItems, mDisabledItems);
		}
	}

	public static class Attributes extends KeyedWidget.Attributes {
		public static final String TITLE_ENABLED = "title_enabled";
		public static final String TITLE_DISABLED = "title_disabled";
	}
}
