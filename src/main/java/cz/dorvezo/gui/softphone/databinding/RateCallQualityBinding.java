/*
 * Wraps the rate_call_quality layout so callers reach its rating bar and message field as typed
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind resolves each child id and only then builds the immutable holder, or throws naming
 * the first id it could not find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class RateCallQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar callRatingBar;

  @NonNull
  public final EditText callRatingTextMsg;

  private RateCallQualityBinding(@NonNull LinearLayout rootView,
      @NonNull RatingBar callRatingBar, @NonNull EditText callRatingTextMsg) {
    this.rootView = rootView;
    this.callRatingBar = callRatingBar;
    this.callRatingTextMsg = callRatingTextMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateCallQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateCallQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because with true LayoutInflater returns the parent, not the
    // layout's own root that bind must cast. The parent is still used to build the root's layout
    // params. Attaching is done by hand on the next lines, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rate_call_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateCallQualityBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so after a break it names the first missing view.
    missingId: {
      id = R.id.call_rating_bar;
      RatingBar callRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (callRatingBar == null) {
        break missingId;
      }

      id = R.id.call_rating_text_msg;
      EditText callRatingTextMsg = ViewBindings.findChildViewById(rootView, id);
      if (callRatingTextMsg == null) {
        break missingId;
      }

      return new RateCallQualityBinding((LinearLayout) rootView, callRatingBar, callRatingTextMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its package:type/name form, so the message ends in
    // something like id/call_rating_bar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
