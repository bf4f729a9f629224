/*
 * Condition that compares the OEM call integration support reported by OEMUtil with the level
 * named in the "support" entry of its JSON.
 */
package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.libsoftphone.internal.OEMUtil;
import cz.dorvezo.util.Types;

public class OemCallIntegrationCondition extends Condition
{

	public static final String
					SUPPORTED = "supported",
					UNSUPPORTED = "unsupported",
					CONFIRMATION = "confirmation";

	private int mOemSupport;

	public OemCallIntegrationCondition(Json.Dict json)
	{
		super(json);

		if (json != null) {
			String property = Types.getString(json.get("support"), "");
			// The names map to 0, 1 and 2 in that order; null JSON or an unrecognised name leaves
			// the field at its default of 0, the same as "supported".
			switch (property)
			{
				case SUPPORTED:
					mOemSupport = 0;
					break;
				case UNSUPPORTED:
					mOemSupport = 1;
					break;
				case CONFIRMATION:
					mOemSupport = 2;
					break;
			}
		}
	}

	@Override
	protected boolean evaluate()
	{
		return OEMUtil.considerCISupport() == mOemSupport;
	}


	@Override
	public void bind(Item item) {
		// nothing to do here.
	}


	public static class Attributes extends Condition.Attributes
	{
		public static final String SUPPORT = "support";
	}
}
