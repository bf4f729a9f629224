/*
 * Checks the JSON and XML models under Robolectric. The JSON test parses one text holding every
 * value kind, then checks each entry's type code, its conversions, and that the compact and
 * toString(true) forms both parse back to an equal value. The XML test parses a small document and
 * edits its settings element. It then saves the document to a temporary file, loads it back and
 * checks the edits survived. Both tests end by checking that malformed or missing input yields
 * null rather than an exception.
 */
package cz.dorvezo.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The JSON and XML models the forms, the theme and the provisioning are read with. */
@RunWith(RobolectricTestRunner.class)
public class JsonXmlTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so the saved
     * prov.xml and the missing.xml lookup stay inside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void jsonParsesTypesAndSerialisesBack() {
        Json json = Json.parse("{\"s\": \"a\\\"b\", \"b\": true, \"i\": 42, \"d\": 1.5, \"n\": null, \"a\": [1, \"x\"], \"o\": {\"k\": \"v\"}}");
        Json.Dict dict = json.asDict();
        assertEquals(Json.TYPE_STRING, dict.get("s").getType());
        // Pins the numeric codes: a string is 1, a boolean 4, an integer 5 and a double 6. Because
        // 42 and 1.5 get different codes, the parser keeps whole and fractional numbers apart.
        assertEquals(1, dict.get("s").getType());
        assertEquals(4, dict.get("b").getType());
        assertEquals(5, dict.get("i").getType());
        assertEquals(6, dict.get("d").getType());
        assertEquals(Json.TYPE_NULL, dict.get("n").getType());
        assertEquals(Json.TYPE_ARRAY, dict.get("a").getType());
        assertEquals(Json.TYPE_DICT, dict.get("o").getType());
        assertTrue(dict.get("n").isNull());
        assertFalse(dict.get("a").isNull());
        assertNull(dict.get("missing"));

        assertEquals("a\"b", dict.get("s").asString());
        assertEquals(42, dict.get("i").asInt());
        assertEquals("42", dict.get("i").asString());
        assertEquals(1.5, dict.get("d").asDouble(), 0);
        assertTrue(dict.get("b").asBool());
        // The Json(String) constructor wraps a bare scalar text: "1" reads as true through asBool,
        // and "7" as 7 through asInt.
        assertTrue(new Json("1").asBool());
        assertEquals(7, new Json("7").asInt());
        assertNull(dict.get("o").asString());
        assertEquals("x", dict.get("a").asArray().get(1).asString());

        // serialised in the order read, and parsed back to the same
        String text = json.toString();
        // The compact form has no spaces after colons or commas, keeps the source's key order and
        // writes the quote back escaped. text is passed as the message so a failure prints the
        // whole output.
        assertTrue(text, text.startsWith("{\"s\":\"a\\\"b\",\"b\":true,\"i\":42,\"d\":1.5,\"n\":null,"));
        assertEquals(json, Json.parse(text));
        assertEquals(json, Json.parse(json.toString(true)));
        // Input cut off after a key gives null instead of throwing.
        assertNull(Json.parse("{\"unterminated\": "));
    }

    @Test
    public void xmlParsesEditsAndSavesDocuments() throws Exception {
        // The document mixes an attribute on the root, whitespace-only text between elements, a
        // CDATA section holding a literal '<', and a self-closing element with an attribute.
        Xml xml = Xml.parse("<provisioning version=\"2\">\n  <settings>\n    <supportEmail>a@example.org</supportEmail>\n"
                + "    <note><![CDATA[x < y]]></note>\n  </settings>\n  <account id=\"1\"/>\n</provisioning>");
        assertEquals("provisioning", xml.getName());
        assertEquals("2", xml.getAttribute("version"));
        // The root holds only elements and whitespace, yet its value is null, so whitespace
        // between tags is not kept as text.
        assertNull(xml.getValue());
        Xml settings = xml.getChild("settings");
        assertEquals("a@example.org", settings.getChildValue("supportEmail"));
        assertEquals("x < y", settings.getChildValue("note"));
        // Only elements count as children, here settings and account, so index 1 is the
        // self-closing account.
        assertEquals(2, xml.getChildren().length);
        assertEquals("1", xml.getChildren()[1].getAttribute("id"));

        // replaceChild overwrites an existing child's text in place, removes the child when given
        // null, and appends one for a new name. So settings ends as supportEmail then eulaUrl, and
        // the '&' in the new value must survive save and load.
        settings.replaceChild("supportEmail", "b@example.org");
        settings.replaceChild("note", null);
        settings.replaceChild("eulaUrl", "https://example.org/?a=1&b=2");
        File file = folder.newFile("prov.xml");
        assertTrue(xml.save(file));

        Xml loaded = Xml.load(file);
        Xml loadedSettings = loaded.getChild("settings");
        assertEquals(2, loadedSettings.getChildren().length);
        assertEquals("b@example.org", loadedSettings.getChildren()[0].getValue());
        assertEquals("https://example.org/?a=1&b=2", loadedSettings.getChildValue("eulaUrl"));
        assertEquals("2", loaded.getAttribute("version"));
        // Printing the loaded tree, parsing that text and printing again gives the same string, so
        // the output is stable across round trips.
        assertEquals(loaded.toString(), Xml.parse(loaded.toString()).toString());

        // A mismatched closing tag, unclosed elements and a file that does not exist each give
        // null.
        assertNull(Xml.parse("<a><b></a>"));
        assertNull(Xml.parse("<a><b>"));
        assertNull(Xml.load(new File(folder.getRoot(), "missing.xml")));
    }
}
