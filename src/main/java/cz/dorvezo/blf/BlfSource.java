package cz.dorvezo.blf;

import cz.dorvezo.ali.JNI;

/**
 * Stored BLF keys use the constant names, so renaming a constant changes them.
 */
@JNI
public enum BlfSource
{
	/**
	 * Known but unspecified origin of the blf contact.
	 */
	Unknown,

	/**
	 * The origin of the blf contact are quick dials
	 */
	QuickDial,

	/**
	 * The origin of the blf contact is in the system address book
	 */
	Contacts,

	/**
	 * The origin were old-style blflist_string
	 */
	ExternalProvisioning,

	/**
	 * The origin was a broadsoft xsi
	 */
	BroadsoftXsi,
}
