// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.mergeable;

import cz.dorvezo.ali.Xml;

/** Named string values kept as the children of an XML element, merged by origin. */
public class MergeableXml {
    private Xml mXml;

    public MergeableXml() {
        mXml = new Xml("item");
    }

    protected MergeableXml(Xml xml) {
        mXml = xml;
    }

    protected Xml xml() {
        return mXml;
    }

    public String getId() {
        return mXml.getAttribute("id");
    }

    public void setId(String id) {
        mXml.setAttribute("id", id);
    }

    /** The value of the key, null when it has none. */
    public String getString(String key) {
        return mXml.getChildValue(key);
    }

    /** Sets the value of the key. */
    public void mergeValue(String key, String value) {
        mergeValue(key, value, null);
    }

    /** Sets the value of the key unless it holds a value of an origin of higher priority. */
    public void mergeValue(String key, String value, MergeableNodeAttributes attributes) {
        Xml node = mXml.getChild(key);
        if (node != null && attributes != null
                && MergeableNodeAttributes.priorityOf(node.getAttribute("origin")) > attributes.priority)
            return;
        if (node == null)
            node = mXml.addChild(key, value);
        else
            node.setValue(value);
        if (attributes != null)
            node.setAttribute("origin", attributes.origin);
    }

    /** Merges the values the source holds for the keys. */
    public void mergeValues(MergeableXml source, String[] keys, MergeableNodeAttributes attributes) {
        for (String key : keys) {
            String value = source.getString(key);
            if (value != null)
                mergeValue(key, value, attributes);
        }
    }

    protected static Xml copy(Xml xml) {
        Xml copy = new Xml(xml.getName(), xml.getValue());
        copy.getAttributes().putAll(xml.getAttributes());
        for (Xml child : xml.getChildren())
            copy.addChild(copy(child));
        return copy;
    }

    @Override
    public MergeableXml clone() {
        return new MergeableXml(copy(mXml));
    }
}
