package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Xml;

/**
 * A typed part of a rewriting rule, a condition or an action: {@code <tag type="..." param="..."/>}.
 */
abstract class RulePart
{
	private int mType;
	/**
	 * Never null after fromXml, which stores a missing param as empty.
	 */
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

	/** @return the part filled from the element, null when its type is unknown */
	static <T extends RulePart> T fromXml(T part, String[] types, Xml xml) {
		int type = Rule.typeOf(types, xml.getAttribute("type"));
		// An unknown type gives null, so the caller drops the element.
		if (type <= 0) {
			return null;
		}
		part.setType(type);
		part.setParam(xml.getAttribute("param") == null ? "" : xml.getAttribute("param"));
		return part;
	}

	Xml toXml(String tag, String[] types) {
		Xml xml = new Xml(tag);
		xml.setAttribute("type", Rule.nameOf(types, mType));
		// A null param set by a caller is written as empty.
		xml.setAttribute("param", mParam == null ? "" : mParam);
		return xml;
	}
}
