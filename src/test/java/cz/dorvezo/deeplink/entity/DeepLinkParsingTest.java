/*
 * Checks parsing of cloud account links, telephone and SIP numbers, and the choice between link
 * schemes that share one name. Account links are read with or without "//", with URL decoding and
 * an optional password and portal type, and must round-trip through their encoded form. A bad
 * cloud id gives null, and a password without a username is refused. When a call scheme and a
 * command scheme share a name, the shape of the link decides which one applies.
 */
package cz.dorvezo.deeplink.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkParsingTest {

    @Test
    public void cloudAccountLinks() {
        CloudAccount full = CloudAccount.parse("csc:alice:alice-secret@rentavel");
        assertEquals("rentavel", full.getCloudId());
        assertEquals("alice", full.getUsername());
        assertEquals("alice-secret", full.getPassword());
        assertFalse(full.hasPortalType());
        // The safe form masks the password with stars and keeps the username and cloud id.
        assertEquals("alice:*****@rentavel", full.toSafeString());
        // parseRaw reads the encoded form back to an account equal to the original.
        assertEquals(full, CloudAccount.parseRaw(full.toEncodedString()));

        // the password may hold ':' and '#'; the portal type follows ';'
        CloudAccount odd = CloudAccount.parse("csc://alice:pa:s#s@rentavel;portal");
        assertEquals("alice", odd.getUsername());
        assertEquals("pa:s#s", odd.getPassword());
        assertEquals("portal", odd.getPortalType());
        // The full cloud id keeps the portal type after ';', while getCloudId does not.
        assertEquals("rentavel;portal", odd.getFullCloudId());

        // encoded characters are decoded
        CloudAccount encoded = CloudAccount.parse("csc:al%40ice:p%20w@rentavel");
        assertEquals("al@ice", encoded.getUsername());
        assertEquals("p w", encoded.getPassword());
        // The round trip also holds for decoded characters, so encoding restores what parsing
        // removed.
        assertEquals(encoded, CloudAccount.parseRaw(encoded.toEncodedString()));

        CloudAccount userOnly = CloudAccount.parse("csc:bob@rentavel");
        assertEquals("bob", userOnly.getUsername());
        assertFalse(userOnly.hasPassword());
        assertFalse(CloudAccount.parse("csc:rentavel").hasUsername());
        // The authority is the username, then '@', then the cloud id; there is no password part
        // here.
        assertEquals("bob@rentavel", userOnly.getAuthority());

        // a test cloud id keeps its star when the host name replaces it
        assertEquals("host*", new CloudAccount("rentavel*").getCloudId("host"));
        // An empty host name leaves the cloud id unchanged.
        assertEquals("rentavel", new CloudAccount("rentavel").getCloudId(""));

        // '!' is not accepted in a cloud id, so the whole link parses to null.
        assertNull(CloudAccount.parse("csc:alice:x@bad!cloud"));
        try {
            new CloudAccount("rentavel", null, "secret");
            fail("a password without a username");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void telecomNumbers() {
        TelecomNumber tel = TelecomNumber.parse("tel:123456");
        assertEquals("123456", tel.getNumber());
        assertFalse(tel.hasDomain());
        assertFalse(tel.isFromContacts());

        // A SIP URI splits at '@' into number and domain, and toString joins them back without the
        // scheme.
        TelecomNumber sip = TelecomNumber.parse("sip:alice@example.com");
        assertEquals("alice", sip.getNumber());
        assertEquals("example.com", sip.getDomain());
        assertEquals("alice@example.com", sip.toString());

        // A contacts content URI marks the number as coming from the contacts.
        assertTrue(TelecomNumber.parse("content://com.rentavel.app.android.contacts/5").isFromContacts());
    }

    @Test
    public void schemeClashIsResolvedByTheLinksForm() {
        SupportedScheme call = new SupportedScheme(SupportedScheme.Type.Call, "rentavel");
        SupportedScheme command = new SupportedScheme(SupportedScheme.Type.Command, "rentavel");
        SupportedScheme provisioning = new SupportedScheme(SupportedScheme.Type.Provisioning, "rentavel");
        List<SupportedScheme> both = Arrays.asList(call, command);

        // A _cmd query selects the command scheme. A number, with or without dialAction, selects
        // the call scheme. Plain text fits neither and gives null.
        assertEquals(command, SupportedScheme.tryDetectSupportedScheme(both, Uri.parse("rentavel://?_cmd=app://history")));
        assertEquals(call, SupportedScheme.tryDetectSupportedScheme(both, Uri.parse("rentavel:+420123456")));
        assertEquals(call, SupportedScheme.tryDetectSupportedScheme(both, Uri.parse("rentavel:123?dialAction=voiceCall")));
        assertNull(SupportedScheme.tryDetectSupportedScheme(both, Uri.parse("rentavel:hello")));
        // With a provisioning scheme in the list, a link of the form user:password@cloud selects
        // it over the call scheme.
        assertEquals(provisioning, SupportedScheme.tryDetectSupportedScheme(Arrays.asList(call, provisioning),
                Uri.parse("rentavel:alice:secret@rentavel")));

        // The lowercase name provlink maps to ProvLink; an unknown name throws
        // IllegalArgumentException.
        assertEquals(SupportedScheme.Type.ProvLink, SupportedScheme.Type.parse("provlink"));
        try {
            SupportedScheme.Type.parse("bogus");
            fail("unknown scheme type");
        } catch (IllegalArgumentException expected) {
        }
    }
}
