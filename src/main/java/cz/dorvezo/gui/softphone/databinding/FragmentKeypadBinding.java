/*
 * Wraps the view tree of the keypad layout so callers get typed references instead of looking
 * views up by ID. A caller either inflates the layout through one of the two inflate methods or
 * hands an existing root to bind. Both paths end in bind, which finds all sixteen child views and
 * passes them to the private constructor. The result is either a binding in which every field is
 * filled or an exception naming the first child it could not find, so no partly filled binding is
 * ever returned.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.BadgeView;
import cz.dorvezo.softphone.widget.ImageButton;
import cz.dorvezo.widget.ScalingTextView;
import cz.dorvezo.widget.TextWithSwKeyboardLayout;

public final class FragmentKeypadBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object that bind received,
   * cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final ImageButton call;

  @NonNull
  public final FrameLayout callLayout;

  @NonNull
  public final TextView contact;

  @NonNull
  public final LinearLayout country;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final ScalingTextView countryName;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final ImageButton gsm;

  @NonNull
  public final FrameLayout gsmLayout;

  @NonNull
  public final TextWithSwKeyboardLayout number;

  @NonNull
  public final RelativeLayout numberBar;

  @NonNull
  public final TextView rate;

  @NonNull
  public final ImageButton voicemail;

  @NonNull
  public final BadgeView voicemailBadge;

  @NonNull
  public final RelativeLayout voicemailLayout;

  private FragmentKeypadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionBar,
      @NonNull ImageButton call, @NonNull FrameLayout callLayout, @NonNull TextView contact,
      @NonNull LinearLayout country, @NonNull ImageView countryFlag,
      @NonNull ScalingTextView countryName, @NonNull ImageButton delete, @NonNull ImageButton gsm,
      @NonNull FrameLayout gsmLayout, @NonNull TextWithSwKeyboardLayout number,
      @NonNull RelativeLayout numberBar, @NonNull TextView rate, @NonNull ImageButton voicemail,
      @NonNull BadgeView voicemailBadge, @NonNull RelativeLayout voicemailLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.call = call;
    this.callLayout = callLayout;
    this.contact = contact;
    this.country = country;
    this.countryFlag = countryFlag;
    this.countryName = countryName;
    this.delete = delete;
    this.gsm = gsm;
    this.gsmLayout = gsmLayout;
    this.number = number;
    this.numberBar = numberBar;
    this.rate = rate;
    this.voicemail = voicemail;
    this.voicemailBadge = voicemailBadge;
    this.voicemailLayout = voicemailLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached to one; the caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it, while
    // attachToRoot stays false. With true, inflate would return the parent instead of the layout's
    // own root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_keypad, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; a null parent fails here with a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeypadBinding bind(@NonNull View rootView) {
    // id is set before every lookup and is only read after a break, so it always holds the ID of
    // the first view that came back null. If both call and delete are missing, the checks stop at
    // call, and the message reports only that ID.
    int id;
    missingId: {
      id = R.id.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.call;
      ImageButton call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.call_layout;
      FrameLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.country;
      LinearLayout country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.country_flag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.country_name;
      ScalingTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.gsm;
      ImageButton gsm = ViewBindings.findChildViewById(rootView, id);
      if (gsm == null) {
        break missingId;
      }

      id = R.id.gsm_layout;
      FrameLayout gsmLayout = ViewBindings.findChildViewById(rootView, id);
      if (gsmLayout == null) {
        break missingId;
      }

      id = R.id.number;
      TextWithSwKeyboardLayout number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.number_bar;
      RelativeLayout numberBar = ViewBindings.findChildViewById(rootView, id);
      if (numberBar == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.voicemail;
      ImageButton voicemail = ViewBindings.findChildViewById(rootView, id);
      if (voicemail == null) {
        break missingId;
      }

      id = R.id.voicemail_badge;
      BadgeView voicemailBadge = ViewBindings.findChildViewById(rootView, id);
      if (voicemailBadge == null) {
        break missingId;
      }

      id = R.id.voicemail_layout;
      RelativeLayout voicemailLayout = ViewBindings.findChildViewById(rootView, id);
      if (voicemailLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException if the
      // view passed to bind is not a LinearLayout, for example when bind is given a child view
      // instead of the layout's root.
      return new FragmentKeypadBinding((LinearLayout) rootView, actionBar, call, callLayout,
          contact, country, countryFlag, countryName, delete, gsm, gsmLayout, number, numberBar,
          rate, voicemail, voicemailBadge, voicemailLayout);
    }
    // getResourceName turns the numeric ID into its full resource name, ending in id/call for the
    // call button, so the message names the view. It throws Resources.NotFoundException if the ID
    // is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
