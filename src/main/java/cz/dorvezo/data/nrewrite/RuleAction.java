package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Xml;

/**
 * One action of a rewriting rule: {@code <action type="prepend" param="00"/>}.
 */
public class RuleAction extends RulePart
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

	/** @return the action read from the element, null when its type is unknown */
	static RuleAction fromXml(Xml xml) {
		// The array index is the type id, so entries must not be reordered, and null slots are ids
		// without a name. Rule acts only on types 1 to 4; the rest are read and written back.
		return fromXml(new RuleAction(), TYPES, xml);
	}

	Xml toXml() {
		return toXml("action", TYPES);
	}
}
