package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Xml;

/**
 * One condition of a rewriting rule: {@code <condition type="startsWith" param="+420"/>}.
 */
public class RuleCondition extends RulePart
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

	/** @return the condition read from the element, null when its type is unknown */
	static RuleCondition fromXml(Xml xml) {
		return fromXml(new RuleCondition(), TYPES, xml);
	}

	Xml toXml() {
		return toXml("condition", TYPES);
	}
}
