// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.account;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;

/**
 * An account as provisioned: an {@code <account id="...">} element whose children are the account's
 * settings (title, username, host, ...).
 */
public class AccountXml extends MergeableXml implements AutoCloseable {

    public AccountXml(Xml xml) {
        super(xml);
    }

    public Xml getXml() {
        return xml();
    }

    /** The value of the setting, an empty string when it is not set. */
    @Override
    public String getString(String key) {
        String value = super.getString(key);
        return value != null ? value : "";
    }

    /** The account's protocol type, "sip" unless the account names another. */
    public String getType() {
        String type = xml().getAttribute("type");
        if (type == null || type.isEmpty())
            type = super.getString("type");
        return type == null || type.isEmpty() ? "sip" : type;
    }

    /** Id of the account type, as dial action sets name it. */
    public String getTypeId() {
        return getType();
    }

    public boolean isEnabled() {
        return !"1".equals(super.getString("disabled")) && !"0".equals(super.getString("enabled"));
    }

    @Override
    public AccountXml clone() {
        return new AccountXml(copy(xml()));
    }

    /** Nothing to release: the account lives in memory. */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "AccountXml(" + getId() + ")";
    }
}
