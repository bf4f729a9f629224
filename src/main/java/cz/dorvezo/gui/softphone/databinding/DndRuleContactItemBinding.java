/*
 * Wraps dnd_rule_contact_item, a RelativeLayout row whose one looked-up child is the contact name
 * text. bind needs only a single lookup, so it checks it directly instead of through a labeled
 * block, and exposes the root both through getRoot and as mainView.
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

public final class DndRuleContactItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final RelativeLayout mainView;

  private DndRuleContactItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactName, @NonNull RelativeLayout mainView) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DndRuleContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DndRuleContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so bind receives this row's root, not the parent.
    View root = inflater.inflate(R.layout.dnd_rule_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DndRuleContactItemBinding bind(@NonNull View rootView) {
    // The only ID that can be missing; its full resource name goes into the exception message.
    int id = R.id.contact_name;
    TextView contactName = ViewBindings.findChildViewById(rootView, id);
    if (contactName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // mainView is the root itself, cast with no lookup, so it can never be reported missing; a
    // root that is not a RelativeLayout throws ClassCastException here.
    RelativeLayout mainView = (RelativeLayout) rootView;

    return new DndRuleContactItemBinding((RelativeLayout) rootView, contactName, mainView);
  }
}
