package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cz.dorvezo.gui.softphone.databinding.EditModeBarBinding;

/** The bar shown in place of the tabs while items of a tab are being selected. */
public class EditModeBar extends LinearLayout {
    private final EditModeBarBinding mBinding;

    public EditModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = EditModeBarBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Callers reach the bar's buttons through the binding.
     */
    public EditModeBarBinding getBinding() {
        return mBinding;
    }
}
