/*
 * Binds the participant picker row layout and exposes a name label and two image views, one named
 * for deleting the participant, as typed fields. inflate builds the layout and forwards its root
 * to bind. bind finds the three children in a fixed order and constructs the binding only when all
 * are present; otherwise it throws with the resource name of the first absent one.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ParticipantPickerViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView deleteParticipant;

    @NonNull
    public final TextView participantName;

    @NonNull
    public final ImageView participantView;

    /**
     * Private, so a binding exists only after bind has found all three children.
     */
    private ParticipantPickerViewBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView deleteParticipant, @NonNull TextView participantName,
            @NonNull ImageView participantView) {
        this.rootView = rootView;
        this.deleteParticipant = deleteParticipant;
        this.participantName = participantName;
        this.participantView = participantView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParticipantPickerViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment, so the root carries no
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParticipantPickerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps root pointing at the layout's own top view for bind;
        // attaching is done afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.participant_picker_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParticipantPickerViewBinding bind(@NonNull View rootView) {
        int id;
        // Example: if delete_participant is found but participant_name is not, id equals
        // R.id.participant_name at the break, so the message names that resource and
        // participant_view is never searched.
        missingId: {
            id = R.id.delete_participant;
            ImageView deleteParticipant = ViewBindings.findChildViewById(rootView, id);
            if (deleteParticipant == null) {
                break missingId;
            }

            id = R.id.participant_name;
            TextView participantName = ViewBindings.findChildViewById(rootView, id);
            if (participantName == null) {
                break missingId;
            }

            id = R.id.participant_view;
            ImageView participantView = ViewBindings.findChildViewById(rootView, id);
            if (participantView == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws a ClassCastException.
            return new ParticipantPickerViewBinding((LinearLayout) rootView, deleteParticipant,
                    participantName, participantView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
