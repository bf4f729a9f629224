/*
 * A search box: the clear icon empties the input and the back icon closes it. open shows the box
 * and focuses the input, and getBinding gives callers the input.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.ContactSearchviewBinding;

/** The search box of a tab; its layout holds the input, back and clear icons. */
public class SearchView extends RelativeLayout {
    private final ContactSearchviewBinding mBinding;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = ContactSearchviewBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.clearBtn.setOnClickListener(v -> mBinding.searchInput.setText(""));
        mBinding.backIcon.setOnClickListener(v -> close());
    }

    public ContactSearchviewBinding getBinding() {
        return mBinding;
    }

    public void open() {
        setVisibility(VISIBLE);
        // Focus is requested only after the view is made visible, since a hidden view cannot take
        // focus.
        mBinding.searchInput.requestFocus();
    }

    /** Empties and hides the search. */
    public void close() {
        // Clearing the text on close means a reopened search starts empty.
        mBinding.searchInput.setText("");
        setVisibility(GONE);
    }
}
