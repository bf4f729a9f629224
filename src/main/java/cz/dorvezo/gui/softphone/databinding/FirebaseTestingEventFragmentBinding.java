/*
 * Turns the firebase_testing_event_fragment layout into one object with typed final fields for its
 * button, container and two labels, so callers need no lookups of their own. Both inflate
 * overloads parse the layout and pass its top view to bind. bind looks up the four children by id
 * in a fixed order and builds the binding only when all four exist. The top view is cast to
 * LinearLayout, so the layout must start with one. After construction the fields never change.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class FirebaseTestingEventFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button firebaseTestingEventBtn;

  @NonNull
  public final LinearLayout firebaseTestingEventContainer;

  @NonNull
  public final TextView firebaseTestingEventDisabledLbl;

  @NonNull
  public final TextView firebaseTestingEventEnabledLbl;

  private FirebaseTestingEventFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button firebaseTestingEventBtn,
      @NonNull LinearLayout firebaseTestingEventContainer,
      @NonNull TextView firebaseTestingEventDisabledLbl,
      @NonNull TextView firebaseTestingEventEnabledLbl) {
    this.rootView = rootView;
    this.firebaseTestingEventBtn = firebaseTestingEventBtn;
    this.firebaseTestingEventContainer = firebaseTestingEventContainer;
    this.firebaseTestingEventDisabledLbl = firebaseTestingEventDisabledLbl;
    this.firebaseTestingEventEnabledLbl = firebaseTestingEventEnabledLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirebaseTestingEventFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the inflated tree detached and without
    // parent-derived layout params, so the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirebaseTestingEventFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own top view rather than
    // parent, and bind gets the right root. parent is still used to build layout params when it is
    // non-null.
    View root = inflater.inflate(R.layout.firebase_testing_event_fragment, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirebaseTestingEventFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // At the first null lookup, control leaves this block and reaches the throw with id still
    // holding the missing view's id. For example, a missing container leaves id at
    // R.id.firebase_testing_event_container.
    missingId: {
      id = R.id.firebase_testing_event_btn;
      Button firebaseTestingEventBtn = ViewBindings.findChildViewById(rootView, id);
      if (firebaseTestingEventBtn == null) {
        break missingId;
      }

      id = R.id.firebase_testing_event_container;
      LinearLayout firebaseTestingEventContainer = ViewBindings.findChildViewById(rootView, id);
      if (firebaseTestingEventContainer == null) {
        break missingId;
      }

      id = R.id.firebase_testing_event_disabled_lbl;
      TextView firebaseTestingEventDisabledLbl = ViewBindings.findChildViewById(rootView, id);
      if (firebaseTestingEventDisabledLbl == null) {
        break missingId;
      }

      id = R.id.firebase_testing_event_enabled_lbl;
      TextView firebaseTestingEventEnabledLbl = ViewBindings.findChildViewById(rootView, id);
      if (firebaseTestingEventEnabledLbl == null) {
        break missingId;
      }

      // If the top view is not a LinearLayout, this cast throws ClassCastException instead of the
      // named-id exception.
      return new FirebaseTestingEventFragmentBinding((LinearLayout) rootView,
          firebaseTestingEventBtn, firebaseTestingEventContainer, firebaseTestingEventDisabledLbl,
          firebaseTestingEventEnabledLbl);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message shows a
    // readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
