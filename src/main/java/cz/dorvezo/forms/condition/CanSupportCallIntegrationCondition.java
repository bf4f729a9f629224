/*
 * Condition that holds exactly when TelecomUtil reports that the device can support call
 * integration; it reads no attributes of its own and binds to no item.
 */
package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

public class CanSupportCallIntegrationCondition extends Condition
{
	public CanSupportCallIntegrationCondition(Json.Dict json)
	{
		super(json);
	}

	@Override
	protected boolean evaluate()
	{
		return TelecomUtil.canSupportCallIntegration();
	}

	@Override
	public void bind(Item item) {
		// nothing to do here.
	}
}
