/*
 * Binds the typing-status footer layout, whose root is a LinearLayout holding one
 * TypingProgressView with the id typing_status. Both inflate overloads lead into bind. bind looks
 * that child up once and keeps it in a final public field, so callers can reach it without
 * searching the view tree again.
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
import cz.dorvezo.softphone.message.data.TypingProgressView;

/**
 * Helper class for {@link R.layout#typing_status_footer} layout.
 */
public final class TypingStatusFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TypingProgressView typingStatus;

    /**
     * Private, so instances come only from bind, and only after the lookup succeeded. As a result,
     * neither field is ever null.
     */
    private TypingStatusFooterBinding(@NonNull LinearLayout rootView,
            @NonNull TypingProgressView typingStatus) {
        this.rootView = rootView;
        this.typingStatus = typingStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.TypingStatusFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.TypingStatusFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout parameters from the parent
        // without attaching the view. The explicit addView below then attaches it only when asked.
        // When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.typing_status_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.TypingStatusFooterBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup break out while id still holds the id it was
        // looking for. getResourceName turns that id into a full resource name for the exception
        // message. The LinearLayout cast throws ClassCastException if the root is of another type.
        missingId: {
            id = R.id.typing_status;
            TypingProgressView typingStatus = ViewBindings.findChildViewById(rootView, id);
            if (typingStatus == null) {
                break missingId;
            }

            return new cz.dorvezo.gui.softphone.databinding.TypingStatusFooterBinding((LinearLayout) rootView, typingStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
