/*
 * Binds a layout whose LinearLayout root holds one RecyclerView used as a contact list. inflate
 * builds the layout and forwards the root to bind, which finds that list and either returns a
 * binding holding both views or throws naming the missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class PeopleListViewLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView contactList;

    /**
     * Private, so a binding exists only after the list has been found.
     */
    private PeopleListViewLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView contactList) {
        this.rootView = rootView;
        this.contactList = contactList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PeopleListViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, leaving the root detached and without container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PeopleListViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps root as the layout's top view; attaching afterwards requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.people_list_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PeopleListViewLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With a single lookup, id can only be R.id.contact_list when the exception below is
            // thrown.
            id = R.id.contact_list;
            RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
            if (contactList == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws a ClassCastException.
            return new PeopleListViewLayoutBinding((LinearLayout) rootView, contactList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
