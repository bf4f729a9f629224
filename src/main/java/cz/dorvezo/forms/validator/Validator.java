package cz.dorvezo.forms.validator;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.util.Types;

/**
 * Checks a value; built from JSON: {@code {"type": "equal", "value": "on"}}.
 */
public abstract class Validator
{
	private static final Log LOG = new Log(Validator.class);

	/** @return the validator the JSON describes, or null */
	public static Validator inflate(Json json) {
		Json.Dict dict = json == null || !json.isDict() ? null : json.asDict();
		if (dict == null) {
			return null;
		}
		// A missing type reads as "" and ends in the error below.
		String type = Types.getString(dict.get(Attributes.TYPE), "");
		if ("equal".equals(type)) {
			// When "value" is absent, the validator gets null and accepts only a value that reads
			// as null.
			return new EqualValidator(dict.get(EqualValidator.Attributes.VALUE));
		}
		LOG.error("Unknown validator type \"%s\"", type);
		return null;
	}

	/** @return null when the value is valid, the reason otherwise */
	public abstract String validate(Object value);

	public static class Attributes {
		public static final String TYPE = "type";
	}
}
