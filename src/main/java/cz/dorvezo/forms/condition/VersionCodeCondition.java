/*
 * Condition that holds when the app's version code lies in the inclusive range read from the JSON
 * "min" and "max" entries.
 */
package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.Types;

public class VersionCodeCondition extends Condition
{
	private int mMinVersionCode;
	private int mMaxVersionCode;

 	public VersionCodeCondition(Json.Dict json)
	{
		super(json);

		// Null JSON gives the range 0 to Integer.MAX_VALUE, while a missing "min" key gives 1;
		// e.g. {"min": 100} admits every code from 100 upward.
		mMinVersionCode = json == null ? 0 : Types.getInt(json.get("min"), 1);
		mMaxVersionCode = json == null ? Integer.MAX_VALUE : Types.getInt(json.get("max"), Integer.MAX_VALUE);
	}

	@Override
	protected boolean evaluate()
	{
		int versionCode = AndroidUtil.getApplicationVersionCode();
		return versionCode >= mMinVersionCode && versionCode <= mMaxVersionCode;
	}

	@Override
	public void bind(Item item) {
		// not needed
	}

	public static class Attributes extends Condition.Attributes
	{
		public static final String MIN_VERSION_CODE = "min";
		public static final String MAX_VERSION_CODE = "max";
	}
}
