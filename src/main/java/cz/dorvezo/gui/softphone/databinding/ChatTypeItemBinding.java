/*
 * Wraps the chat_type_item layout, a lone TextView root that serves as both getRoot() and
 * chatOption. inflate inflates it and hands it to bind, which only checks it and casts it.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;

public final class ChatTypeItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView chatOption;

  private ChatTypeItemBinding(@NonNull TextView rootView, @NonNull TextView chatOption) {
    this.rootView = rootView;
    this.chatOption = chatOption;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here and done by addView only when requested, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.chat_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTypeItemBinding bind(@NonNull View rootView) {
    // Rejects null with a NullPointerException naming rootView; a root that is not a TextView
    // fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView chatOption = (TextView) rootView;

    return new ChatTypeItemBinding((TextView) rootView, chatOption);
  }
}
