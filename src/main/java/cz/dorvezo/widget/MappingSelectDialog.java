/*
 * Shows an AlertDialog with a single-choice list of the names of the given mapping items. Tapping
 * a row passes the item at that position to the callback and dismisses the dialog. The dialog is
 * built entirely in the constructor, which calls the overridable createListView and createBuilder.
 * show and getDialog only expose that one instance.
 */
package cz.dorvezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows you to select options in dialog using name of {@link cz.dorvezo.widget.StringMappingItem}
 * @param <T> Custom data saved in {@link cz.dorvezo.widget.StringMappingItem#getData()}
 */
public class MappingSelectDialog<T> {
	private static final Log LOG = new Log(MappingSelectDialog.class);

	protected final List<StringMappingItem<T>> mData;
	protected final OnOptionSelected<T> mCallback;
	protected final ListView mListView;
	protected final AlertDialog mDialog;

	/**
	 * @param context   Dialog context
	 * @param mappings  Mapping entries
	 * @param selected  Selected item
	 * @param title     Title for dialog
	 * @param callback  Callback when selection is changed.
	 */
	public MappingSelectDialog(final Context context, final List<StringMappingItem<T>> mappings, final StringMappingItem<T> selected, @StringRes final int title, final OnOptionSelected<T> callback) {
		// Kept by reference. The adapter copies the names once, and clicks index this list by row
		// position.
		mData = mappings;
		mCallback = callback;

		View dialogLayout = LayoutInflater.from(context).inflate(R.layout.spinner_list_layout, null);
		// mData must already be assigned because getNames reads it. indexOf returns -1 for a null
		// or absent selection, and that -1 goes to the adapter and to setSelection.
		mListView = createListView(dialogLayout, context, mappings.indexOf(selected));
		mDialog = createBuilder(context, title, dialogLayout).create();
		ViewUtil.setDialogShowListener(mDialog);
	}

	protected AlertDialog.Builder createBuilder(final Context context, @StringRes final int title, final View dialogLayout) {
		// Cancel, back, or a touch outside the dialog closes it without calling the callback.
		return new AlertDialog.Builder(context)
				.setNegativeButton(R.string.cancel, null)
				.setTitle(title)
				.setCancelable(true)
				.setView(dialogLayout);
	}

	protected ListView createListView(final View dialogLayout, final Context context, final int selected) {
		ListView listView = dialogLayout.findViewById(R.id.spinnerList);
		TitleAdapter adapter = new TitleAdapter(context, getNames(), selected);
		listView.setClickable(true);
		listView.setAdapter(adapter);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Scrolls the list so the preselected row is in view.
		listView.setSelection(selected);
		listView.setOnItemClickListener(this::onItemClicked);
		return listView;
	}

	private List<String> getNames() {
		final List<String> result = new ArrayList<>(mData.size());
		for (final StringMappingItem<T> item : mData) {
			result.add(item.getName());
		}
		return result;
	}

	/**
	 * The row position i indexes mData directly; the callback runs before the dismissal.
	 */
	private void onItemClicked(final AdapterView<?> adapterView, final View view, final int i, final long l) {
		mCallback.onOptionSelected(mData.get(i));
		mDialog.dismiss();
	}

	/**
	 * Show the dialog.
	 */
	public void show() {
		mDialog.show();
	}

	/**
	 * @return Constructed dialog inside
	 */
	public Dialog getDialog() {
		return mDialog;
	}

	/**
	 * @see cz.dorvezo.widget.StringMappingItem
	 */
	public interface OnOptionSelected<T> {
		void onOptionSelected(final StringMappingItem<T> selected);
	}
}
