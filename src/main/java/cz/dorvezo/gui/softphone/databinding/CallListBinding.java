/*
 * Binds the call_list layout, a LinearLayout root holding a ListView and a header TextView.
 * inflate builds it from R.layout.call_list, bind finds the list and then the header, and the
 * private constructor stores both with the root.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class CallListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView callList;

  @NonNull
  public final TextView callListHeader;

  private CallListBinding(@NonNull LinearLayout rootView, @NonNull ListView callList,
      @NonNull TextView callListHeader) {
    this.rootView = rootView;
    this.callList = callList;
    this.callListHeader = callListHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, leaving attachment to the flag; a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.call_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The list is searched first, so when both views are absent the exception names callList.
    missingId: {
      id = R.id.callList;
      ListView callList = ViewBindings.findChildViewById(rootView, id);
      if (callList == null) {
        break missingId;
      }

      id = R.id.call_list_header;
      TextView callListHeader = ViewBindings.findChildViewById(rootView, id);
      if (callListHeader == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout and is attempted only after both lookups pass.
      return new CallListBinding((LinearLayout) rootView, callList, callListHeader);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
