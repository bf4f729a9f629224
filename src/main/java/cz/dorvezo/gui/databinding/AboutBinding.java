/*
 * Gives typed, final access to the children of the about layout so callers read fields instead of
 * searching the view tree. Both inflate overloads build the layout and pass its root to bind. bind
 * looks up nine required children by ID, throws on the first one absent, and hands them all to the
 * private constructor together with the root that getRoot later returns.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class AboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout aboutPanel;

  @NonNull
  public final TextView android;

  @NonNull
  public final TextView appDescription;

  @NonNull
  public final ScrollView appDescriptionPanel;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView version;

  @NonNull
  public final LinearLayout versionInfo;

  /**
   * Private, so every instance comes from bind and every argument has already been checked for
   * null.
   */
  private AboutBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout aboutPanel,
      @NonNull TextView android, @NonNull TextView appDescription,
      @NonNull ScrollView appDescriptionPanel, @NonNull TextView appName,
      @NonNull TextView copyright, @NonNull ImageView logo, @NonNull TextView version,
      @NonNull LinearLayout versionInfo) {
    this.rootView = rootView;
    this.aboutPanel = aboutPanel;
    this.android = android;
    this.appDescription = appDescription;
    this.appDescriptionPanel = appDescriptionPanel;
    this.appName = appName;
    this.copyright = copyright;
    this.logo = logo;
    this.version = version;
    this.versionInfo = versionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment give a detached root; the three-argument overload does all
    // the work.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is never left to the inflater; passing parent with false still lets it build
    // layout params for that parent. With true the inflater would return the parent rather than
    // the layout's root, which bind needs.
    View root = inflater.inflate(R.layout.about, parent, false);
    // The parent must be non-null whenever attachToParent is true, as addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // id is assigned before each lookup, so after a break it still holds the ID that was not
    // found; the IDs are checked in alphabetical order of their names.
    missingId: {
      id = R.id.about_panel;
      RelativeLayout aboutPanel = ViewBindings.findChildViewById(rootView, id);
      if (aboutPanel == null) {
        break missingId;
      }

      id = R.id.android;
      TextView android = ViewBindings.findChildViewById(rootView, id);
      if (android == null) {
        break missingId;
      }

      id = R.id.app_description;
      TextView appDescription = ViewBindings.findChildViewById(rootView, id);
      if (appDescription == null) {
        break missingId;
      }

      id = R.id.app_description_panel;
      ScrollView appDescriptionPanel = ViewBindings.findChildViewById(rootView, id);
      if (appDescriptionPanel == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.version_info;
      LinearLayout versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; otherwise
      // ClassCastException is thrown.
      return new AboutBinding((LinearLayout) rootView, aboutPanel, android, appDescription,
          appDescriptionPanel, appName, copyright, logo, version, versionInfo);
    }
    // When several children are absent only the first in check order is reported; e.g. with both
    // android and logo missing the message names android.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
