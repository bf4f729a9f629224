/*
 * Checks how InitialScreen reads an initialScreen element into its public fields. First it checks
 * the screen the application instance provides, then one built from hand-written XML whose values
 * are trimmed and whose link entries are gathered in document order.
 */
package cz.dorvezo.cloudsoftphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;

@RunWith(RobolectricTestRunner.class)
public class InitialScreenTest {

    @Test
    public void initialScreenXml() {
        // the app's asset: the registration page, cloud id typed by the user in the login form, no links
        InitialScreen app = CloudphoneApplication.instance().getInitialScreen();
        // The application's screen leaves the cloud id empty and gives the registration page as a
        // bare path with its query, with no host.
        assertEquals("", app.cloudId);
        assertEquals("/register?cloud_id=rentavel", app.webRegistrationUrl);
        assertEquals(0, app.linkUrls.length);

        // Text and attribute values are trimmed, and a link without a title gets "" rather than
        // null. The unrelated other element is skipped, and a missing webRegistrationUrl element
        // gives "". linkTitles and linkUrls are parallel arrays, one slot per link.
        InitialScreen screen = new InitialScreen(Xml.parse("<initialScreen>"
                + "<cloudId> rentavel </cloudId>"
                + "<link title=\" Help \" url=\"https://help.example.com\"/>"
                + "<other/>"
                + "<link url=\"https://signup.example.com\"/>"
                + "</initialScreen>"));
        assertEquals("rentavel", screen.cloudId);
        assertEquals("", screen.webRegistrationUrl);
        assertArrayEquals(new String[]{"Help", ""}, screen.linkTitles);
        assertArrayEquals(new String[]{"https://help.example.com", "https://signup.example.com"}, screen.linkUrls);
    }
}
