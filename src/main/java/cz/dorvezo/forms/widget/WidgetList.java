/*
 * Lays out a vertical column of child widgets kept in a HidingWidgetHolder, and forwards each
 * lifecycle call (load, save, validate, listener binding, controller) to every child after doing
 * its own part. createView adds all child views to a fresh vertical layout and then tells the
 * holder its condition state.
 */
package cz.dorvezo.forms.widget;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.collection.HidingWidgetHolder;
import cz.dorvezo.forms.storage.Storage;

import java.util.Set;

/**
 * A vertical list of widgets: {@code {"type": "list", "children": [...]}}.
 * Children whose condition does not hold are hidden.
 */
public class WidgetList extends Widget
{
	private static final Log LOG = Widget.createLog(WidgetList.class);

	@NonNull
	protected final HidingWidgetHolder mHolder = new HidingWidgetHolder();

	public WidgetList(@Nullable Json.Dict json) {
		super(LOG, json);
		// An empty inflate comes first, so the holder has been filled even when json is null or
		// lacks children.
		mHolder.inflateChildren(new Json.Array());
		if (json != null && json.get(Attributes.CHILDREN) != null) {
			inflateChildren(json.get(Attributes.CHILDREN));
		}
	}

	/**
	 * Subclasses can override this to change how children are read; since the constructor calls
	 * it, an override runs before the subclass's own fields are initialised.
	 */
	protected void inflateChildren(@Nullable Json children) {
		mHolder.inflateChildren(children);
	}

	@Override
	protected View createView(@NonNull Activity context) {
		LinearLayout parent = createParentLayout(context);
		// The root is set before the views are added.
		mHolder.setRoot(parent);
		for (View view : mHolder.getChildrenViews(context)) {
			parent.addView(view);
		}
		// Called only once every child view is in the parent.
		mHolder.onConditionChanged(true);
		return parent;
	}

	@Override
	public void load(@NonNull Storage storage) {
		super.load(storage);
		mHolder.getChildrenStream().forEach(child -> child.load(storage));
	}

	@Override
	public void save(@NonNull Storage storage) {
		super.save(storage);
		mHolder.getChildrenStream().forEach(child -> child.save(storage));
	}

	@Override
	public boolean validate(@NonNull Storage storage) {
		// Short-circuits: when the base check fails, the children are not validated.
		return super.validate(storage) && mHolder.validate(storage);
	}

	@Override
	public void collectListeners(@NonNull Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
		super.collectListeners(listeners);
		mHolder.getChildrenStream().forEach(child -> child.collectListeners(listeners));
	}

	@Override
	public void bindListeners(@NonNull Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
		super.bindListeners(listeners);
		mHolder.getChildrenStream().forEach(child -> child.bindListeners(listeners));
	}

	@Override
	public void bindListener(@NonNull cz.dorvezo.forms.Item.Listener listener) {
		super.bindListener(listener);
		// Passing the listener down binds it to every widget in the subtree, not just to the list.
		mHolder.getChildrenStream().forEach(child -> child.bindListener(listener));
	}

	@Override
	public void unbindListener(@NonNull cz.dorvezo.forms.Item.Listener listener) {
		super.unbindListener(listener);
		// Mirrors bindListener, so unbinding reaches the same children.
		mHolder.getChildrenStream().forEach(child -> child.unbindListener(listener));
	}

	@Override
	public void setFormController(@Nullable FormController controller) {
		super.setFormController(controller);
		mHolder.getChildrenStream().forEach(child -> child.setFormController(controller));
	}

	public static class Attributes extends Widget.Attributes {
		public static final String CHILDREN = "children";
	}
}
