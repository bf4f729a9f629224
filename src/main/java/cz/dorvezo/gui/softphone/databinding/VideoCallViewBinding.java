/*
 * Binds the video call screen: a CoordinatorLayout root holding full-screen bottom controls, an
 * incoming video view, an outgoing video view and a top bar. The inflate overloads inflate
 * video_call_view and pass the root to bind. bind resolves the four children in a fixed order and
 * stores them in final public fields. A binding object exists only when all four children were
 * found; otherwise bind throws and no partial binding is returned.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.video.IncomingVideoCallView;
import cz.dorvezo.libsoftphone.video.OutgoingVideoCallView;
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls;
import cz.dorvezo.softphone.widget.TopBar;

/**
 * Helper class for {@link cz.dorvezo.gui.softphone.R.layout#video_call_view} layout.
 */
public final class VideoCallViewBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FullScreenBottomControls fullScreenControls;

    @NonNull
    public final IncomingVideoCallView incomingVideoView;

    @NonNull
    public final OutgoingVideoCallView outgoingVideoView;

    @NonNull
    public final TopBar topBar;

    /**
     * Reached only from bind after every lookup returned a view, so all four public fields are
     * always non-null.
     */
    private VideoCallViewBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FullScreenBottomControls fullScreenControls,
            @NonNull IncomingVideoCallView incomingVideoView,
            @NonNull OutgoingVideoCallView outgoingVideoView, @NonNull TopBar topBar) {
        this.rootView = rootView;
        this.fullScreenControls = fullScreenControls;
        this.incomingVideoView = incomingVideoView;
        this.outgoingVideoView = outgoingVideoView;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VideoCallViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VideoCallViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout parameters. Attaching
        // happens through addView when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.video_call_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.VideoCallViewBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order: full_screen_controls, incoming_video_view,
        // outgoing_video_view, topBar. The first missing view stops the search. For example, if
        // incoming_video_view is absent, outgoing_video_view and topBar are never looked up, and
        // the exception names incoming_video_view.
        missingId: {
            id = R.id.full_screen_controls;
            FullScreenBottomControls fullScreenControls = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenControls == null) {
                break missingId;
            }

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

            // This id is written as topBar rather than in the snake case the other ids use. The id
            // in the layout must match it exactly.
            id = R.id.topBar;
            TopBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            return new cz.dorvezo.gui.softphone.databinding.VideoCallViewBinding((CoordinatorLayout) rootView, fullScreenControls, incomingVideoView, outgoingVideoView, topBar);
        }
        // Reached only through a break, with id still holding the view that was not found. The
        // message ends with its full resource name, in the form package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
