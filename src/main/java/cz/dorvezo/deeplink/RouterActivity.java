/*
 * Routes dial and view intents to the callbacks of mDispatcher. In onCreate it first loads the
 * allowed schemes from an XML resource; a parse failure finishes the activity before anything is
 * dispatched. Next it hands itself to the dispatcher, routes the launch intent and finishes. Call
 * and dial actions go straight to phone-number parsing. View links are matched by scheme against
 * the loaded list, and each scheme type picks a dispatch method. Each failure to parse a link is
 * reported through onMalformedInput. mDispatcher must be set through setDispatcher before onCreate
 * runs, since onCreate calls it unguarded.
 */
package cz.dorvezo.deeplink;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.deeplink.entity.SupportedScheme;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.forms.activity.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.util.ParsingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Routes deep link based URIs further, according to the URI specifics.
 * <p>
 * The handled schemes are defined in {@code supported_schemes.xml}.
 * <p>
 * {@link RouterBase} dispatches all incoming events to the registered {@link RouterCallbacks}.
 */
public class RouterActivity extends Activity {

    private static final Log LOG = new Log(RouterActivity.class);

    /**
     * Routed the same way as ACTION_CALL, and parseDialAction also gives VOICE_CALL for it.
     */
    protected static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED"; //not in Intents

    /**
     * parseDialAction is the only place that checks this action. It gives VOICE_CALL there, but
     * the switch in onNewIntent does not route it.
     */
    protected static final String ACTION_CALL_SOFTPHONE = "cz.dorvezo.softphone.ACTION_CALL";

    /**
     * Marker extra put on an intent once it is handled, so the same intent object delivered again
     * is skipped.
     */
    protected static final String EXTRA_INTENT_PROCESSED = "cz.dorvezo.softphone.INTENT_PROCESSED";
    /**
     * Filled in onCreate from R.xml.supported_schemes; findSupportedScheme searches this list.
     */
    protected List<SupportedScheme> mSupportedSchemes;

    /**
     * Receives every routing result; nothing here checks it for null.
     */
    protected RouterBase mDispatcher;

    public void setDispatcher(RouterBase dispatcher) {
        this.mDispatcher = dispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parseSupportedSchemes wraps its parser errors as IllegalArgumentException, so this one
        // catch covers every parse failure.
        try {
            mSupportedSchemes = parseSupportedSchemes(R.xml.supported_schemes);
            // Builds the list only for the log line; a trailing ", " is left on the end.
            StringBuilder builder = new StringBuilder();
            for (SupportedScheme next : mSupportedSchemes) {
                builder.append(next.getValue());
                builder.append(", ");
            }
            LOG.info("Router supports: %s", builder.toString());
        } catch (IllegalArgumentException exception) {
            LOG.fail("Failed to parse supported schemes, reason: %s", exception);
            finish();
            return;
        }

        // The dispatcher gets the context before any intent is routed to it.
        mDispatcher.onCreate(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The launch intent takes the same path as later intents, including the
            // processed-marker check.
            onNewIntent(intent);
        }

        // Runs after routing, which happens synchronously above, so the activity closes on each
        // launch.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra(EXTRA_INTENT_PROCESSED, false)) {
            return; // already processed
        } else {
            intent.putExtra(EXTRA_INTENT_PROCESSED, true);
        }

