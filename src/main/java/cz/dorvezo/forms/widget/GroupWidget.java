/*
 * Without a title, a group is just the children view built by WidgetList. With a title, that view
 * is wrapped in a layout under a padded title, and the wrapper hides and shows through the group's
 * visibility listener.
 */
package cz.dorvezo.forms.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.app.Activity;
import cz.dorvezo.util.Units;

/**
 * A titled group of widgets: {@code {"type": "group", "title": "Audio", "children": [...]}}.
 * A list shows a divider before each titled group.
 */
public class GroupWidget extends WidgetList
{
	public GroupWidget(@Nullable Json.Dict json) {
		super(json);
	}

	@Override
	protected View createView(@NonNull Activity context) {
		if (mTitle == null) {
			return super.createView(context);
		}
		LinearLayout group = createParentLayout(context);
		// The whole wrapper follows visibility, so a hidden group leaves no title behind.
		mHolder.setOnVisibilityChangedListener(visible -> group.setVisibility(visible ? View.VISIBLE : View.GONE));
		View children = super.createView(context);
		TextView title = new TextView(context);
		title.setText(mTitle);
		title.setPadding(Units.dp(16f), Units.dp(16f), Units.dp(16f), Units.dp(8f));
		group.addView(title);
		group.addView(children);
		return group;
	}
}
