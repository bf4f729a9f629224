/*
 * Checks that the number rewriting model parses rule XML into typed conditions and actions and
 * writes it back. The first test parses, serializes and parses again. It shows that named and
 * numeric types map to the same integer codes, that unknown types are dropped, that escaped text
 * is decoded, and that a rule's unrelated attributes and elements survive. The second test
 * replaces a rule by index and appends one, then shows that null, empty and malformed input each
 * give an empty root.
 */
package cz.dorvezo.data.nrewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.dorvezo.ali.Xml;

/** The rule XML that the rewriting editor reads and returns. */
@RunWith(RobolectricTestRunner.class)
public class NRewritingTest {
    /**
     * Two rules. The first mixes known types with an id attribute and a comment element that the
     * model does not handle. The second uses a numeric condition type, an unknown condition type
     * and an unknown action type.
     */
    private static final String RULES = "<nrewriting>"
            + "<rule id=\"7\"><conditions><condition type=\"startsWith\" param=\"+420\"/><condition type=\"networkType\" param=\"wifi\"/></conditions>"
            + "<actions><action type=\"replaceWith\" param=\"00420\"/><action type=\"showCustomAlert\" param=\"Hi &amp; bye\"/></actions>"
            + "<comment>kept</comment></rule>"
            + "<rule><conditions><condition type=\"4\" param=\"9\"/><condition type=\"noSuchCondition\"/></conditions>"
            + "<actions><action type=\"noSuchAction\"/><action type=\"tryOthers\"/></actions></rule>"
            + "</nrewriting>";

    @Test
    public void rulesSurviveARoundTrip() {
        NRewriting parsed = new NRewriting(RULES);
        NRewriting again = new NRewriting(parsed.getRulesXML().toString());
        Xml xml = again.getRulesXML();
        assertEquals("nrewriting", xml.getName());

        Rule first = again.getRuleAt(0);
        // Named types become codes: startsWith is 1, networkType 7, replaceWith 1 and
        // showCustomAlert 14.
        assertEquals(1, first.getConditions().get(0).getType());
        assertEquals("+420", first.getConditions().get(0).getParam());
        assertEquals(7, first.getConditions().get(1).getType());
        assertEquals(1, first.getActions().get(0).getType());
        assertEquals("00420", first.getActions().get(0).getParam());
        assertEquals(14, first.getActions().get(1).getType());
        // The &amp; in the source XML reads back as a plain ampersand, even after a second round
        // trip.
        assertEquals("Hi & bye", first.getActions().get(1).getParam());
        // what the editor does not know stays: the rule's attributes and other elements
        Xml rule = xml.getChildren()[0];
        assertEquals("7", rule.getAttribute("id"));
        assertEquals("kept", rule.getChildValue("comment"));

        // a numeric type is read, unknown types are dropped, a missing param is empty
        Rule second = again.getRuleAt(1);
        assertEquals(1, second.getConditions().size());
        assertEquals(4, second.getConditions().get(0).getType());
        // When written back, the numeric condition type 4 gets its name, lengthEquals.
        assertEquals("lengthEquals", xml.getChildren()[1].getChild("conditions").getChildren()[0].getAttribute("type"));
        assertEquals(1, second.getActions().size());
        assertEquals(4, second.getActions().get(0).getType());
        // The tryOthers action has no param attribute, which reads as an empty string rather than
        // null.
        assertEquals("", second.getActions().get(0).getParam());
        // Indices past the end or below zero give null instead of throwing.
        assertNull(again.getRuleAt(2));
        assertNull(again.getRuleAt(-1));
    }

    @Test
    public void rulesAreAddedAndReplacedAndBadInputGivesNoRules() {
        NRewriting rewriting = new NRewriting(RULES);
        Rule rule = new Rule();
        RuleAction reject = new RuleAction();
        reject.setType(10);
        rule.getActions().add(reject);
        // Replaces rule 0 with a rule holding only a rejectCall action (code 10) and no
        // conditions. addRule then appends an empty rule after the two existing ones, giving
        // three.
        rewriting.updateRule(rule, 0);
        rewriting.addRule(new Rule());
        Xml[] rules = rewriting.getRulesXML().getChildren();
        assertEquals(3, rules.length);
        assertEquals("rejectCall", rules[0].getChild("actions").getChildren()[0].getAttribute("type"));
        assertEquals(0, rules[0].getChild("conditions").getChildren().length);
        // The second original rule still starts with its surviving tryOthers action.
        assertEquals("tryOthers", rules[1].getChild("actions").getChildren()[0].getAttribute("type"));

        for (String bad : new String[]{null, "", "<rewriting><rule>"}) {
            NRewriting empty = new NRewriting(bad);
            assertNull(empty.getRuleAt(0));
            // Bad input falls back to an empty root named rewriting, not nrewriting.
            assertEquals("rewriting", empty.getRulesXML().getName());
            assertEquals(0, empty.getRulesXML().getChildren().length);
        }
    }
}
