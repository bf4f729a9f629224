package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Xml;

/**
 * One action of a rewriting rule: {@code <action type="prepend" param="00"/>}.
 */
public class RuleAction
{
	/** XML names of the action types, indexed by type id. */
	private static final String[] TYPES = {
			null,
			"replaceWith",				// 1
			"prepend",					// 2
			"append",					// 3
			"tryOthers",				// 4
			null,
			"overrideDialOutAccount",	// 6
			"recordCall",				// 7
			"overrideDialAction",		// 8
			"setHeader",				// 9
			"rejectCall",				// 10
			"forwardCall",				// 11
			"answerCallImmediately",	// 12
			"overrideLocationPolicy",	// 13
			"showCustomAlert",			// 14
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

	/** @return the action read from the element, null when its type is unknown */
	static RuleAction fromXml(Xml xml) {
		int type = Rule.typeOf(TYPES, xml.getAttribute("type"));
		if (type <= 0) {
			return null;
		}
		RuleAction action = new RuleAction();
		action.mType = type;
		action.mParam = xml.getAttribute("param") == null ? "" : xml.getAttribute("param");
		return action;
	}

	Xml toXml() {
		Xml xml = new Xml("action");
		xml.setAttribute("type", Rule.nameOf(TYPES, mType));
		xml.setAttribute("param", mParam == null ? "" : mParam);
		return xml;
	}
}
