/*
 * Wraps a layout whose root is itself a VideoView. Because the layout declares no child views,
 * bind does no id lookups; the binding only casts and holds the root. The inflate overloads
 * inflate video_view and hand the result to bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.VideoView;

/**
 * Helper class for {@link cz.dorvezo.gui.softphone.R.layout#video_view} layout.
 * The layout's root is a VideoView custom view.
 */
public final class VideoViewBinding implements ViewBinding {
    @NonNull
    private final VideoView rootView;

    private VideoViewBinding(@NonNull VideoView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public VideoView getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null for addView to succeed.
        View root = inflater.inflate(R.layout.video_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoViewBinding bind(@NonNull View rootView) {
        // The explicit check makes a null root fail with the message rootView rather than later
        // on. The cast that follows throws ClassCastException if the root is not a VideoView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new VideoViewBinding((VideoView) rootView);
    }
}
