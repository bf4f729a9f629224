/*
 * Turns the contact_searchview layout into typed references to its back icon, clear button, search
 * input, search layout and voice search icon. inflate creates the tree and bind resolves each view
 * by id. bind either returns a binding with all five views present or throws NullPointerException
 * naming the first id it could not find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactSearchviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ImageView voiceSearch;

  private ContactSearchviewBinding(@NonNull final RelativeLayout rootView,
      @NonNull final ImageView backIcon, @NonNull final ImageView clearBtn,
      @NonNull final EditText searchInput, @NonNull final LinearLayout searchLayout,
      @NonNull final ImageView voiceSearch) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.clearBtn = clearBtn;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.voiceSearch = voiceSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSearchviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSearchviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root get layout parameters suited to that
    // container without being added to it. Adding is left to the attachToParent branch.
    View root = inflater.inflate(R.layout.contact_searchview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSearchviewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and id is overwritten before each one. On a break, id
    // therefore still holds the id of the view that was missing.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.voice_search;
      ImageView voiceSearch = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearch == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root view that is not a RelativeLayout throws
      // ClassCastException rather than the missing-id exception.
      return new ContactSearchviewBinding((RelativeLayout) rootView, backIcon, clearBtn, searchInput, searchLayout, voiceSearch);
    }
    // This point is reached only through a break, with id naming the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
