/*
 * Holds an ordered list of strings read from a JSON array and compares two keys element by
 * element, so keys match only when they have the same length and equal strings in the same
 * positions.
 */
package cz.dorvezo.forms.composite;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;

import java.util.ArrayList;
import java.util.Iterator;

public class CompositeKey
{
	private ArrayList<String> mKeys;

	public CompositeKey(Json.Array array) {
		mKeys = new ArrayList<>();
		Iterator it = array.iterator();

		while(it.hasNext())
		{
			Json j = (Json) it.next();
			mKeys.add(j.asString());
		}

	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof CompositeKey)) {
			return false;
		}

		if(((CompositeKey) obj).mKeys.size() != mKeys.size()) {
			return false;
		}

		// Sizes already match here, so index i is valid in both lists.
		for(int i = 0; i < mKeys.size(); i++) {
			if(!AndroidUtil.equals(mKeys.get(i),((CompositeKey) obj).mKeys.get(i))) {
				return false;
			}

		}

		return true;
	}

	public ArrayList<String> getKeys()
	{
		return mKeys;
	}
}
