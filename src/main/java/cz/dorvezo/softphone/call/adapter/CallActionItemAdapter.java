/*
 * Renders each option as a text row, with an optional start icon from getItemDrawable, which
 * subclasses override to supply icons. The option at the given position is marked active: it gets
 * the activated state, bold text and, when the theme defines it, the active text color.
 */
package cz.dorvezo.softphone.call.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import cz.dorvezo.gui.softphone.databinding.CallActionItemBinding;
import cz.dorvezo.theme.Theme;

/** The options of an in-call choice (camera, audio route, ...), the active one highlighted. */
public class CallActionItemAdapter extends ArrayAdapter<SpannableString> {

    /**
     * Index of the highlighted option. A value matching no position, such as -1, leaves every row
     * normal.
     */
    private final int mActivePosition;

    public CallActionItemAdapter(Context context, List<SpannableString> list, int activePosition) {
        super(context, 0, list);
        mActivePosition = activePosition;
    }

    /** The icon shown before the option; none by default. */
    protected Drawable getItemDrawable(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; otherwise a new row is inflated from the binding without
        // attaching it to parent, as adapter views require.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : CallActionItemBinding.inflate(LayoutInflater.from(getContext()), parent, false).getRoot();
        view.setText(getItem(position));
        Drawable drawable = getItemDrawable(position);
        if (drawable != null) {
            // setCompoundDrawablesRelative needs the bounds set by hand, and the intrinsic size
            // keeps the icon at its own dimensions. A null drawable clears any icon left on a
            // recycled row.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawablesRelative(drawable, null, null, null);
        view.setActivated(position == mActivePosition);
        Integer active = Theme.getColor("@call_action_item_active");
        view.setTypeface(null, position == mActivePosition ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        // The theme's active color is applied only to the active row, and only when the theme
        // defines it.
        if (position == mActivePosition && active != null) {
            view.setTextColor(active);
        }
        return view;
    }
}
