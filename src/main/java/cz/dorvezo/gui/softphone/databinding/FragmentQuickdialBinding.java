/*
 * Gives typed access to the four required children of the fragment_quickdial layout under a
 * FrameLayout root. The inflate overloads inflate the layout and hand the root to bind. bind finds
 * each child by id and throws a NullPointerException naming the first one that is missing, so a
 * returned binding never holds a null field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;

public final class FragmentQuickdialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final TextView noQdTextview;

  /**
   * A separate FrameLayout found inside the layout, distinct from the root returned by getRoot.
   */
  @NonNull
  public final FrameLayout noQdView;

  @NonNull
  public final RecyclerView qdRecycler;

  private FragmentQuickdialBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull TextView noQdTextview,
      @NonNull FrameLayout noQdView, @NonNull RecyclerView qdRecycler) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.noQdTextview = noQdTextview;
    this.noQdView = noQdView;
    this.qdRecycler = qdRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickdialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickdialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the inflated root as the return value; attaching, if asked
    // for, happens through addView on the next lines, which fails with a NullPointerException when
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_quickdial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickdialBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in 'id'.
    int id;
    // Lookups run in field order; if both no_qd_textview and qd_recycler are missing, only
    // no_qd_textview is reported, because the block is left at the first miss.
    missingId: {
      id = R.id.action_button;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.no_qd_textview;
      TextView noQdTextview = ViewBindings.findChildViewById(rootView, id);
      if (noQdTextview == null) {
        break missingId;
      }

      id = R.id.no_qd_view;
      FrameLayout noQdView = ViewBindings.findChildViewById(rootView, id);
      if (noQdView == null) {
        break missingId;
      }

      id = R.id.qd_recycler;
      RecyclerView qdRecycler = ViewBindings.findChildViewById(rootView, id);
      if (qdRecycler == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a root of any other type throws a
      // ClassCastException here.
      return new FragmentQuickdialBinding((FrameLayout) rootView, actionButton, noQdTextview,
          noQdView, qdRecycler);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
