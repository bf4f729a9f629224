/*
 * Base for the call screen's list dialogs. It builds an AlertDialog around a list whose adapter
 * and click handling subclasses supply, with an optional header title, and it dismisses itself
 * after a pick.
 */
package cz.dorvezo.softphone.call.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.dorvezo.gui.softphone.databinding.CallListBinding;

/** A dialog of the call screen listing options; picking one closes it. */
public abstract class CallActionDialogFragment extends DialogFragment {

    /**
     * Read when the dialog is created, so it must be set before showing; null hides the header.
     */
    private CharSequence mTitle;

    protected abstract ListAdapter getAdapter();

    protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CallListBinding binding = CallListBinding.inflate(LayoutInflater.from(requireContext()));
        binding.callListHeader.setText(mTitle);
        binding.callListHeader.setVisibility(mTitle != null ? View.VISIBLE : View.GONE);
        binding.callList.setAdapter(getAdapter());
        // The subclass handles the pick first. dismissAllowingStateLoss then closes the dialog
        // even after the host's state was saved, where a plain dismiss would throw.
        binding.callList.setOnItemClickListener((parent, view, position, id) -> {
            onItemClick(parent, view, position, id);
            dismissAllowingStateLoss();
        });
        // The AlertDialog has no buttons of its own; the list is its whole content.
        return new AlertDialog.Builder(requireContext()).setView(binding.getRoot()).create();
    }
}
