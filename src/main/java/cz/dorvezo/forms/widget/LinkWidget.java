package cz.dorvezo.forms.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.databinding.SettingItemBinding;

/**
 * A row showing its title that does its action when tapped:
 * {@code {"type": "link", "title": "Log", "action": {...}}}.
 */
public class LinkWidget extends Widget
{
	private static final Log LOG = Widget.createLog(LinkWidget.class);

	/**
	 * With a null JSON the row has no title and no action.
	 */
	public LinkWidget(@Nullable Json.Dict json) {
		super(LOG, json);
	}

	@Override
	protected View createView(@NonNull Activity context) {
		// Only the title is shown; the tap action comes from Widget.getView, which attaches the
		// "action" attribute.
		SettingItemBinding binding = SettingItemBinding.inflate(context.getLayoutInflater());
		binding.titleView.setText(mTitle);
		return binding.getRoot();
	}
}
