package cz.dorvezo.cloudsoftphone;

import cz.dorvezo.ali.Xml;

/**
 * What the first screen of an unprovisioned app offers, read from the initialScreen.xml asset:
 * <pre>
 * &lt;initialScreen&gt;
 *     &lt;cloudId&gt;fixed cloud id, empty to let the user type it&lt;/cloudId&gt;
 *     &lt;webRegistrationUrl&gt;registration page (a path: on the provisioning service), empty for the login form&lt;/webRegistrationUrl&gt;
 *     &lt;link title="..." url="..."/&gt; (up to two links under the form)
 * &lt;/initialScreen&gt;
 * </pre>
 */
public class InitialScreen {
    public final String cloudId;
    public final String webRegistrationUrl;
    public final String[] linkTitles;
    public final String[] linkUrls;

    /**
     * Missing elements and attributes become "" rather than null, so callers only need an isEmpty
     * check.
     */
    public InitialScreen(Xml xml) {
        cloudId = trim(xml.getChildValue("cloudId"));
        webRegistrationUrl = trim(xml.getChildValue("webRegistrationUrl"));
        // Two passes: the first counts the link elements so both arrays are sized exactly, and the
        // second fills them in document order. More than two links may be kept.
        int count = 0;
        for (Xml child : xml.getChildren()) {
            if ("link".equals(child.getName()))
                count++;
        }
        linkTitles = new String[count];
        linkUrls = new String[count];
        int i = 0;
        for (Xml child : xml.getChildren()) {
            if ("link".equals(child.getName())) {
                linkTitles[i] = trim(child.getAttribute("title"));
                linkUrls[i] = trim(child.getAttribute("url"));
                i++;
            }
        }
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
