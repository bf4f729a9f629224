package cz.dorvezo.blf;

import cz.dorvezo.ali.JNI;

public class BlfHelpers
{
	/**
	 * Check integration support for existence and state of BLF capabilities.
	 *
	 * @param protocol one of "tel", "sip" supported or something random for checking support
	 * @return Empty string if protocol not supported, 'true' if protocol supported and blf sync
	 *   enabled for it, 'false' if protocol is supported but blf sync is disabled like for eg.
	 *   external provisioning.
	 */
	@JNI
	public static native String isEnabled(String protocol);

	/**
	 * @return If user can edit blf list
	 */
	@JNI
	public static native boolean isReadOnly(String protocol);

	/**
	 * Add monitor list URI to blf monitor
	 * @param protocol protocol for which blf monitor is being added, eg. 'sip' or 'tel'
	 * @param source to cleanly manage multiple sources of blf entries
	 * @param tag user friendly name
	 * @param uri uri
	 */
	@JNI
	public static native void addBlfUri(String protocol, BlfSource source, String tag, String uri);

	/**
	 * Remove a previously requested blf monitor uri
	 * @param protocol protocol for which blf monitor is being added, eg. 'sip' or 'tel'
	 * @param source to cleanly manage multiple sources of blf entries
	 * @param tag user friendly name
	 * @param uri uri
	 */
	@JNI
	public static native void removeBlfUri(String protocol, BlfSource source, String tag, String uri);
}
