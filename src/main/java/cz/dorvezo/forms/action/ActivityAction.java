/*
 * Reads a class name and an intent action from the JSON once, at construction, and perform starts
 * the activity of that class with that action from the calling activity.
 */
package cz.dorvezo.forms.action;

import android.content.Intent;

import cz.dorvezo.ali.Json;
import cz.dorvezo.app.Activity;
import cz.dorvezo.util.Types;

/** Opens a screen of the app: {@code {"type": "activity", "class": "cz.dorvezo.forms.activity.Activity", "action": "..."}}. */
public class ActivityAction extends Action
{
	private final String mClass;
	private final String mAction;

	public ActivityAction(Json.Dict json) {
		super(json);
		mClass = Types.getString(json.get(Attributes.CLASS));
		mAction = Types.getString(json.get(Attributes.ACTION));
	}

	@Override
	public void perform(Activity activity) {
		// setClassName with the activity as the context resolves mClass within the package of the
		// calling activity.
		activity.startActivity(new Intent(mAction).setClassName(activity, mClass));
	}

	public static class Attributes extends Action.Attributes {
		public static final String CLASS = "class";
		public static final String ACTION = "action";
	}
}
