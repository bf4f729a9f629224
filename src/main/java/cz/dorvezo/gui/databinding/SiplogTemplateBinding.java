/*
 * Wraps the siplog_template layout, a HorizontalScrollView root holding one RecyclerView, so
 * callers reach the list through a field instead of a lookup. Inflation always goes through bind,
 * which checks that the list exists before it builds the object.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class SiplogTemplateBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final RecyclerView logList;

  private SiplogTemplateBinding(@NonNull HorizontalScrollView rootView,
      @NonNull RecyclerView logList) {
    this.rootView = rootView;
    this.logList = logList;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SiplogTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiplogTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only supplies layout params and attachToParent alone decides
    // attaching. parent must not be null when that flag is true.
    View root = inflater.inflate(R.layout.siplog_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiplogTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.log_list;
      RecyclerView logList = ViewBindings.findChildViewById(rootView, id);
      if (logList == null) {
        break missingId;
      }

      // The cast assumes the layout root is a HorizontalScrollView. Any other root type throws
      // ClassCastException here rather than a missing-ID error.
      return new SiplogTemplateBinding((HorizontalScrollView) rootView, logList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
