/*
 * Holds the names of two activity aliases and an intent extra key used by the cloud softphone.
 */
package cz.dorvezo.cloudsoftphone.app;

public interface CloudSoftphoneApplication {
	public static final String ALIAS_LOGIN = "cz.dorvezo.cloudsoftphone.LoginAlias";
	public static final String ALIAS_CONTENT = "cz.dorvezo.cloudsoftphone.ContentAlias";
	public static final String EXTRA_RESET_AND_REPROVISION = "extra_reset_and_reprovision";
}
