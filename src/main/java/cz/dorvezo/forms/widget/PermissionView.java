/*
 * Inflates its layout into itself in the constructor, so every setter works as soon as the view
 * exists. setGranted shows either the grant button or the granted mark, never both. setDescription
 * hides the description for null or empty text. The click listener sits on the grant button, so it
 * cannot fire while that button is gone after a grant.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.gui.databinding.FormPermissionViewBinding;

/** One permission of a {@link PermissionWidget}: title, description and a grant button, or a check mark once granted. */
public class PermissionView extends FrameLayout
{
	@NonNull
	private final FormPermissionViewBinding mBinding;

	public PermissionView(@NonNull Context context) {
		this(context, null);
	}

	public PermissionView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// With attachToParent true, the inflated layout is added as this FrameLayout's child.
		mBinding = FormPermissionViewBinding.inflate(LayoutInflater.from(context), this, true);
	}

	public void setTitle(@Nullable CharSequence title) {
		mBinding.permissionTitle.setText(title);
	}

	public void setDescription(@Nullable CharSequence description) {
		mBinding.permissionDesc.setText(description);
		mBinding.permissionDesc.setVisibility(description == null || description.length() == 0 ? GONE : VISIBLE);
	}

	public void setGranted(boolean granted) {
		mBinding.permissionGranted.setVisibility(granted ? VISIBLE : GONE);
		mBinding.permissionSwitch.setVisibility(granted ? GONE : VISIBLE);
	}

	public void setOnGrantClickListener(@Nullable View.OnClickListener listener) {
		mBinding.permissionSwitch.setOnClickListener(listener);
	}
}
