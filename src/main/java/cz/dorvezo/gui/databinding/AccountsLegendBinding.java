/*
 * Binds the accounts_legend layout, whose LinearLayout root holds ten required children: one
 * TextView, three ImageViews, three LinearLayouts and three more TextViews, named in parallel
 * incoming, outgoing and push groups. inflate creates the layout and defers to bind. bind resolves
 * all ten by ID, aborts on the first missing one, and builds the binding through the private
 * constructor. getRoot returns the root for use as content.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class AccountsLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView iconLegend;

  @NonNull
  public final ImageView iconLegendIncomingCall;

  @NonNull
  public final ImageView iconLegendOutgoingCall;

  @NonNull
  public final ImageView iconLegendPushCall;

  /**
   * The three LinearLayout fields are fetched independently of the views inside them; bind does
   * not check that an icon or label actually sits within its layout.
   */
  @NonNull
  public final LinearLayout layoutIncomingCall;

  @NonNull
  public final LinearLayout layoutOutgoingCall;

  @NonNull
  public final LinearLayout layoutPushCall;

  @NonNull
  public final TextView txtLegendIncomingCallsDes;

  @NonNull
  public final TextView txtLegendOutgoingCallsDes;

  @NonNull
  public final TextView txtLegendPushCallsDes;

  /**
   * Reachable only from bind, so each argument is non-null by the time it is stored; the parameter
   * order matches the lookup order in bind.
   */
  private AccountsLegendBinding(@NonNull LinearLayout rootView, @NonNull TextView iconLegend,
      @NonNull ImageView iconLegendIncomingCall, @NonNull ImageView iconLegendOutgoingCall,
      @NonNull ImageView iconLegendPushCall, @NonNull LinearLayout layoutIncomingCall,
      @NonNull LinearLayout layoutOutgoingCall, @NonNull LinearLayout layoutPushCall,
      @NonNull TextView txtLegendIncomingCallsDes,
      @NonNull TextView txtLegendOutgoingCallsDes,
      @NonNull TextView txtLegendPushCallsDes) {
    this.rootView = rootView;
    this.iconLegend = iconLegend;
    this.iconLegendIncomingCall = iconLegendIncomingCall;
    this.iconLegendOutgoingCall = iconLegendOutgoingCall;
    this.iconLegendPushCall = iconLegendPushCall;
    this.layoutIncomingCall = layoutIncomingCall;
    this.layoutOutgoingCall = layoutOutgoingCall;
    this.layoutPushCall = layoutPushCall;
    this.txtLegendIncomingCallsDes = txtLegendIncomingCallsDes;
    this.txtLegendOutgoingCallsDes = txtLegendOutgoingCallsDes;
    this.txtLegendPushCallsDes = txtLegendPushCallsDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsLegendBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater, so bind receives the layout's
    // root instead of the parent; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.accounts_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsLegendBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // The ten IDs are checked in alphabetical order, and id is updated before every lookup so the
    // break target can report which one was absent.
    missingId: {
      id = R.id.icon_legend;
      TextView iconLegend = ViewBindings.findChildViewById(rootView, id);
      if (iconLegend == null) {
        break missingId;
      }

      id = R.id.icon_legend_incoming_call;
      ImageView iconLegendIncomingCall = ViewBindings.findChildViewById(rootView, id);
      if (iconLegendIncomingCall == null) {
        break missingId;
      }

      id = R.id.icon_legend_outgoing_call;
      ImageView iconLegendOutgoingCall = ViewBindings.findChildViewById(rootView, id);
      if (iconLegendOutgoingCall == null) {
        break missingId;
      }

      id = R.id.icon_legend_push_call;
      ImageView iconLegendPushCall = ViewBindings.findChildViewById(rootView, id);
      if (iconLegendPushCall == null) {
        break missingId;
      }

      id = R.id.layout_incoming_call;
      LinearLayout layoutIncomingCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingCall == null) {
        break missingId;
      }

      id = R.id.layout_outgoing_call;
      LinearLayout layoutOutgoingCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutOutgoingCall == null) {
        break missingId;
      }

      id = R.id.layout_push_call;
      LinearLayout layoutPushCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutPushCall == null) {
        break missingId;
      }

      id = R.id.txt_legend_incoming_calls_des;
      TextView txtLegendIncomingCallsDes = ViewBindings.findChildViewById(rootView, id);
      if (txtLegendIncomingCallsDes == null) {
        break missingId;
      }

      id = R.id.txt_legend_outgoing_calls_des;
      TextView txtLegendOutgoingCallsDes = ViewBindings.findChildViewById(rootView, id);
      if (txtLegendOutgoingCallsDes == null) {
        break missingId;
      }

      id = R.id.txt_legend_push_calls_des;
      TextView txtLegendPushCallsDes = ViewBindings.findChildViewById(rootView, id);
      if (txtLegendPushCallsDes == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a LinearLayout; another root type throws
      // ClassCastException.
      return new AccountsLegendBinding((LinearLayout) rootView, iconLegend, iconLegendIncomingCall,
          iconLegendOutgoingCall, iconLegendPushCall, layoutIncomingCall, layoutOutgoingCall,
          layoutPushCall, txtLegendIncomingCallsDes, txtLegendOutgoingCallsDes,
          txtLegendPushCallsDes);
    }
    // getResourceName turns the stored integer into the full resource name for the message. E.g.
    // if icon_legend_push_call and txt_legend_push_calls_des are both missing, the fourth check
    // breaks first, so only the icon ID appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
