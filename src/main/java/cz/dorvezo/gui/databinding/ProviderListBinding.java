/*
 * Binds a provider list screen under a LinearLayout root. It holds a RecyclerView of providers
 * with an empty-state text view, a SwipeRefreshLayout and a RelativeLayout, two LinearLayouts
 * named for adding GSM and SIP accounts, and a content container. bind looks up all seven children
 * by id in a fixed order and throws a NullPointerException naming the first missing one; both
 * inflate overloads end in bind. Once construction succeeds, every field is non-null, so callers
 * can use the views without null checks.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class ProviderListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout newGSMAccount;

  @NonNull
  public final LinearLayout newSipAccount;

  /**
   * Only the view reference is held here. This class sets no adapter or layout manager on it, so
   * the caller must configure the list before it shows items.
   */
  @NonNull
  public final RecyclerView providerList;

  @NonNull
  public final TextView providerListEmptyText;

  @NonNull
  public final RelativeLayout providerListLayout;

  /**
   * Resolved by id like the other children. This class does not link it to providerList or
   * providerListEmptyText; each is an independent reference.
   */
  @NonNull
  public final SwipeRefreshLayout providerListSwipeRefresh;

  private ProviderListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull LinearLayout newGSMAccount, @NonNull LinearLayout newSipAccount,
      @NonNull RecyclerView providerList, @NonNull TextView providerListEmptyText,
      @NonNull RelativeLayout providerListLayout,
      @NonNull SwipeRefreshLayout providerListSwipeRefresh) {
    this.rootView = rootView;
    this.content = content;
    this.newGSMAccount = newGSMAccount;
    this.newSipAccount = newSipAccount;
    this.providerList = providerList;
    this.providerListEmptyText = providerListEmptyText;
    this.providerListLayout = providerListLayout;
    this.providerListSwipeRefresh = providerListSwipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProviderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's own root. A non-null parent then
    // only supplies layout params until addView runs below.
    View root = inflater.inflate(R.layout.provider_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProviderListBinding bind(@NonNull View rootView) {
    int id;
    // Each of the seven lookups has its own null check. For example, if providerListLayout is
    // absent, the five lookups before it succeed, id is R.id.providerListLayout at the break, and
    // providerListSwipeRefresh is never searched.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.newGSMAccount;
      LinearLayout newGSMAccount = ViewBindings.findChildViewById(rootView, id);
      if (newGSMAccount == null) {
        break missingId;
      }

      id = R.id.newSipAccount;
      LinearLayout newSipAccount = ViewBindings.findChildViewById(rootView, id);
      if (newSipAccount == null) {
        break missingId;
      }

      id = R.id.providerList;
      RecyclerView providerList = ViewBindings.findChildViewById(rootView, id);
      if (providerList == null) {
        break missingId;
      }

      id = R.id.providerListEmptyText;
      TextView providerListEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (providerListEmptyText == null) {
        break missingId;
      }

      id = R.id.providerListLayout;
      RelativeLayout providerListLayout = ViewBindings.findChildViewById(rootView, id);
      if (providerListLayout == null) {
        break missingId;
      }

      id = R.id.providerListSwipeRefresh;
      SwipeRefreshLayout providerListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (providerListSwipeRefresh == null) {
        break missingId;
      }

      // Only the root is cast, not looked up, so a root of another type throws ClassCastException
      // instead of the missing-id error.
      return new ProviderListBinding((LinearLayout) rootView, content, newGSMAccount, newSipAccount,
          providerList, providerListEmptyText, providerListLayout, providerListSwipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
