/*
 * Converts a JSON array into an ordered list of string, integer, double and boolean values,
 * compares two such lists position by position, and writes the list back out as a JSON array
 * through asJson.
 */
package cz.dorvezo.forms.composite;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class CompositeValue
{
	private ArrayList<Object> mValues;
	public static final Log LOG = new Log(CompositeValue.class);

	@SuppressWarnings("unchecked")
	public CompositeValue(cz.dorvezo.ali.Json.Array array) {
		mValues = new ArrayList<>(array.size());
		Iterator it = array.iterator();

		while(it.hasNext()) {
			Json j = (Json) it.next();

			switch (j.getType())
			{
				case Json.TYPE_STRING:
					mValues.add(j.asString());
					break;
				case Json.TYPE_INT:
					mValues.add(j.asInt());
					break;
				case Json.TYPE_DECIMAL:
					mValues.add(j.asDouble());
					break;
				case Json.TYPE_BOOL:
					mValues.add(j.asBool());
					break;
				// Elements of any other type are logged and dropped, so the list can be shorter
				// than the source array; e.g. three elements with one unsupported type give two
				// values.
				default:
					LOG.warning("Invalid value type %d", j.getType());
					break;
			}
		}
	}

	/**
	 * Stores the given list itself, so later changes to that list show through getValues and
	 * asJson.
	 */
	public CompositeValue(ArrayList<Object> list) {
		mValues = list;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof CompositeValue)) {
			return false;
		}

		if(((CompositeValue) obj).mValues.size() != mValues.size()) {
			return false;
		}

		for(int i = 0; i < mValues.size(); i++) {
			if(!AndroidUtil.equals(mValues.get(i),((CompositeValue) obj).mValues.get(i))) {
				return false;
			}

		}

		return true;
	}

	public Json asJson() {
		Json.Array array = new Json.Array();

		for(Object obj : mValues) {
			if(obj instanceof String) {
				array.add((String)obj);
			}
			else if(obj instanceof Integer) {
				array.add((int)obj);
			}
			else if(obj instanceof Double) {
				array.add((double)obj);
			}
			else if(obj instanceof Boolean) {
				array.add((boolean)obj);
			}
			else {
				// Values of other types are skipped, so the output array holds only the four
				// supported types.
				LOG.warning("Unhandled value type!");
			}
		}

		return new Json(array);
	}

	public ArrayList<Object> getValues()
	{
		return mValues;
	}
}
