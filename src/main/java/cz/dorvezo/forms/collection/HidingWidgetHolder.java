package cz.dorvezo.forms.collection;

import android.view.View;
import android.view.ViewGroup;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.GroupWidget;
import cz.dorvezo.forms.widget.Item;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Shows its children as a vertical list with dividers around titled group widgets, and hides or
 * shows each child whenever one of their conditions changes.
 */
public class HidingWidgetHolder implements WidgetHolder, Condition.Listener
{
	private static final Log LOG = Item.createLog(HidingWidgetHolder.class);

	private List<Widget> mChildren = null;
	private View mRootView = null;  // can be null
	private OnVisibilityChanged mOnVisibilityChanged; // can be null



	/** set the root of your rendered view. This way, the widget can ask for its children's view */
	public void setRoot(View root) {
		mRootView = root;
	}


	@Override
	public void inflateChildren(Json children)
	{
		Json.Array ary = Types.asArray(children);
		if (ary == null) {
			LOG.warning("Invalid JSON type: %s", Types.getType(children));
			return;
		}
		inflateChildren(ary);
	}
	@Override
	public void inflateChildren(Json.Array ary)
	{
		// Replaces any earlier children. Entries that fail to inflate are dropped, so the list can
		// be shorter than the JSON array.
		mChildren = new ArrayList<>(ary.size());
		for (Json elem : ary) {
			Widget e = Widget.inflate(elem);
			if (e == null) {
				continue;
			}

			// Binding here is what makes onConditionChanged run for this holder.
			if (e.getCondition() != null) {
				// if there is a conditioned child, we want to know when the condition changes.
				e.getCondition().bindListener(this);
			}

			mChildren.add(e);
		}
	}



	@Override
	public List<View> getChildrenViews(cz.dorvezo.app.Activity activity)
	{
		ArrayList<View> views = new ArrayList<>(mChildren.size());

		// lastAction is SHOW_NOTHING before the first view, SHOW_WIDGET after a plain widget, and
		// SHOW_DIVIDER after a titled group.
		final int
			SHOW_NOTHING = 0,
		 	SHOW_WIDGET = 1,
			SHOW_DIVIDER = 2;

		int lastAction = SHOW_NOTHING;

		// Example: widget, group, widget, widget gives widget, divider, group, divider, widget,
		// widget. A group at the very start gets no leading divider.
		for (Widget e : mChildren) {
			View v = e.getView(activity);
			// A child without a view is left out and gets no divider either.
			if (v == null) {
				LOG.error("Failed to inflate view for %s", e);
				continue;
			}
			if (e instanceof GroupWidget && e.getTitle() != null) {
				// put a divider preceding the group
				if (lastAction > SHOW_NOTHING) {
					// The divider is tagged with the widget that follows it, so hiding that widget
					// by tag also hides its divider.
					views.add(createDivider(activity, e));
				}
				views.add(v);
				lastAction = SHOW_DIVIDER;
			}
			else {
				// between two nested components, show a divider
				if (lastAction == SHOW_DIVIDER) {
					views.add(createDivider(activity, e));
				}
				views.add(v);
				lastAction = SHOW_WIDGET;
			}
		}

		return views;
	}

	protected View createDivider(Activity activity, Object tag) {
		View divider = new View(activity, null, R.attr.settingsDividerStyle);
		android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.getDimension(R.dimen.divider_height));
		divider.setLayoutParams(lp);
		divider.setTag(tag);
		return divider;
	}


	public Stream<Widget> getChildrenStream() {
		return mChildren.stream();
	}

	public List<Widget> getChildren() {
		return mChildren;
	}





	// *******   VISIBILITY   *********


	@Override
	public void setOnVisibilityChangedListener(OnVisibilityChanged ovc) {
		mOnVisibilityChanged = ovc;
	}



	@Override
	public boolean validate(Storage dataStorage) {
		boolean allOk = true;
		for (Widget si : getChildren()) {
			// &= rather than && so every child still validates after one fails.
			allOk &= si.validate(dataStorage);
		}
		return allOk;
	}








	/** Respond to any potential change to the visibility
	 *  it tells all hideable subviews to hide or show,
	 *  checking any potential condition. it may change
	 *  our own visibility, and cascade up the visibility
	 *  listener to the owning group, tab or page.
	 */
	@Override
	public void onConditionChanged(boolean validate)
	{
		// Does nothing until setRoot has been called.
		if (mRootView == null) return;

		// which widgets should remain visible?
		boolean anyVisible = false;
		for (Widget widget : mChildren) {
			boolean visible = shouldShowWidget(widget);
			if (visible) anyVisible = true;

			setVisibilityWithTag(mRootView, widget, visible ? View.VISIBLE : View.GONE);

		}

		// The whole holder is hidden when no child is visible, and also when there are no
		// children.
		mRootView.setVisibility(anyVisible ? View.VISIBLE : View.GONE);

		if (mOnVisibilityChanged != null) {
			mOnVisibilityChanged.onVisibilityChanged(anyVisible);
		}
	}



	/** the widget should be shown if it has no condition,
	 * or if that condition is valid
	 */
	private boolean shouldShowWidget(Widget widget) {
		Condition c = widget.getCondition();
		if (c == null) return true;
		return c.validate();
	}

	/** sets the visibility of every view tagged with the given tag, e.g. a widget and its divider */
	private static void setVisibilityWithTag(View view, Object tag, int visibility) {
		// A matching view is hidden or shown as a whole, and its subtree is not searched further.
		if (tag.equals(view.getTag())) {
			view.setVisibility(visibility);
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setVisibilityWithTag(group.getChildAt(i), tag, visibility);
			}
		}
	}

}