        // A null action becomes "", which falls to the default branch and is only logged.
        switch(Objects.toString(intent.getAction(), "")) {
            case Intent.ACTION_CALL:
            case ACTION_CALL_PRIVILEGED:
            case Intent.ACTION_DIAL:
                onDial(intent);
                break;
            case Intent.ACTION_VIEW:
                onView(intent);
                break;
            default:
                LOG.warning("Router received unsupported intent " + Objects.toString(intent.getAction(), ""));
                break;
        }
    }

    /**
     * Returns null for a null URI or one with no scheme-specific part. Callers then stop quietly
     * without reporting malformed input; otherwise ParsingUtil converts the URI.
     */
    protected Uri sanitizeUri(Uri uri) {
        if (uri == null || uri.getSchemeSpecificPart() == null) {
            return null;
        }

        return ParsingUtil.convertToRFC2396(uri);
    }

    protected void onView(Intent intent) {
        Uri uri = sanitizeUri(intent.getData());
        if (uri == null) {
            return;
        }

        // A scheme equal to the package name is taken as a phone link and bypasses the scheme
        // table.
        if (Objects.equals(uri.getScheme(), getApplicationContext().getPackageName())) {
            dispatchPhoneNumber(uri);
            return;
        } else if (Objects.equals(uri.getScheme(), "http") || Objects.equals(uri.getScheme(), "https")) {
            // http(s) links carry the actual scheme and authority as the two path segments
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() != 2) {
                mDispatcher.onMalformedInput(uri);
                return;
            }
            String security = Uri.decode(pathSegments.get(0));
            uri = new Uri.Builder().scheme(security).encodedAuthority(pathSegments.get(1)).build();
        }

        // URIs with other schemes reach parseViewUri unchanged.
        parseViewUri(uri);
    }

    protected void onDial(Intent intent) {
        // Dial intents skip the scheme table, so any sanitizable URI is parsed as a phone number.
        Uri uri = sanitizeUri(intent.getData());
        if (uri == null) {
            return;
        }

        dispatchPhoneNumber(uri);
    }

    private void dispatchPhoneNumber(Uri uri) {
        TelecomNumber phoneNumber = TelecomNumber.parse(uri);
        if (phoneNumber == null) {
            mDispatcher.onMalformedInput(uri);
            return;
        }

        // dialAction may be null; the number is still dispatched, and only the log line differs.
        DialAction dialAction = parseDialAction(uri);

        if (dialAction == null) {
            LOG.info("Router dispatching phoneNumber: %s", phoneNumber.toString());
        } else {
            LOG.info("Router dispatching phoneNumber: %s, dialAction: %s", phoneNumber.toString(), dialAction.toString());
        }

        mDispatcher.onPhoneNumber(phoneNumber, dialAction);
    }

    private void dispatchCSC(Uri uri) {
        CloudAccount cloudAccount = CloudAccount.parse(uri);
        if (cloudAccount == null) {
            mDispatcher.onMalformedInput(uri);
            return;
        }
        // Logs toSafeString rather than the whole account.
        LOG.info("Router dispatching csc: %s", cloudAccount.toSafeString());
        mDispatcher.onCloudAccount(cloudAccount);
    }

    private void dispatchProvisioning(Uri uri) {
        // The security flag comes only from the last letter of the scheme. A scheme such as "abcs"
        // gives true and "abc" gives false.
        boolean https = uri.getScheme().endsWith("s");

        // The scheme-specific part is parsed as its own URI. If it cannot be sanitized, the outer
        // URI is reported as malformed.
        Uri inner = Uri.parse(uri.getSchemeSpecificPart());
        inner = sanitizeUri(inner);
        if (inner == null) {
            mDispatcher.onMalformedInput(uri);
            return;
        }
        LOG.info("Router dispatching provisioning: %s", uri.toString());
        mDispatcher.onProvisioning(inner, https);
    }

    /**
     * Commands are passed on without any parsing or checks.
     */
    private void dispatchCommand(Uri uri) {
        LOG.info("Router dispatching command: %s", uri.toString());
        mDispatcher.onCommand(uri);
    }

    /**
     * Tries a non-empty "dialAction" query parameter in the scheme-specific part first. Next, if
     * the app is provisioned, it uses the configured default URI dial action. Next it gives
     * VOICE_CALL for call actions. Otherwise it returns null. Any Throwable along the way is
     * logged and yields null.
     */
    protected DialAction parseDialAction(Uri uri) {
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.getSchemeSpecificPart());

            DialAction dialAction = sanitizer.hasParameter("dialAction") ? DialAction.from(sanitizer.getValue("dialAction")) : null;

            if (!DialAction.isEmpty(dialAction)) {
                return dialAction;
            }

            if (isProvisioned()) {
                // Starts the application before reading the setting from SoftphoneGuiContext.
                ensureAppRunning();
                String defaultDialAction = SoftphoneGuiContext.instance().defaultUriDialAction.get();
                if (!TextUtils.isEmpty(defaultDialAction)) {
                    return DialAction.from(defaultDialAction);
                }
            }

            // Reads the activity's launch intent, not the intent passed to onNewIntent.
            String action = getIntent().getAction();
            if (Intent.ACTION_CALL.equals(action) || ACTION_CALL_PRIVILEGED.equals(action) || ACTION_CALL_SOFTPHONE.equals(action)) {
                return DialAction.VOICE_CALL;
            }

            return null;
        } catch (Throwable ex) {
            LOG.warning("Dial action parsing failed, reason: %s", ex.toString());
            return null;
        }
    }

    /**
     * The uri has promises to be coming RFC2396 format
     **/
    protected void parseViewUri(Uri uri) {
        // An unknown scheme gives only a toast; onMalformedInput is not called in that case.
        SupportedScheme scheme = findSupportedScheme(uri);
        if (scheme == null) {
            AndroidUtil.toast(true, R.string.link_uri_operation_error);
            return;
        }

        // The Provisioning type maps to a cloud account link, while ProvLink maps to a
        // provisioning URI wrapped in the scheme.
        switch (scheme.getType()) {
            case Call:
                dispatchPhoneNumber(uri);
                break;
            case Provisioning:
                dispatchCSC(uri);
                break;
            case ProvLink:
                dispatchProvisioning(uri);
                break;
            case Command:
                dispatchCommand(uri);
                break;
        }
    }

    protected SupportedScheme findSupportedScheme(Uri uri) {
        // Matching uses exact, case-sensitive string equality on the scheme. The list is collected
        // into a set, so how entries collapse there depends on SupportedScheme equality.
        final Collection<SupportedScheme> schemeCollection = mSupportedSchemes.stream()
                .filter(x -> x.getValue().equals(uri.getScheme()))
                .collect(Collectors.toSet());

        switch (schemeCollection.size()) {
            case 0:
                LOG.error("Can't find any supported scheme for uri : %s", uri);
                return null;

            case 1:
                return schemeCollection.stream()
                        .findFirst()
                        .get();

            // Two or more matches share a scheme, so tryDetectSupportedScheme must pick one from
            // the URI; a null result is logged and returned.
            default:
                LOG.warning("Found equal schemes (%s) with different use cases, trying to detect actual one for uri : %s",
                        uri.getScheme(), uri);

                SupportedScheme actualScheme = SupportedScheme.tryDetectSupportedScheme(schemeCollection, uri);

                if (actualScheme == null) {
                    LOG.error("Can't detect uri use case due to scheme clash, scheme : %s; uri : %s", uri.getScheme(), uri);
                }
                return actualScheme;
        }
    }

    /**
     * Walks the parser events and only acts on start tags; end tags and text are ignored. A
     * "schemes" tag is optional but may appear only once. Each "scheme" tag needs both a type and
     * a value attribute. Any other tag or attribute throws.
     */
    protected List<SupportedScheme> parseSupportedSchemes(int resId) throws IllegalArgumentException {
        try {
            XmlResourceParser xrp = getResources().getXml(resId);

            boolean schemesSeen = false;
            List<SupportedScheme> result = new ArrayList<>();

            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                switch (xrp.getEventType()) {
                    case XmlResourceParser.START_TAG:
                        switch (xrp.getName()) {
                            case "schemes":
                                if (schemesSeen) {
                                    throw new IllegalArgumentException("Multiple schemes tags");
                                }
                                schemesSeen = true;
                                break;
                            case "scheme":
                                SupportedScheme.Type type = null;
                                String value = null;
                                for (int i = 0; i < xrp.getAttributeCount(); i++) {
                                    switch (xrp.getAttributeName(i)) {
                                        case "type":
                                            type = SupportedScheme.Type.parse(xrp.getAttributeValue(i));
                                            break;
                                        case "value":
                                            value = xrp.getAttributeValue(i);
                                            // The value must be one or more lowercase letters,
                                            // digits, dots, underscores or hyphens. For example,
                                            // "sip" passes, while "Sip" and "a+b" throw.
                                            if (!value.matches("([a-z0-9._-]+)")) {
                                                throw new IllegalArgumentException("Malformed value " + value);
                                            }
                                            break;
                                        default:
                                            throw new IllegalArgumentException("Unexpected argument " + xrp.getAttributeName(i));
                                    }
                                }
                                if (type == null) {
                                    throw new IllegalArgumentException("Missing type attribute");
                                }
                                if (value == null) {
                                    throw new IllegalArgumentException("Missing value attribute");
                                }
                                result.add(new SupportedScheme(type, value));
                                break;
                            default:
                                throw new IllegalArgumentException("Unexpected tag " + xrp.getName());
                        }
                        break;
                }
                // Advancing at the end of the loop also moves the parser past START_DOCUMENT on
                // the first pass.
                xrp.next();
            }

            return result;
        } catch (XmlPullParserException | IOException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    protected void ensureAppRunning() {
        if (!Application.isRunning())
            Application.start();
    }

    private boolean isProvisioned() {
        return Application.instance().isProvisioned();
    }
}
