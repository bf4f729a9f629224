package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.util.Types;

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

	/** @return whether the condition holds for the number (a network type: for the network in use) */
	boolean holds(String number) {
		String param = getParam();
		// Parsed once for the length types, which are false when it is null.
		Integer length = Types.toInt(param);
		switch (getType()) {
			case 1: return number.startsWith(param);
			case 2: return !number.startsWith(param);
			case 3: return number.equals(param);
			case 4: return length != null && number.length() == length;
			case 5: return length != null && number.length() < length;
			case 6: return length != null && number.length() > length;
			// Compared with the name of the current network, ignoring case.
			case 7: return param.equalsIgnoreCase(Instance.Network.get().name());
			// Digits with at most one leading plus: "+420123" holds, "420 123" does not.
			case 10: return number.matches("\\+?[0-9]+");
			// Unknown types never stop a rule from holding.
			default: return true;
		}
	}

	Xml toXml() {
		return toXml("condition", TYPES);
	}
}
