/*
 * Wraps the sip_log_template_row layout, whose root is itself a single TextView. bind does no ID
 * lookup; it casts the root and exposes it through both getRoot and data.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.R;

public final class SipLogTemplateRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView; bind passes one TextView for both constructor arguments.
   */
  @NonNull
  public final TextView data;

  private SipLogTemplateRowBinding(@NonNull TextView rootView, @NonNull TextView data) {
    this.rootView = rootView;
    this.data = data;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SipLogTemplateRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SipLogTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sip_log_template_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SipLogTemplateRowBinding bind(@NonNull View rootView) {
    // Unlike the other bindings, which reach the root through lookups, this one dereferences
    // nothing before the cast, so it checks for null itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any TextView is accepted because no ID is checked; a root of another class throws
    // ClassCastException here.
    TextView data = (TextView) rootView;

    return new SipLogTemplateRowBinding((TextView) rootView, data);
  }
}
