/*
 * Wraps a layout whose only view is an EditText, so the binding's root is the text field itself
 * and there are no child lookups. inflate builds the view and passes it to bind, which only checks
 * for null and casts.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;

import java.util.Objects;

public final class PbxEditTextBinding implements ViewBinding {
    @NonNull
    private final EditText rootView;

    /**
     * Private, so instances come only through bind's null check and cast.
     */
    private PbxEditTextBinding(@NonNull EditText rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public EditText getRoot() {
        return rootView;
    }

    @NonNull
    public static PbxEditTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PbxEditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps root as the EditText itself for bind; attaching needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.pbx_edit_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PbxEditTextBinding bind(@NonNull View rootView) {
        // A null view fails here with a NullPointerException whose message is "rootView", before
        // the cast is tried.
        Objects.requireNonNull(rootView, "rootView");

        // The root must be an EditText; any other view type throws a ClassCastException.
        return new PbxEditTextBinding((EditText) rootView);
    }
}
