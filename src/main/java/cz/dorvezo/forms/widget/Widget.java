/*
 * Base of all form widgets: the constructor reads title, condition and action from a JSON object,
 * and inflate picks the concrete subclass from the "type" key. getView asks the subclass for its
 * view through createView, tags the view with the widget and wires the action to a click. Storage,
 * validation and controller hooks are no-ops here for subclasses to override, and value changes
 * reach only listeners that implement OnValueChangedListener.
 */
package cz.dorvezo.forms.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.action.Action;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.util.Types;

import java.util.Set;

/**
 * An element of a settings form, built from JSON:
 * {@code {"type": "select", "title": "...", "condition": {...}, "action": {...}, ...}}.
 */
public abstract class Widget extends Item
{
	private static final Log LOG = createLog(Widget.class);

	/** notified when the widget's value changes */
	public interface OnValueChangedListener extends Item.Listener {
		void onValueChanged(Object value);
	}

	/**
	 * Per-class log, passed in by each subclass from its own createLog call.
	 */
	@NonNull
	protected final Log mLog;
	@Nullable
	protected String mTitle;
	@Nullable
	protected Condition mCondition;
	@Nullable
	protected Action mAction;
	@Nullable
	protected FormController mFormController;

	protected Widget(@NonNull Log log, @Nullable Json.Dict json) {
		// The log is set before the null check so that a widget built from null JSON still has a
		// log; title, condition and action then stay null.
		mLog = log;
		if (json == null) return;
		mTitle = Types.getString(json.get(Attributes.TITLE));
		mCondition = Condition.inflate(json.get(Attributes.CONDITION));
		mAction = Action.inflate(json.get(Attributes.ACTION));
	}

	public static Log createLog(Class<?> cls) {
		return new Log(cls);
	}

	/** @return the widget the JSON describes, or null */
	@Nullable
	public static Widget inflate(@Nullable Json json) {
		// Anything but a JSON object, including null, is logged and yields null.
		Json.Dict dict = json == null || !json.isDict() ? null : json.asDict();
		if (dict == null) {
			LOG.error("Widget is not a dict: %s", json);
			return null;
		}
		// A missing type becomes "" and falls into the unknown-type branch.
		String type = Types.getString(dict.get(Attributes.TYPE), "");
		try {
			switch (type) {
				case "list": return new WidgetList(dict);
				case "group": return new GroupWidget(dict);
				case "radio": return new RadioWidget(dict);
				case "option": return new RadioOptionWidget(dict);
				case "select": return new SelectWidget(dict);
				case "recordingStorage": return new RecordingStorageWidget(dict);
				case "wizard": return new WizardWidget(dict);
				case "permission": return new PermissionWidget(dict);
				case "contactSources": return new ContactSourcesWidget(dict);
				case "securityOption": return new SecurityOptionWidget(dict);
				case "link": return new LinkWidget(dict);
				default:
					LOG.error("Unknown widget type \"%s\"", type);
					return null;
			}
		} catch (IllegalArgumentException e) {
			LOG.error("Invalid widget \"%s\": %s", type, e.getMessage());
			return null;
		}
	}

	@Nullable
	public String getTitle() {
		return mTitle;
	}

	@Nullable
	public Condition getCondition() {
		return mCondition;
	}

	/** @return a new view of the widget, tagged with the widget */
	public View getView(@NonNull Activity activity) {
		// A new view is built on every call; createView may return null, in which case nothing is
		// tagged or wired.
		View view = createView(activity);
		if (view != null) {
			view.setTag(this);
			if (mAction != null) {
				// Set on the root after createView, so it replaces any click listener that
				// createView placed on that same view.
				view.setOnClickListener(v -> mAction.perform(activity));
			}
		}
		return view;
	}

	protected abstract View createView(@NonNull Activity context);

	protected LinearLayout createParentLayout(@NonNull Activity context) {
		LinearLayout parent = new LinearLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		// Fills the parent's width and wraps the height of its children.
		parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return parent;
	}

	public void load(@NonNull Storage storage) {
	}

	public void save(@NonNull Storage storage) {
	}

	public boolean validate(@NonNull Storage storage) {
		return true;
	}

	@Override
	public void collectListeners(@NonNull Set<BindingListener> listeners) {
		super.collectListeners(listeners);
		// Being a Set, adding the same condition a second time keeps a single entry.
		if (mCondition != null) {
			listeners.add(mCondition);
		}
	}

	public void setFormController(@Nullable FormController controller) {
		mFormController = controller;
	}

	/** tells the value listeners */
	protected void notifyValueChanged(@Nullable Object value) {
		// Iterates over a copy, so a listener that unbinds during its callback does not disturb
		// the loop.
		for (Listener listener : mListeners.toArray(new Listener[0])) {
			if (listener instanceof OnValueChangedListener) {
				((OnValueChangedListener) listener).onValueChanged(value);
			}
		}
	}

	public static class Attributes extends Item.Attributes {
		public static final String TITLE = "title";
		public static final String CONDITION = "condition";
		public static final String ACTION = "action";
	}
}
