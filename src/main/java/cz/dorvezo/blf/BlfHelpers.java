package cz.dorvezo.blf;

import cz.dorvezo.ali.JNI;

/**
 * Keeps BLF monitor entries in memory, one insertion-ordered set per protocol. Only "sip" and
 * "tel" are accepted.
 */
public class BlfHelpers
{
	/** Monitored entries per protocol: "source|tag|uri". */
	private static final java.util.Map<String, java.util.Set<String>> sMonitored = new java.util.HashMap<>();

	private static boolean isSupported(String protocol)
	{
		return "sip".equals(protocol) || "tel".equals(protocol);
	}

	/**
	 * Check integration support for existence and state of BLF capabilities.
	 *
	 * @param protocol one of "tel", "sip" supported or something random for checking support
	 * @return Empty string if protocol not supported, 'true' if protocol supported and blf sync
	 *   enabled for it, 'false' if protocol is supported but blf sync is disabled like for eg.
	 *   external provisioning.
	 */
	@JNI
	public static String isEnabled(String protocol)
	{
		// Returns only "true" or the empty string. A supported protocol is always reported as
		// enabled.
		return isSupported(protocol) ? "true" : "";
	}

	/**
	 * @return If user can edit blf list
	 */
	@JNI
	public static boolean isReadOnly(String protocol)
	{
		return !isSupported(protocol);
	}

	/**
	 * Add monitor list URI to blf monitor
	 * @param protocol protocol for which blf monitor is being added, eg. 'sip' or 'tel'
	 * @param source to cleanly manage multiple sources of blf entries
	 * @param tag user friendly name
	 * @param uri uri
	 */
	@JNI
	public static synchronized void addBlfUri(String protocol, BlfSource source, String tag, String uri)
	{
		// Unsupported protocols are ignored without error, so no set is ever created for them.
		if (!isSupported(protocol))
			return;
		java.util.Set<String> set = sMonitored.get(protocol);
		if (set == null) {
			set = new java.util.LinkedHashSet<>();
			sMonitored.put(protocol, set);
		}
		// The entry key is the three values joined by "|". For example QuickDial, "desk",
		// "sip:100@host" gives "QuickDial|desk|sip:100@host". Adding the same triple again is a
		// no-op.
		set.add(source + "|" + tag + "|" + uri);
	}

	/**
	 * Remove a previously requested blf monitor uri
	 * @param protocol protocol for which blf monitor is being added, eg. 'sip' or 'tel'
	 * @param source to cleanly manage multiple sources of blf entries
	 * @param tag user friendly name
	 * @param uri uri
	 */
	@JNI
	public static synchronized void removeBlfUri(String protocol, BlfSource source, String tag, String uri)
	{
		// Removal must rebuild the exact key used by addBlfUri. An unknown protocol or entry is a
		// no-op.
		java.util.Set<String> set = sMonitored.get(protocol);
		if (set != null)
			set.remove(source + "|" + tag + "|" + uri);
	}

	/**
	 * @return the monitored entries of a protocol, as "source|tag|uri"
	 */
	public static synchronized java.util.Set<String> getBlfUris(String protocol)
	{
		java.util.Set<String> set = sMonitored.get(protocol);
		// Returns a copy so callers can iterate without holding the lock. The empty set returned
		// for unknown protocols is immutable.
		return set != null ? new java.util.LinkedHashSet<>(set) : java.util.Collections.emptySet();
	}
}
