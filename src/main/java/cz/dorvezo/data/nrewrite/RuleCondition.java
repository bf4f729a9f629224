package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Xml;

/**
 * One condition of a rewriting rule: {@code <condition type="startsWith" param="+420"/>}.
 */
public class RuleCondition
{
	/** XML names of the condition types, indexed by type id. */
	private static final String[] TYPES = {
			null,
			"startsWith",		// 1
			"doesntStartWith",	// 2
			"equals",			// 3
			"lengthEquals",		// 4
			"shorterThan",		// 5
			"longerThan",		// 6
			"networkType",		// 7
			null,
			null,
			"isNumeric",		// 10
	};

	private int mType;
	private String mParam = "";

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getParam() {
		return mParam;
	}

	public void setParam(String param) {
		mParam = param;
	}

	/** @return the condition read from the element, null when its type is unknown */
	static RuleCondition fromXml(Xml xml) {
		int type = Rule.typeOf(TYPES, xml.getAttribute("type"));
		if (type <= 0) {
			return null;
		}
		RuleCondition condition = new RuleCondition();
		condition.mType = type;
		condition.mParam = xml.getAttribute("param") == null ? "" : xml.getAttribute("param");
		return condition;
	}

	Xml toXml() {
		Xml xml = new Xml("condition");
		xml.setAttribute("type", Rule.nameOf(TYPES, mType));
		xml.setAttribute("param", mParam == null ? "" : mParam);
		return xml;
	}
}
