/*
 * Binds the toolbar_info layout: a RelativeLayout root containing a nested RelativeLayout for
 * contact info and three TextViews for name, number and selected account. Inflation and direct
 * binding both end in bind, which looks up the four children in order and builds the binding only
 * when all of them exist.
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

public final class ToolbarInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contactInfoView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView numberView;

  @NonNull
  public final TextView selectedAccountView;

  private ToolbarInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contactInfoView, @NonNull TextView nameView,
      @NonNull TextView numberView, @NonNull TextView selectedAccountView) {
    this.rootView = rootView;
    this.contactInfoView = contactInfoView;
    this.nameView = nameView;
    this.numberView = numberView;
    this.selectedAccountView = selectedAccountView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // If a lookup returns null, the block is left with id unchanged, so the message after it names
    // that view. With number_view missing, contact_info_view and name_view succeed and the message
    // ends in id/number_view.
    missingId: {
      id = R.id.contact_info_view;
      RelativeLayout contactInfoView = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.number_view;
      TextView numberView = ViewBindings.findChildViewById(rootView, id);
      if (numberView == null) {
        break missingId;
      }

      id = R.id.selected_account_view;
      TextView selectedAccountView = ViewBindings.findChildViewById(rootView, id);
      if (selectedAccountView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException when bind receives a view that is not a
      // RelativeLayout.
      return new ToolbarInfoBinding((RelativeLayout) rootView, contactInfoView, nameView, numberView,
          selectedAccountView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
