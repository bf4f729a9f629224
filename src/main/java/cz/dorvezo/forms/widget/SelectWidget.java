/*
 * Lets the user pick one of a fixed list of JSON values. Titles and values are read into two
 * parallel lists, the current value is shown by its title in a row, and tapping the row opens a
 * single-choice dialog. Stored values and option values are matched by the string form of their
 * plain Java value, so a value read back as a different type can still find its option. A pick
 * that differs from the current choice goes through valueChanged, which also refreshes the shown
 * title.
 */
package cz.dorvezo.forms.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.databinding.SettingItemBinding;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a list of values:
 * {@code {"type": "select", "key": "...", "title": "...", "options": [{"title": "Internal", "value": "internal"}, ...]}}.
 */
public class SelectWidget extends KeyedWidget
{
	private static final Log LOG = Widget.createLog(SelectWidget.class);

	/**
	 * Same length and order as mOptionValues; index i of both lists describes one option.
	 */
	@NonNull
	protected final List<String> mOptionTitles = new ArrayList<>();
	@NonNull
	protected final List<Json> mOptionValues = new ArrayList<>();
	@Nullable
	private SettingItemBinding mBinding;

	public SelectWidget(@NonNull Json.Dict widget) {
		super(LOG, widget);
		Json.Array options = Types.asArray(widget.get(Attributes.OPTIONS));
		if (options == null) {
			// Widget.inflate catches this exception, logs it and yields null for the widget.
			throw new IllegalArgumentException("Select widget requires options");
		}
		for (Json option : options) {
			Json.Dict dict = option.asDict();
			// Non-object entries are skipped in both lists at once, which keeps the two lists
			// aligned.
			if (dict == null) continue;
			mOptionTitles.add(Types.getString(dict.get(Attributes.TITLE), ""));
			mOptionValues.add(dict.get(Attributes.VALUE) == null ? new Json() : dict.get(Attributes.VALUE));
		}
	}

	/** @return the position of the option of that value, -1 when there is none */
	protected int getItemPositionByValue(@NonNull Object value) {
		// A Json argument is reduced to its plain value and anything else is used as is; for
		// example Integer 5 and an option whose value is the string "5" both give "5" and match.
		// The first match wins when options repeat.
		String text = String.valueOf(plain(value instanceof Json ? (Json) value : null, value));
		for (int i = 0; i < mOptionValues.size(); i++) {
			if (text.equals(String.valueOf(plain(mOptionValues.get(i), null)))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void valueChanged(@Nullable Object value) {
		super.valueChanged(value);
		updateView();
	}

	@Override
	protected View createView(@NonNull Activity context) {
		mBinding = SettingItemBinding.inflate(context.getLayoutInflater());
		mBinding.titleView.setText(mTitle);
		mBinding.getRoot().setOnClickListener(v -> showDialog(context));
		updateView();
		return mBinding.getRoot();
	}

	private void updateView() {
		if (mBinding == null) return;
		int position = getValue() == null ? -1 : getItemPositionByValue(getValue());
		// Position -1, for no value or an unknown one, shows an empty text.
		mBinding.valueView.setText(position < 0 ? "" : mOptionTitles.get(position));
	}

	private void showDialog(@NonNull Activity context) {
		// Index -1 leaves no item checked in the dialog.
		int checked = getValue() == null ? -1 : getItemPositionByValue(getValue());
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(mTitle)
				.setSingleChoiceItems(mOptionTitles.toArray(new String[0]), checked, (di, which) -> {
					di.dismiss();
					// Re-picking the already checked item only dismisses the dialog; no change is
					// stored.
					if (which != checked) {
						valueChanged(plain(mOptionValues.get(which), null));
					}
				})
				.create();
		ViewUtil.setDialogShowListener(dialog);
		dialog.show();
	}

	/** the plain value of a JSON value (String, Boolean, Integer, Double), or the fallback when it is not JSON */
	@Nullable
	private static Object plain(@Nullable Json json, @Nullable Object fallback) {
		// A null Json returns the fallback; types other than the four listed give null, whose
		// string form in getItemPositionByValue is "null".
		if (json == null) return fallback;
		switch (json.getType()) {
			case Json.TYPE_STRING: return json.asString();
			case Json.TYPE_BOOL: return json.asBool();
			case Json.TYPE_INT: return json.asInt();
			case Json.TYPE_DECIMAL: return json.asDouble();
			default: return null;
		}
	}

	public static class Attributes extends KeyedWidget.Attributes {
		public static final String OPTIONS = "options";
		public static final String VALUE = "value";
	}
}
