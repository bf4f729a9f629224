/*
 * Binds the dial_action_edit layout and exposes three children: a text input layout, a text view
 * and a text input field. It also exposes the LinearLayout root a second time under the name
 * content. bind looks up the three children in a fixed order and stops at the first one missing.
 * The inflate overloads only create the tree before calling bind.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.gui.R;

public final class DialActionEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout cloudIdLayout;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView numberRewriting;

  @NonNull
  public final TextInputEditText title;

  private DialActionEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout cloudIdLayout, @NonNull LinearLayout content,
      @NonNull TextView numberRewriting, @NonNull TextInputEditText title) {
    this.rootView = rootView;
    this.cloudIdLayout = cloudIdLayout;
    this.content = content;
    this.numberRewriting = numberRewriting;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialActionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialActionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachToParent decides that below, and a true value with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.dial_action_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialActionEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cloud_id_layout;
      TextInputLayout cloudIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (cloudIdLayout == null) {
        break missingId;
      }

      // content is the root itself rather than a found child, because the lookup helper searches
      // the root's children and would not match the root's own id. A root that is not a
      // LinearLayout fails with ClassCastException at this cast, after cloud_id_layout has already
      // been found.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.number_rewriting;
      TextView numberRewriting = ViewBindings.findChildViewById(rootView, id);
      if (numberRewriting == null) {
        break missingId;
      }

      // Last of the three lookups; if it succeeds, every required view is present.
      id = R.id.title;
      TextInputEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as content, so both references point
      // to the same LinearLayout.
      return new DialActionEditBinding((LinearLayout) rootView, cloudIdLayout, content,
          numberRewriting, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
