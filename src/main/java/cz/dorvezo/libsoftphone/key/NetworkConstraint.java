package cz.dorvezo.libsoftphone.key;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class defines network constraint key constants
 */
public final class NetworkConstraint
{
	@StringDef({CELLULAR_ONLY, VPN_ONLY, WIFI_ONLY, ANY_NETWORK})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Value {}

	/**
	 * Execute work only when connected via Cellular network
	 */
	public static final String CELLULAR_ONLY = "cellular";

	/**
	 * Execute work only when connected via VPN network
	 */
	public static final String VPN_ONLY = "vpn";

	/**
	 * Execute work only when connected via Wifi network
	 */
	public static final String WIFI_ONLY = "wifi";

	/**
	 * Execute work on any type of network
	 */
	public static final String ANY_NETWORK = "unspecified";
}
