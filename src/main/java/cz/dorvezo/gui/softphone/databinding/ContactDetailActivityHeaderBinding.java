/*
 * Binds a header layout whose root LinearLayout holds two required ImageView children. The root is
 * exposed twice, through getRoot and as the public avatarContainer, which are the same object.
 * bind casts the root first, then finds contact_avatar_circle and contact_avatar_rec in that order
 * below it. If either is missing it throws, naming the first missing ID. inflate builds the
 * layout, optionally adds it to a parent, and delegates to bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactDetailActivityHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID: it is the root itself, cast in bind.
   */
  @NonNull
  public final LinearLayout avatarContainer;

  @NonNull
  public final ImageView contactAvatarCircle;

  @NonNull
  public final ImageView contactAvatarRec;

  private ContactDetailActivityHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout avatarContainer, @NonNull ImageView contactAvatarCircle,
      @NonNull ImageView contactAvatarRec) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.contactAvatarCircle = contactAvatarCircle;
    this.contactAvatarRec = contactAvatarRec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailActivityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; attaching happens only through addView, which needs a non-null parent
    // when the flag is true.
    View root = inflater.inflate(R.layout.contact_detail_activity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailActivityHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing child could be reported.
      LinearLayout avatarContainer = (LinearLayout) rootView;

      id = R.id.contact_avatar_circle;
      ImageView contactAvatarCircle = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatarCircle == null) {
        break missingId;
      }

      id = R.id.contact_avatar_rec;
      ImageView contactAvatarRec = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatarRec == null) {
        break missingId;
      }

      return new ContactDetailActivityHeaderBinding((LinearLayout) rootView, avatarContainer,
          contactAvatarCircle, contactAvatarRec);
    }
    // id is either the circle or the rec ID; for example, with the circle present and the rec
    // missing, the message names contact_avatar_rec.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
