package cz.dorvezo.forms.action;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.injector.Injector;
import cz.dorvezo.util.Types;

/**
 * Something a form element does when tapped, built from JSON: {@code {"type": "reprovision"}}.
 * The app's {@link Injector} gives each new action what it needs from the app.
 */
public abstract class Action
{
	private static final Log LOG = new Log(Action.class);

	protected Action(Json.Dict json) {
	}

	/** @return the action the JSON describes, or null */
	public static Action inflate(Json json) {
		// A missing or non-dictionary JSON gives null rather than an exception.
		Json.Dict dict = json == null || !json.isDict() ? null : json.asDict();
		if (dict == null) {
			return null;
		}
		Action action;
		// A missing type reads as "", which ends in the unknown-type error below.
		String type = Types.getString(dict.get(Attributes.TYPE), "");
		if ("reprovision".equals(type)) {
			action = new ReprovisionAction(dict);
		} else if ("activity".equals(type)) {
			action = new ActivityAction(dict);
		} else {
			LOG.error("Unknown action type \"%s\"", type);
			return null;
		}
		// Injection runs after construction, so constructors cannot use injected fields. Without
		// an injector those fields stay null.
		Injector injector = Injector.instance();
		if (injector != null) {
			injector.inject(action);
		}
		return action;
	}

	public abstract void perform(Activity activity);

	public static class Attributes {
		public static final String TYPE = "type";
	}
}
