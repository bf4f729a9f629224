/*
 * Binds the siplog layout by inflating it or taking an already inflated root, finding the
 * ViewPager2 and TabLayout beneath that root, and returning them with the LinearLayout root as one
 * object with final fields. Both inflate overloads end in bind, so every path runs the same
 * lookups and the same root cast.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import cz.dorvezo.gui.R;

public final class SiplogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 content;

  @NonNull
  public final TabLayout tabs;

  private SiplogBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 content,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.content = content;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiplogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiplogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Here parent only supplies layout parameters, and the addView below does the attaching, so
    // bind receives the layout's own root rather than parent. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.siplog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiplogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups run in order, content then tabs. The first one not found leaves the block with id
    // still set to it, and later lookups do not run.
    missingId: {
      id = R.id.content;
      ViewPager2 content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new SiplogBinding((LinearLayout) rootView, content, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
