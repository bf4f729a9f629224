/*
 * Binds the attachments layout, a LinearLayout root with a single ListView with the id
 * attachment_list. Both inflate overloads inflate view_attachments and pass the root to bind. bind
 * finds the list once and stores it in a final public field, so callers can set an adapter on it
 * directly.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Helper class for {@link R.layout#view_attachments} layout.
 */
public final class ViewAttachmentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView attachmentList;

    /**
     * Only bind calls this, after the list was found, so attachmentList is never null.
     */
    private ViewAttachmentsBinding(@NonNull LinearLayout rootView,
            @NonNull ListView attachmentList) {
        this.rootView = rootView;
        this.attachmentList = attachmentList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.ViewAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.ViewAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters here. Actual attachment happens only through
        // addView, and only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_attachments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static cz.dorvezo.gui.softphone.databinding.ViewAttachmentsBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, a missing attachment_list is the only way to reach the throw
        // below. The id is assigned before the search so the exception can name it.
        missingId: {
            id = R.id.attachment_list;
            ListView attachmentList = ViewBindings.findChildViewById(rootView, id);
            if (attachmentList == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new cz.dorvezo.gui.softphone.databinding.ViewAttachmentsBinding((LinearLayout) rootView, attachmentList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
