/*
 * Reads the JSON sources into mSources once, in their given order. loadItems splits the
 * comma-separated value into enabled sources, in the value's order, and puts every other source
 * into the disabled section in JSON order. The order text reported by the adapter becomes the
 * value unchanged through valueChanged. While the list is attached it listens for contact source
 * changes and redraws its rows.
 */
package cz.dorvezo.forms.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.settings.ContactSourceAdapter;
import cz.dorvezo.settings.DraggableAdapter;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact sources in use, in order of priority; the value is their comma-separated list:
 * {@code {"type": "contactSources", "key": "...", "sources": [{"title": "Web service", "value": "ws", "login": false}, ...]}}.
 */
public class ContactSourcesWidget extends cz.dorvezo.forms.widget.Item
{
	private static final Log LOG = Widget.createLog(ContactSourcesWidget.class);

	/** a contact source; some can be signed in to and out of from the list */
	public static class Item extends ItemData<String> {
		/**
		 * Whether the row shows the source's login state, taken from the JSON "login" flag with
		 * false as the default.
		 */
		private final boolean mShowLoginStatus;

		public Item(String title, String value, boolean showLoginStatus) {
			super(title, value, false);
			mShowLoginStatus = showLoginStatus;
		}

		public boolean isShowLoginStatus() {
			return mShowLoginStatus;
		}
	}

	@NonNull
	private final List<Item> mSources = new ArrayList<>();

	public ContactSourcesWidget(@Nullable Json.Dict json) {
		super(LOG, json);
		// A null JSON or a missing or non-array "sources" attribute makes construction fail;
		// entries that are not dictionaries are skipped.
		Json.Array sources = json == null ? null : Types.asArray(json.get(Attributes.SOURCES));
		if (sources == null) {
			throw new IllegalArgumentException("Contact sources required");
		}
		for (Json source : sources) {
			Json.Dict dict = source.asDict();
			if (dict == null) continue;
			// The value is passed as the fallback title, so an entry holding only "value": "ws"
			// uses "ws" as its title.
			String value = Types.getString(dict.get(Attributes.VALUE));
			mSources.add(new Item(Types.getString(dict.get(Attributes.TITLE), value), value,
					Types.asBool(dict.get(Attributes.LOGIN), false)));
		}
	}

	@Override
	protected void loadItems() {
		mEnabledItems.clear();
		mDisabledItems.clear();

		// For example, value "ws,local" with sources local, ws and other gives enabled ws then
		// local, and disabled other; an empty value splits to [""], which matches only a source
		// whose value is empty.
		List<String> enabled = Arrays.asList(Types.toString(getValue(), "").split(","));
		for (String value : enabled) {
			// A value listed twice adds its source twice, and a value that names no source is
			// dropped.
			for (Item source : mSources) {
				if (source.getValue().equals(value)) mEnabledItems.add(source);
			}
		}
		for (Item source : mSources) {
			// Matching uses exact strings, so " ws" with a space does not enable ws and ws stays
			// disabled.
			if (!enabled.contains(source.getValue())) mDisabledItems.add(source);
		}
	}

	@Override
	public void onOrderChanged(@NonNull String orderText) {
		// The new order is stored as the value without checks, and valueChanged also tells
		// listeners and the form controller.
		valueChanged(orderText);
	}

	@Override
	protected View createView(@NonNull Activity context) {
		// The superclass builds the RecyclerView and fills its adapter through loadItems and
		// getAdapter.
		RecyclerView list = (RecyclerView) super.createView(context);
		// a source signed in or out (the SDK reports it) shows its new state while the list is shown
		Listeners.OnContactSourceIndexChanged listener = source -> list.getAdapter().notifyDataSetChanged();
		// The listener is registered only while the list is in a window and is registered again
		// each time it is reattached.
		list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(@NonNull View v) {
				Application.listeners.register(listener);
			}

			@Override
			public void onViewDetachedFromWindow(@NonNull View v) {
				Application.listeners.unregister(listener);
			}
		});
		return list;
	}

	@Override
	protected DraggableAdapter getAdapter() {
		// The adapter gets the section titles from the JSON, and this widget receives its order
		// changes.
		ContactSourceAdapter adapter = new ContactSourceAdapter(AndroidUtil.getContext(), mDragStartListener, getTitleEnabled(), getTitleDisabled(), null);
		adapter.setOnItemOrderChanged(this);
		return adapter;
	}

	public static class Attributes extends cz.dorvezo.forms.widget.Item.Attributes {
		public static final String SOURCES = "sources";
		public static final String VALUE = "value";
		public static final String LOGIN = "login";
	}
}
