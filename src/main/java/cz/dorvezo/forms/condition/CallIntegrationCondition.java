/*
 * Condition that holds when call integration is enabled on the device, choosing which check to run
 * from the "mode" entry of its JSON.
 */
package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.Types;

public class CallIntegrationCondition extends Condition
{

	public static final String
			MANAGED = "managed",
			SELF_MANAGED = "selfManaged";

	private String mIntegrationType;

	public CallIntegrationCondition(Json.Dict json)
	{
		super(json);
		mIntegrationType = json != null
				? Types.getString(json.get("mode"), "")
				: "";
	}

	@Override
	protected boolean evaluate()
	{
		if (mIntegrationType.equals(MANAGED)) {
			return AndroidUtil.isSystemManagedCallIntegrationEnabled();
		} else if (mIntegrationType.equals(SELF_MANAGED)) {
			return AndroidUtil.isSelfManagedCallIntegrationEnabled();
		}
		// Any other mode falls back to the general call integration check, including a missing
		// entry or null JSON, both of which yield an empty string.
		return AndroidUtil.isCallIntegrationEnabled();
	}


	@Override
	public void bind(Item item) {
		// nothing to do here.
	}


	public static class Attributes extends Condition.Attributes
	{
		public static final String MODE = "mode";
	}
}
