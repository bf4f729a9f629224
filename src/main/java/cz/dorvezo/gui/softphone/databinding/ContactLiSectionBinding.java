/*
 * Binds the contact_li_section layout, a FrameLayout root with a single section-name text. inflate
 * creates the view and bind finds the text by id, or throws naming it.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactLiSectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView contactSectionName;

  private ContactLiSectionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView contactSectionName) {
    this.rootView = rootView;
    this.contactSectionName = contactSectionName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactLiSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactLiSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root stays the inflated section view because attachToRoot is false. Attaching requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.contact_li_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactLiSectionBinding bind(@NonNull View rootView) {
    // With a single required view, no labelled block is needed: the id to report is known at the
    // point of failure.
    int id = R.id.contact_section_name;
    TextView contactSectionName = ViewBindings.findChildViewById(rootView, id);
    if (contactSectionName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ContactLiSectionBinding((FrameLayout) rootView, contactSectionName);
  }
}
