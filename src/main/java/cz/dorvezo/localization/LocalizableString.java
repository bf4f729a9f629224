package cz.dorvezo.localization;

import cz.dorvezo.ali.JNI;

/**
 * Contains a String, it's context for the translator and indication if it's localizable
 */
public class LocalizableString
{
	@JNI public String value;
	@JNI public String context;
	@JNI public boolean localizable;

	@JNI LocalizableString()
	{}
}
