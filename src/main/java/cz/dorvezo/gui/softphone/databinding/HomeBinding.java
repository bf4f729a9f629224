/*
 * Binds the home layout, a CoordinatorLayout root with a debug label, a pager and a
 * T9ContactsControl, through typed final fields. inflate builds the view tree and passes it to
 * bind. bind resolves the three children by id in order and throws a NullPointerException naming
 * the first one absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.keypad.T9ContactsControl;
import cz.dorvezo.widget.ViewPager;

public final class HomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView debugLabel;

  /**
   * This ViewPager is the cz.dorvezo.widget class imported above, so the layout must declare that
   * class or bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager pager;

  /**
   * A custom keypad control from another package, looked up like the other two children and
   * checked only for null.
   */
  @NonNull
  public final T9ContactsControl t9ContactsControl;

  private HomeBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView debugLabel,
      @NonNull ViewPager pager, @NonNull T9ContactsControl t9ContactsControl) {
    this.rootView = rootView;
    this.debugLabel = debugLabel;
    this.pager = pager;
    this.t9ContactsControl = t9ContactsControl;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; attaching is manual so bind always gets the
    // CoordinatorLayout root.
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing child breaks out of this block with id holding that child's id.
    missingId: {
      id = R.id.debug_label;
      TextView debugLabel = ViewBindings.findChildViewById(rootView, id);
      if (debugLabel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.t9_contacts_control;
      T9ContactsControl t9ContactsControl = ViewBindings.findChildViewById(rootView, id);
      if (t9ContactsControl == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a CoordinatorLayout.
      return new HomeBinding((CoordinatorLayout) rootView, debugLabel, pager, t9ContactsControl);
    }
    // Example: if pager is missing, debug_label resolves, id becomes R.id.pager, the lookup
    // returns null, and the message ends with id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
