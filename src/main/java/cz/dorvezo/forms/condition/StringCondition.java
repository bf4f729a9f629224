/*
 * Condition that looks up a theme string by the JSON "key" entry and tests it with a validator
 * taken from the "method" entry. When no method is given, it falls back to an EqualValidator built
 * from the "value" entry.
 */
package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.validator.EqualValidator;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Types;

public class StringCondition extends Condition
{
	private static final Log LOG = Condition.createLog(StringCondition.class);

	protected String mKey;
	protected Validator mMethod;
	protected Json mValue;

 	public StringCondition(Json.Dict json)
	{
		super(json);
		mMethod = Validator.inflate(json == null ? null : json.get("method"));
		mKey = Types.getString(json == null ? null : json.get("key"));
		mValue = json == null ? null : json.get("value");
		if (mMethod == null && mValue != null) {
			mMethod =  new EqualValidator(mValue);
		}
		if (mMethod == null) {
			LOG.error("Invalid specification");
		}
	}

	@Override
	protected boolean evaluate()
	{
		// A validator result of null counts as passing; with no validator at all the condition is
		// always false.
		return mMethod != null && mMethod.validate(Theme.getStringByKey(mKey)) == null;
	}


	@Override
	public void bind(Item item) {
		// nothing to do here, our value is invariant
	}

	public static class Attributes extends Condition.Attributes
	{
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String METHOD = "method";
	}
}
