/*
 * Holds the conditions and actions of one rule element, and keeps its attributes and any unknown
 * child elements so that toXml writes them back. NRewriting calls holds, then apply, then
 * triesOthers on each rule in turn. typeOf and nameOf map between the XML type names and the
 * numeric ids that the RuleCondition and RuleAction tables index, so parsing and writing share the
 * same arrays.
 */
package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A number rewriting rule: when all its conditions hold, its actions are applied.
 * <pre>
 * &lt;rule&gt;
 *     &lt;conditions&gt;&lt;condition type="startsWith" param="+420"/&gt;&lt;/conditions&gt;
 *     &lt;actions&gt;&lt;action type="replaceWith" param="00420"/&gt;&lt;/actions&gt;
 * &lt;/rule&gt;
 * </pre>
 */
public class Rule
{
	private static final Log LOG = new Log(Rule.class);

	private final List<RuleCondition> mConditions = new ArrayList<>();
	private final List<RuleAction> mActions = new ArrayList<>();
	/**
	 * Written after conditions and actions, so their place among the sibling elements is not kept.
	 */
	private final List<Xml> mOther = new ArrayList<>();
	/**
	 * Null until fromXml sets it, so a rule made with new writes a bare rule tag.
	 */
	private Map<String, String> mAttributes;

	public List<RuleCondition> getConditions() {
		return mConditions;
	}

	public List<RuleAction> getActions() {
		return mActions;
	}

	boolean holds(String number) {
		for (RuleCondition condition : mConditions) {
			// A rule with no conditions holds for every number.
			if (!condition.holds(number)) return false;
		}
		return true;
	}

	/** @return what the actions make of the number; "replaceWith" replaces the prefix a "startsWith" matched, else all of it */
	String apply(String number) {
		// Without a startsWith condition the prefix is the whole number, so replaceWith replaces
		// all of it.
		String prefix = number;
		for (RuleCondition condition : mConditions) {
			// With several startsWith conditions, the last one sets the prefix.
			if (condition.getType() == 1) prefix = condition.getParam();
		}
		for (RuleAction action : mActions) {
			// Only types 1 to 3 change the number; tryOthers and the other action types leave it
			// as it is.
			switch (action.getType()) {
				case 1:
					// Example: +420123 with startsWith +420 and replaceWith 00420 gives 00420 +
					// 123 = 00420123.
					number = action.getParam() + number.substring(prefix.length());
					// A later replaceWith then cuts off the text just written, not the old prefix.
					prefix = action.getParam();
					break;
				case 2:
					number = action.getParam() + number;
					break;
				case 3:
					number = number + action.getParam();
					break;
			}
		}
		return number;
	}

	boolean triesOthers() {
		for (RuleAction action : mActions) {
			// A tryOthers action anywhere in the list makes NRewriting go on to the next rules.
			if (action.getType() == 4) return true;
		}
		return false;
	}

	static Rule fromXml(Xml xml) {
		Rule rule = new Rule();
		rule.mAttributes = xml.getAttributes();
		for (Xml child : xml.getChildren()) {
			switch (child.getName()) {
				case "conditions":
					for (Xml c : child.getChildren()) {
						RuleCondition condition = RuleCondition.fromXml(c);
						// A condition of unknown type is dropped with a warning, so it is lost
						// when the rule is written back.
						if (condition != null) rule.mConditions.add(condition);
						else LOG.warning("Unknown condition type %s", c.getAttribute("type"));
					}
					break;
				case "actions":
					for (Xml a : child.getChildren()) {
						RuleAction action = RuleAction.fromXml(a);
						if (action != null) rule.mActions.add(action);
						else LOG.warning("Unknown action type %s", a.getAttribute("type"));
					}
					break;
				default:
					// elements this editor does not know are kept as they are
					rule.mOther.add(child);
					break;
			}
		}
		return rule;
	}

	Xml toXml() {
		Xml xml = new Xml("rule");
		if (mAttributes != null) {
			for (Map.Entry<String, String> a : mAttributes.entrySet()) {
				xml.setAttribute(a.getKey(), a.getValue());
			}
		}
		Xml conditions = xml.addChild(new Xml("conditions"));
		for (RuleCondition condition : mConditions) {
			conditions.addChild(condition.toXml());
		}
		Xml actions = xml.addChild(new Xml("actions"));
		for (RuleAction action : mActions) {
			actions.addChild(action.toXml());
		}
		for (Xml other : mOther) {
			xml.addChild(other);
		}
		return xml;
	}

	/** type id of an XML type name; a plain number is accepted too. 0 when unknown */
	static int typeOf(String[] names, String name) {
		// Names are tried from index 1, skipping the null slot 0. A numeric string counts only if
		// it indexes a named slot: for conditions "4" gives 4, but "8" gives 0 because that slot
		// is null.
		if (name == null) return 0;
		for (int i = 1; i < names.length; i++) {
			if (name.equals(names[i])) return i;
		}
		try {
			int type = Integer.parseInt(name.trim());
			return type > 0 && type < names.length && names[type] != null ? type : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String nameOf(String[] names, int type) {
		// An id with no name is written as its number, which typeOf reads back only when that slot
		// is named.
		return type > 0 && type < names.length && names[type] != null ? names[type] : Integer.toString(type);
	}
}
