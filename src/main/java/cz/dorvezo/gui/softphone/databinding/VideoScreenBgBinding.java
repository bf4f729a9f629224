/*
 * Binds the video background layout: a LinearLayout root holding an incoming and an outgoing video
 * view, without the controls or top bar of the full call screen. Both inflate overloads inflate
 * video_screen_bg and end in bind. bind finds the two children and keeps them in final public
 * fields, and it throws if either is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.video.IncomingVideoCallView;
import cz.dorvezo.libsoftphone.video.OutgoingVideoCallView;

/**
 * Helper class for {@link R.layout#video_screen_bg} layout.
 */
public final class VideoScreenBgBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IncomingVideoCallView incomingVideoView;

    @NonNull
    public final OutgoingVideoCallView outgoingVideoView;

    /**
     * Private constructor used only by bind once both views were found, so neither field can be
     * null.
     */
    private VideoScreenBgBinding(@NonNull LinearLayout rootView,
            @NonNull IncomingVideoCallView incomingVideoView,
            @NonNull OutgoingVideoCallView outgoingVideoView) {
        this.rootView = rootView;
        this.incomingVideoView = incomingVideoView;
        this.outgoingVideoView = outgoingVideoView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VideoScreenBgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VideoScreenBgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent but attaches it only through addView when attachToParent is
        // true. In that case parent has to be non-null.
        View root = inflater.inflate(R.layout.video_screen_bg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VideoScreenBgBinding bind(@NonNull View rootView) {
        int id;
        // The incoming view is checked first. If both views are missing, only incoming_video_view
        // appears in the exception, because the break happens before id is set to
        // outgoing_video_view.
        missingId: {
            id = R.id.incoming_video_view;
            IncomingVideoCallView incomingVideoView = ViewBindings.findChildViewById(rootView, id);
            if (incomingVideoView == null) {
                break missingId;
            }

            id = R.id.outgoing_video_view;
            OutgoingVideoCallView outgoingVideoView = ViewBindings.findChildViewById(rootView, id);
            if (outgoingVideoView == null) {
                break missingId;
            }

            // The root must really be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            return new cz.dorvezo.gui.softphone.databinding.VideoScreenBgBinding((LinearLayout) rootView, incomingVideoView, outgoingVideoView);
        }
        // Runs only after a break, and turns the id of the view that was not found into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
