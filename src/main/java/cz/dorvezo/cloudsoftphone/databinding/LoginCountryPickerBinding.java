/*
 * Binds the login_country_picker layout, a LinearLayout with a search field and a
 * PinnedHeaderListView, to typed fields. inflate builds the tree and hands it to bind. bind can
 * also be used on its own for an existing view; it resolves both children by id and throws if
 * either is absent.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.widget.PinnedHeaderListView;

public final class LoginCountryPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PinnedHeaderListView countryPickerList;

  @NonNull
  public final EditText countryPickerSearch;

  private LoginCountryPickerBinding(@NonNull LinearLayout rootView,
      @NonNull PinnedHeaderListView countryPickerList, @NonNull EditText countryPickerSearch) {
    this.rootView = rootView;
    this.countryPickerList = countryPickerList;
    this.countryPickerSearch = countryPickerSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginCountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginCountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent's layout parameters
    // still apply, while the addView below controls attaching.
    View root = inflater.inflate(R.layout.login_country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginCountryPickerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The list is checked before the search field, so with both absent the message names
    // country_picker_list.
    missingId: {
      id = R.id.country_picker_list;
      PinnedHeaderListView countryPickerList = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerList == null) {
        break missingId;
      }

      id = R.id.country_picker_search;
      EditText countryPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerSearch == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new LoginCountryPickerBinding((LinearLayout) rootView, countryPickerList,
          countryPickerSearch);
    }
    // getResourceName turns the numeric id into a readable name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
