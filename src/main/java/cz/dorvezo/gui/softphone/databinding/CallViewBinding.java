/*
 * Holds direct references to the views of the call_view layout so callers can reach them without
 * repeated lookups. Instances come only from bind, either on an existing view tree or through
 * inflate, which inflates the layout first and then calls bind. bind resolves nine required child
 * views in a fixed order and stops at the first one that is absent, so a returned binding has
 * every field set.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.ConferenceCallSeperator;

public final class CallViewBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the root to LinearLayout, so a root of any other type fails
   * with ClassCastException instead of producing a binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout callView;

  @NonNull
  public final Chronometer calltime;

  @NonNull
  public final ConferenceCallSeperator conferenceCallSeperator;

  @NonNull
  public final TextView mixingField;

  @NonNull
  public final TextView nameField;

  @NonNull
  public final TextView numberField;

  @NonNull
  public final ImageView pausedIcon;

  @NonNull
  public final ImageView userPhoto;

  @NonNull
  public final CardView userPhotoContainer;

  /**
   * Private, so every instance passes through bind's lookups; it only stores the references it is
   * given.
   */
  private CallViewBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout callView,
      @NonNull Chronometer calltime, @NonNull ConferenceCallSeperator conferenceCallSeperator,
      @NonNull TextView mixingField, @NonNull TextView nameField, @NonNull TextView numberField,
      @NonNull ImageView pausedIcon, @NonNull ImageView userPhoto,
      @NonNull CardView userPhotoContainer) {
    this.rootView = rootView;
    this.callView = callView;
    this.calltime = calltime;
    this.conferenceCallSeperator = conferenceCallSeperator;
    this.mixingField = mixingField;
    this.nameField = nameField;
    this.numberField = numberField;
    this.pausedIcon = pausedIcon;
    this.userPhoto = userPhoto;
    this.userPhotoContainer = userPhotoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false lets the parent supply layout parameters, and
    // attaching is left to the addView below; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.call_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the resource id before its lookup, so a null result that breaks out of this
    // block leaves id naming the missing view; for example, a layout without calltime leaves id at
    // R.id.calltime.
    missingId: {
      id = R.id.call_view;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      RelativeLayout callView = ViewBindings.findChildViewById(rootView, id);
      if (callView == null) {
        break missingId;
      }

      id = R.id.calltime;
      Chronometer calltime = ViewBindings.findChildViewById(rootView, id);
      if (calltime == null) {
        break missingId;
      }

      id = R.id.conference_call_seperator;
      ConferenceCallSeperator conferenceCallSeperator = ViewBindings.findChildViewById(rootView, id);
      if (conferenceCallSeperator == null) {
        break missingId;
      }

      id = R.id.mixingField;
      TextView mixingField = ViewBindings.findChildViewById(rootView, id);
      if (mixingField == null) {
        break missingId;
      }

      id = R.id.nameField;
      TextView nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.numberField;
      TextView numberField = ViewBindings.findChildViewById(rootView, id);
      if (numberField == null) {
        break missingId;
      }

      id = R.id.pausedIcon;
      ImageView pausedIcon = ViewBindings.findChildViewById(rootView, id);
      if (pausedIcon == null) {
        break missingId;
      }

      id = R.id.userPhoto;
      ImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.user_photo_container;
      CardView userPhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoContainer == null) {
        break missingId;
      }

      return new CallViewBinding((LinearLayout) rootView, callView, calltime,
          conferenceCallSeperator, mixingField, nameField, numberField, pausedIcon, userPhoto,
          userPhotoContainer);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view
    // instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
