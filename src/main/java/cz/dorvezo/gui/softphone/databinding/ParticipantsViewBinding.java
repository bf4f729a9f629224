/*
 * Binds the participants card layout, which holds group name editing views, a group description, a
 * participant count, a leave-group label and one participant's icon, name, number and admin label.
 * inflate builds the layout and hands the root to bind. bind resolves eleven children in
 * alphabetical id order and builds the binding only when all are found, throwing with the first
 * missing id otherwise. The root is a CardView and also fills the cardView field, so getRoot() and
 * cardView return the same object.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.gui.softphone.R;

public final class ParticipantsViewBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView adminView;

    /**
     * The same object as the root rather than a child; bind takes it from a cast, not from a
     * lookup.
     */
    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView groupDesc;

    /**
     * The text field and its surrounding TextInputLayout are looked up separately, and both must
     * exist for bind to succeed.
     */
    @NonNull
    public final TextInputEditText groupName;

    @NonNull
    public final TextInputLayout groupNameLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView leaveGroup;

    @NonNull
    public final LinearLayout nameContainer;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView numberView;

    @NonNull
    public final TextView participantCount;

    @NonNull
    public final RelativeLayout participantView;

    /**
     * Private, so every instance has passed all eleven lookups in bind.
     */
    private ParticipantsViewBinding(@NonNull CardView rootView, @NonNull TextView adminView,
            @NonNull CardView cardView, @NonNull TextView groupDesc,
            @NonNull TextInputEditText groupName, @NonNull TextInputLayout groupNameLayout,
            @NonNull ImageView iconView, @NonNull TextView leaveGroup,
            @NonNull LinearLayout nameContainer, @NonNull TextView nameView,
            @NonNull TextView numberView, @NonNull TextView participantCount,
            @NonNull RelativeLayout participantView) {
        this.rootView = rootView;
        this.adminView = adminView;
        this.cardView = cardView;
        this.groupDesc = groupDesc;
        this.groupName = groupName;
        this.groupNameLayout = groupNameLayout;
        this.iconView = iconView;
        this.leaveGroup = leaveGroup;
        this.nameContainer = nameContainer;
        this.nameView = nameView;
        this.numberView = numberView;
        this.participantCount = participantCount;
        this.participantView = participantView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ParticipantsViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, so the root gets no container layout params and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParticipantsViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps root as the card itself; attaching afterwards
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.participants_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParticipantsViewBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup jumps past this block with id left at the resource just searched, which
        // the exception then reports.
        missingId: {
            id = R.id.admin_view;
            TextView adminView = ViewBindings.findChildViewById(rootView, id);
            if (adminView == null) {
                break missingId;
            }

            // Runs only after admin_view has been found, so a root that is not a CardView throws a
            // ClassCastException here instead of a missing-view error.
            CardView cardView = (CardView) rootView;

            id = R.id.group_desc;
            TextView groupDesc = ViewBindings.findChildViewById(rootView, id);
            if (groupDesc == null) {
                break missingId;
            }

            id = R.id.group_name;
            TextInputEditText groupName = ViewBindings.findChildViewById(rootView, id);
            if (groupName == null) {
                break missingId;
            }

            id = R.id.group_name_layout;
            TextInputLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupNameLayout == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.leave_group;
            TextView leaveGroup = ViewBindings.findChildViewById(rootView, id);
            if (leaveGroup == null) {
                break missingId;
            }

            id = R.id.name_container;
            LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
            if (nameContainer == null) {
                break missingId;
            }

            id = R.id.name_view;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = R.id.number_view;
            TextView numberView = ViewBindings.findChildViewById(rootView, id);
            if (numberView == null) {
                break missingId;
            }

            id = R.id.participant_count;
            TextView participantCount = ViewBindings.findChildViewById(rootView, id);
            if (participantCount == null) {
                break missingId;
            }

            // Searched last; if only this child is absent, the ten earlier lookups all succeed and
            // the exception names participant_view.
            id = R.id.participant_view;
            RelativeLayout participantView = ViewBindings.findChildViewById(rootView, id);
            if (participantView == null) {
                break missingId;
            }

            // rootView and cardView are passed as the same view, which keeps getRoot() and the
            // cardView field identical.
            return new ParticipantsViewBinding((CardView) rootView, adminView, cardView, groupDesc,
                    groupName, groupNameLayout, iconView, leaveGroup, nameContainer, nameView,
                    numberView, participantCount, participantView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
