/*
 * Wraps the overlay permission dialog layout so callers reach its "don't ask" check box and
 * message text through typed fields instead of repeated lookups. A binding comes either from
 * inflate, which builds the layout and hands its root to bind, or from bind on a view that is
 * already inflated. bind checks every required child before it constructs the object, so a
 * returned binding never holds a null field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class OverlayPermissionDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatCheckBox checkDontAsk;

    @NonNull
    public final TextView overlayDialogMessage;

    /**
     * Private, so instances only come from bind after each child has been found.
     */
    private OverlayPermissionDialogBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatCheckBox checkDontAsk,
            @NonNull TextView overlayDialogMessage) {
        this.rootView = rootView;
        this.checkDontAsk = checkDontAsk;
        this.overlayDialogMessage = overlayDialogMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OverlayPermissionDialogBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container and is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverlayPermissionDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false and adding the view by hand keeps root as the layout's own top view;
        // inflating with attach set to true would return the parent instead, and bind would then
        // search the wrong view. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.overlay_permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayPermissionDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the resource being
        // searched for, so the exception below names the first missing child.
        missingId: {
            id = R.id.check_dont_ask;
            AppCompatCheckBox checkDontAsk = ViewBindings.findChildViewById(rootView, id);
            if (checkDontAsk == null) {
                break missingId;
            }

            id = R.id.overlay_dialog_message;
            TextView overlayDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (overlayDialogMessage == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type fails
            // here with a ClassCastException.
            return new OverlayPermissionDialogBinding((LinearLayout) rootView, checkDontAsk,
                    overlayDialogMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
