/*
 * Binds one contact row of the people options layout: an icon, a name, a number and an admin
 * label, with a RelativeLayout row inside a LinearLayout root. inflate creates the row and hands
 * the root to bind. bind finds five children in order and builds the binding only if all are
 * present; otherwise it throws with the resource name of the first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class PeopleOptionsRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView adminView;

    @NonNull
    public final ImageView contactIcon;

    @NonNull
    public final TextView contactName;

    @NonNull
    public final TextView contactNumber;

    /**
     * Found by id below the root, so it is a different view from the one getRoot() returns.
     */
    @NonNull
    public final RelativeLayout contactRow;

    /**
     * Private, so a binding exists only after all five children have been found.
     */
    private PeopleOptionsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView adminView,
            @NonNull ImageView contactIcon, @NonNull TextView contactName,
            @NonNull TextView contactNumber, @NonNull RelativeLayout contactRow) {
        this.rootView = rootView;
        this.adminView = adminView;
        this.contactIcon = contactIcon;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactRow = contactRow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PeopleOptionsRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, leaving the row detached and without container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PeopleOptionsRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps root as the row's own top view; attaching afterwards requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.people_options_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PeopleOptionsRowBinding bind(@NonNull View rootView) {
        int id;
        // Example: if admin_view, contact_icon and contact_name are found but contact_number is
        // not, id holds R.id.contact_number at the break and contact_row is never searched.
        missingId: {
            id = R.id.admin_view;
            TextView adminView = ViewBindings.findChildViewById(rootView, id);
            if (adminView == null) {
                break missingId;
            }

            id = R.id.contact_icon;
            ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
            if (contactIcon == null) {
                break missingId;
            }

            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.contact_number;
            TextView contactNumber = ViewBindings.findChildViewById(rootView, id);
            if (contactNumber == null) {
                break missingId;
            }

            id = R.id.contact_row;
            RelativeLayout contactRow = ViewBindings.findChildViewById(rootView, id);
            if (contactRow == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws a ClassCastException.
            return new PeopleOptionsRowBinding((LinearLayout) rootView, adminView, contactIcon,
                    contactName, contactNumber, contactRow);
        }
        // getResourceName gives the full package:type/entry name, so the message says exactly
        // which id the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
