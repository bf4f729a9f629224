package cz.dorvezo.deeplink;

/**
 * For more info regarding deeplink routing see {@link RouterActivity}.
 */
public interface Routes {

    /**
     * Each value is fully package-qualified, so it cannot collide with platform intent actions.
     * Changing a value changes the name every matching component must use.
     */
    String ROUTER_ACTION_PHONE = "cz.dorvezo.softphone.ROUTER_PHONE";
    String ROUTER_ACTION_MESSAGE = "cz.dorvezo.softphone.ROUTER_MESSAGE";
    String ROUTER_ACTION_CLOUD_ACCOUNT = "cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT";
    String ROUTER_ACTION_PROVISIONING = "cz.dorvezo.softphone.ROUTER_PROVISIONING";
    String ROUTER_ACTION_COMMAND = "cz.dorvezo.softphone.ROUTER_COMMAND";
    String ROUTER_ACTION_MALFORMED = "cz.dorvezo.softphone.ROUTER_MALFORMED";


    /**
     * Alias for phone number links and {@code android.intent.action.DIAL, android.intent.action.CALL} intents.
     */
    String ALIAS_ROUTE_CALLS = "cz.dorvezo.softphone.DialAlias";

    /**
     * Alias for cloud account provisioning links.
     */
    String ALIAS_ROUTE_CLOUDPHONE_PROV = "cz.dorvezo.cloudsoftphone.ProvisioningAlias";

    /**
     * Alias for URL command links.
     */
    String ALIAS_ROUTE_CSCOMMAND = "cz.dorvezo.cloudsoftphone.UrlCommandAlias";

    /**
     * Alias for provisioning URL links.
     */
    String ALIAS_ROUTE_GROUNDWIRE_PROV = "cz.dorvezo.softphone.ProcessUrlAlias";
}
