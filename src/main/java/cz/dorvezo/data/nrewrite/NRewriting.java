package cz.dorvezo.data.nrewrite;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The number rewriting rules of an account, read from and written to their XML:
 * {@code <rewriting><rule>...</rule>...</rewriting>}.
 */
public class NRewriting
{
	private static final Log LOG = new Log(NRewriting.class);

	private final String mRootName;
	private final List<Rule> mRules = new ArrayList<>();

	public NRewriting(String xml) {
		// Null or empty XML gives no rules. Unparsable XML is logged and also gives no rules.
		Xml root = xml == null || xml.isEmpty() ? null : Xml.parse(xml);
		if (xml != null && !xml.isEmpty() && root == null) {
			LOG.error("Invalid rewriting XML");
		}
		// The root's name is kept so that getRulesXML writes the same name back. It is "rewriting"
		// when there is no root.
		mRootName = root == null ? "rewriting" : root.getName();
		if (root != null) {
			for (Xml child : root.getChildren()) {
				// Children other than rule are dropped and do not appear in getRulesXML.
				if ("rule".equals(child.getName())) {
					mRules.add(Rule.fromXml(child));
				}
			}
		}
	}

	public Rule getRuleAt(int position) {
		// An out-of-range position gives null.
		return position >= 0 && position < mRules.size() ? mRules.get(position) : null;
	}

	public void addRule(Rule rule) {
		mRules.add(rule);
	}

	public void updateRule(Rule rule, int position) {
		// The position must be in range; List.set throws otherwise.
		mRules.set(position, rule);
	}

	/**
	 * @return the number as the rules rewrite it: the first rule whose conditions all hold applies its actions,
	 * and the rules after it are tried as well when it says so
	 */
	public String rewrite(String number) {
		for (Rule rule : mRules) {
			if (rule.holds(number)) {
				number = rule.apply(number);
				// Later rules run only after a rule with a tryOthers action, and they see the
				// rewritten number.
				if (!rule.triesOthers()) break;
			}
		}
		return number;
	}

	public Xml getRulesXML() {
		Xml root = new Xml(mRootName);
		for (Rule rule : mRules) {
			root.addChild(rule.toXml());
		}
		return root;
	}
}
