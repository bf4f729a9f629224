/*
 * Binds the prefkey_dialog layout: a LinearLayout root with two text inputs, key and value, and
 * two buttons, get and set. inflate creates the layout and forwards it to bind. bind finds the
 * four children in the order get, key, set, value and constructs the binding only if every one is
 * present. A missing child stops the search and produces a NullPointerException carrying that
 * child's resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.gui.softphone.R;

public final class PrefkeyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * get and set are only held here as button views; no click handling is attached in this class,
   * so the holder of the binding has to wire them up.
   */
  @NonNull
  public final AppCompatButton get;

  @NonNull
  public final TextInputEditText key;

  @NonNull
  public final AppCompatButton set;

  @NonNull
  public final TextInputEditText value;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees all four views
   * are non-null.
   */
  private PrefkeyDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton get,
      @NonNull TextInputEditText key, @NonNull AppCompatButton set,
      @NonNull TextInputEditText value) {
    this.rootView = rootView;
    this.get = get;
    this.key = key;
    this.set = set;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefkeyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefkeyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout parameters without attaching, so the returned root is the
    // LinearLayout itself. It is added to parent by hand only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.prefkey_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefkeyDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups follow the order get, key, set, value. If key and value are both absent, the
      // exception names key, because the search stops at the first miss.
      id = R.id.get;
      AppCompatButton get = ViewBindings.findChildViewById(rootView, id);
      if (get == null) {
        break missingId;
      }

      id = R.id.key;
      TextInputEditText key = ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.set;
      AppCompatButton set = ViewBindings.findChildViewById(rootView, id);
      if (set == null) {
        break missingId;
      }

      id = R.id.value;
      TextInputEditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all four children
      // have been found.
      return new PrefkeyDialogBinding((LinearLayout) rootView, get, key, set, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
