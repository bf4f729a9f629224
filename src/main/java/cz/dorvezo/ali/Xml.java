/*
 * Holds a mutable XML element tree of names, ordered attributes, text and child elements. Parsing
 * runs an XmlPullParser event loop that keeps a stack of open elements and attaches each new
 * element to the top of it. Writing walks the tree recursively through an XmlSerializer, either to
 * a file with an XML declaration or to a string without one. Children can be looked up, added or
 * replaced by name.
 */
package cz.dorvezo.ali;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An XML element: name, attributes, text and child elements. */
public class Xml implements AutoCloseable {
    private static final Log LOG = new Log(Xml.class);

    private String mName;
    private String mValue;
    /**
     * Insertion order is kept, so attributes are written back in the order they were read or set.
     */
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private final List<Xml> mChildren = new ArrayList<>();

    public Xml(String name) {
        mName = name;
    }

    public Xml(String name, String value) {
        mName = name;
        mValue = value;
    }

    /** Parses an XML document; null when it is not valid XML. */
    public static Xml parse(InputStream stream) {
        if (stream == null)
            return null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect it from the XML declaration or the bytes.
            parser.setInput(stream, null);
            return parse(parser);
        } catch (XmlPullParserException | IOException e) {
            LOG.warning("Invalid XML: %s", e.getMessage());
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Xml parse(String text) {
        if (text == null)
            return null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(text));
            return parse(parser);
        } catch (XmlPullParserException | IOException e) {
            LOG.warning("Invalid XML: %s", e.getMessage());
            return null;
        }
    }

    /** Reads an XML file; null when it is missing or not valid XML. */
    public static Xml load(File file) {
        if (file == null || !file.isFile())
            return null;
        try {
            // Opening the file can still fail, for example when it is unreadable, even after the
            // isFile check.
            return parse(new FileInputStream(file));
        } catch (IOException e) {
            LOG.warning("Cannot read %s: %s", file, e);
            return null;
        }
    }

    private static Xml parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Xml root = null;
        // Holds the chain of open elements from the root to the current one; its last entry
        // receives new children and text.
        List<Xml> stack = new ArrayList<>();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                Xml element = new Xml(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++)
                    element.mAttributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                if (stack.isEmpty())
                    root = element;
                else
                    stack.get(stack.size() - 1).mChildren.add(element);
                stack.add(element);
            } else if (event == XmlPullParser.END_TAG) {
                Xml element = stack.remove(stack.size() - 1);
                // An element that has children drops text that is only whitespace, such as
                // indentation between tags, while other text stays untrimmed. A leaf element keeps
                // whitespace-only text.
                if (element.mValue != null && !element.mChildren.isEmpty())
                    element.mValue = element.mValue.trim().isEmpty() ? null : element.mValue;
            } else if ((event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) && !stack.isEmpty()) {
                Xml element = stack.get(stack.size() - 1);
                // Consecutive text and CDATA events for one element are joined, so
                // "a<![CDATA[b]]>c" gives the value "abc".
                element.mValue = element.mValue == null ? parser.getText() : element.mValue + parser.getText();
            }
            event = parser.next();
        }
        // A document that ends while elements are still open is reported as invalid XML, and the
        // public parse methods turn that into null.
        if (!stack.isEmpty())
            throw new XmlPullParserException("Unclosed element " + stack.get(stack.size() - 1).mName);
        // null when the document contains no element at all.
        return root;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null)
            mAttributes.remove(name);
        else
            mAttributes.put(name, value);
    }

    public Map<String, String> getAttributes() {
        // The live map is returned, so changing it changes the element.
        return mAttributes;
    }

    public Xml[] getChildren() {
        // The array is a copy, so adding to it or removing from it leaves the element's own
        // children as they were.
        return mChildren.toArray(new Xml[0]);
    }

    /** The first child element of that name, or null. */
    public Xml getChild(String name) {
        for (Xml child : mChildren) {
            if (child.mName.equals(name))
                return child;
        }
        return null;
    }

    /** The text of the first child element of that name, or null. */
    public String getChildValue(String name) {
        Xml child = getChild(name);
        return child == null ? null : child.mValue;
    }

    public Xml addChild(Xml child) {
        mChildren.add(child);
        return child;
    }

    public Xml addChild(String name, String value) {
        return addChild(new Xml(name, value));
    }

    /** Sets the text of a child for each child of the source (an empty text for none); a null source changes nothing. */
    public void replaceChildren(Xml source) {
        if (source == null)
            return;
        for (Xml child : source.getChildren())
            replaceChild(child.getName(), child.getValue() == null ? "" : child.getValue());
    }

    /** Sets the text of the child of that name, adding it when missing; a null value removes it. */
    public void replaceChild(String name, String value) {
        for (int i = 0; i < mChildren.size(); i++) {
            // Only the first child of that name is replaced or removed, and later children with
            // the same name stay.
            if (mChildren.get(i).mName.equals(name)) {
                if (value == null) {
                    mChildren.remove(i);
                } else {
                    // The child becomes a new leaf, so any attributes or children it had are
                    // dropped.
                    mChildren.set(i, new Xml(name, value));
                }
                return;
            }
        }
        if (value != null)
            mChildren.add(new Xml(name, value));
    }

    private static XmlSerializer newSerializer() throws IOException {
        try {
            return XmlPullParserFactory.newInstance().newSerializer();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private void write(XmlSerializer s) throws IOException {
        s.startTag(null, mName);
        for (Map.Entry<String, String> a : mAttributes.entrySet())
            s.attribute(null, a.getKey(), a.getValue());
        // All text is written before the children, so an element that mixes text with child
        // elements comes out with its text first.
        if (mValue != null)
            s.text(mValue);
        for (Xml child : mChildren)
            child.write(s);
        s.endTag(null, mName);
    }

    private void save(OutputStream stream) throws IOException {
        XmlSerializer s = newSerializer();
        s.setOutput(stream, "UTF-8");
        // startDocument writes the XML declaration with UTF-8 as the encoding; the standalone
        // argument is null, so that attribute is left out.
        s.startDocument("UTF-8", null);
        write(s);
        s.endDocument();
        // flush pushes buffered output into the stream before the caller closes it.
        s.flush();
    }

    /** Writes the document to the file; false on failure. */
    public boolean save(File file) {
        // An existing file is overwritten; a write that fails partway can leave it incomplete.
        try (OutputStream out = new FileOutputStream(file)) {
            save(out);
            return true;
        } catch (IOException e) {
            LOG.error("Cannot write %s: %s", file, e);
            return false;
        }
    }

    /** Releases the document; it is kept in memory only, so nothing to free. */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer s = newSerializer();
            // No startDocument is called here, so the text has no XML declaration.
            s.setOutput(writer);
            write(s);
            s.flush();
            return writer.toString();
        } catch (IOException e) {
            // When serializing fails, only an empty element with this element's name is returned.
            return "<" + mName + "/>";
        }
    }
}
