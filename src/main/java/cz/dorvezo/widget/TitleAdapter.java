/*
 * Lists strings as single-choice rows, setting the app's default font on each row as it is bound
 * and checking only the row at the given index.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cz.dorvezo.app.Application;

import java.util.List;

/** Single-choice list of titles in the app's font, with one checked. */
public class TitleAdapter extends ArrayAdapter<String> {
    private final int mSelected;

    public TitleAdapter(Context context, List<String> titles, int selected) {
        super(context, android.R.layout.simple_list_item_single_choice, titles);
        mSelected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Recycled rows are reset each time, so the check follows the position and not the reused
        // view. An index of -1 or one past the end checks no row.
        if (view instanceof TextView)
            ((TextView) view).setTypeface(Application.instance().getDefaultFont());
        if (view instanceof CheckedTextView)
            ((CheckedTextView) view).setChecked(position == mSelected);
        return view;
    }
}
