/*
 * Condition that holds when OEMUtil reports both a platform modification for the OEM named in the
 * JSON "oem" entry and that the device carries modifications.
 */
package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.libsoftphone.internal.OEMUtil;
import cz.dorvezo.util.Types;

public class OemCondition extends Condition
{
	private String mOem;

	public OemCondition(Json.Dict json)
	{
		super(json);
		// With null JSON the name stays null and is passed as null to the check.
		if (json != null) {
			mOem = Types.getString(json.get("oem"));
		}
	}

	@Override
	protected boolean evaluate()
	{
		return OEMUtil.hasPlatformModOEM(mOem)
						&& OEMUtil.isDeviceWithModifications();
	}


	@Override
	public void bind(Item item) {
		// nothing to do here.
	}


	public static class Attributes extends Condition.Attributes
	{
		public static final String OEM = "oem";
	}
}
