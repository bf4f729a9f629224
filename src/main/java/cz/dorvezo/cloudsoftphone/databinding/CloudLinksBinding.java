/*
 * Binds the cloud_links layout, a LinearLayout root containing two TextViews, to typed fields.
 * inflate builds the view tree and hands it to bind, which looks up each child by id and
 * constructs the binding. The links field and the root are the same LinearLayout.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class CloudLinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView link1;

  @NonNull
  public final TextView link2;

  @NonNull
  public final LinearLayout links;

  private CloudLinksBinding(@NonNull LinearLayout rootView, @NonNull TextView link1,
      @NonNull TextView link2, @NonNull LinearLayout links) {
    this.rootView = rootView;
    this.link1 = link1;
    this.link2 = link2;
    this.links = links;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout's own root. When
    // attachToParent is true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cloud_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudLinksBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.link1;
      TextView link1 = ViewBindings.findChildViewById(rootView, id);
      if (link1 == null) {
        break missingId;
      }

      id = R.id.link2;
      TextView link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      // The root itself serves as links, because findChildViewById searches only the root's
      // descendants. A root of any other type makes this cast throw ClassCastException.
      LinearLayout links = (LinearLayout) rootView;

      return new CloudLinksBinding((LinearLayout) rootView, link1, link2, links);
    }
    // getResourceName turns the last id tried into a readable name, for example one ending in
    // "id/link2" when only the second link is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
