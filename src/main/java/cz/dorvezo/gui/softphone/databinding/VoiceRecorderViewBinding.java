/*
 * Binds the voice recorder layout: a RelativeLayout root holding a FloatActionButton with the id
 * record_view and a TextView with the id timer_view. Both inflate overloads inflate
 * voice_recorder_view and lead into bind. bind looks up the two children in order and keeps them
 * in final public fields, and it throws if either is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;

/**
 * Helper class for {@link R.layout#voice_recorder_view} layout.
 */
public final class VoiceRecorderViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FloatActionButton recordView;

    @NonNull
    public final TextView timerView;

    /**
     * Private, so a binding exists only after bind has found both views.
     */
    private VoiceRecorderViewBinding(@NonNull RelativeLayout rootView,
            @NonNull FloatActionButton recordView, @NonNull TextView timerView) {
        this.rootView = rootView;
        this.recordView = recordView;
        this.timerView = timerView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoiceRecorderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoiceRecorderViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching. addView attaches only when attachToParent is
        // true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.voice_recorder_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoiceRecorderViewBinding bind(@NonNull View rootView) {
        int id;
        // record_view is searched before timer_view. If record_view is missing, the break fires
        // with id still set to record_view, so the exception names that view and timer_view is
        // never searched.
        missingId: {
            id = R.id.record_view;
            FloatActionButton recordView = ViewBindings.findChildViewById(rootView, id);
            if (recordView == null) {
                break missingId;
            }

            id = R.id.timer_view;
            TextView timerView = ViewBindings.findChildViewById(rootView, id);
            if (timerView == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; any other type makes this cast throw
            // ClassCastException.
            return new VoiceRecorderViewBinding((RelativeLayout) rootView, recordView, timerView);
        }
        // Reached only through a break. It converts the id of the view that was not found into its
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
