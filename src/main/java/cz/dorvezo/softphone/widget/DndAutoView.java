/*
 * Shows an account's Do Not Disturb and auto answer markers, each only when AccountUtil reports it
 * on, and hides the whole row when both are off.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cz.dorvezo.gui.softphone.databinding.DndAutoViewBinding;
import cz.dorvezo.util.AccountUtil;

/** Shows whether an account has Do Not Disturb and auto answer on. */
public class DndAutoView extends LinearLayout {

    private final DndAutoViewBinding mBinding;

    public DndAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = DndAutoViewBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void checkForDndAndAuto(String accountId) {
        boolean dnd = AccountUtil.isDndActive(accountId);
        boolean auto = AccountUtil.isAutoAnswerEnabled(accountId);
        mBinding.txtDnd.setVisibility(dnd ? VISIBLE : GONE);
        mBinding.txtAuto.setVisibility(auto ? VISIBLE : GONE);
        // With both flags false, the row is GONE and takes no room. For example, dnd true and auto
        // false shows only txtDnd.
        setVisibility(dnd || auto ? VISIBLE : GONE);
    }
}
