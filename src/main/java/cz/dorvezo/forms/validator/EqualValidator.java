/*
 * Both sides are turned into text: a Json with asString, any other object with toString, while
 * null stays null. So two nulls are equal, and null never equals a present value.
 */
package cz.dorvezo.forms.validator;

import cz.dorvezo.ali.Json;

import java.util.Objects;

/** Valid when the value equals the expected one; values are compared as text ("1" equals 1). */
public class EqualValidator extends Validator
{
	private final Json mValue;

	public EqualValidator(Json value) {
		mValue = value;
	}

	@Override
	public String validate(Object value) {
		String expected = mValue == null ? null : mValue.asString();
		String actual = value instanceof Json ? ((Json) value).asString() : value == null ? null : value.toString();
		if (Objects.equals(expected, actual)) {
			return null;
		}
		// This is the reason KeyedWidget logs; for example, expected "on" and value "off" give
		// "off" is not "on".
		return String.format("\"%s\" is not \"%s\"", actual, expected);
	}

	public static class Attributes extends Validator.Attributes {
		public static final String VALUE = "value";
	}
}
