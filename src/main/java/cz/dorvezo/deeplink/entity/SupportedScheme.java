package cz.dorvezo.deeplink.entity;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kotlin.text.Regex;

/**
 * Generic scheme for matching supported router links.
 **/
public final class SupportedScheme {
	/**
	 * Types of Supported scheme.
	 */
	public enum Type {
		Provisioning, Call, ProvLink, Command;

		/**
		 * Only these exact lowercase names are accepted; any other string throws. A null string
		 * throws NullPointerException from the switch.
		 */
		public static Type parse(String str) {
			switch (str) {
				case "provlink":   return ProvLink;
				case "call":       return Call;
				case "provisioning": return Provisioning;
				case "command": return Command;
				default: {
					throw new IllegalArgumentException("Unexpected value " + str);
				}
			}
		}
	}

	// SupportedScheme with regexes for validating string representation of the deeplinks
	private static final class SupportedUriFormat {
		private final Type mType; // scheme type
		private final Regex mRegex;

		/**
		 * Holds one regex per type. ProvLink has none, so fromScheme returns null for it and
		 * tryMatch is always false. Kotlin Regex.matches requires the whole string to match.
		 */
		private static final Set<SupportedUriFormat> COMMON_URI_FORMATS = new HashSet<>(Arrays.asList(
				// call:recipient_number
				// * any number of plus characters
				// * recipient_number uses 'star', 'hash', or digit
				// * optional query parameter ?dialAction={action}, where {action} consists of letters
				// * optional domain delimited by '@' character
				new SupportedUriFormat(Type.Call, new Regex(".+:(\\/\\/)?\\+*[\\d\\*#]+(\\?dialAction=[a-zA-Z]+)?(@((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6})?")),
				// command:
				// * valid for the deeplink commands of type app:\\
				new SupportedUriFormat(Type.Command, new Regex("(.+:(\\/\\/)?\\?_cmd=)app:(\\/\\/)?[a-z\\/-]+.*")),
				// provisioning-cloud-account: 'scheme:username:password@cloudid'
				// * supported for character restriction rules for the cloudid
				new SupportedUriFormat(Type.Provisioning, new Regex(".+:(\\/\\/)?.+:.*@([a-zA-Z0-9.\\-_]+\\*?)"))));
		private static SupportedUriFormat fromScheme(@NonNull SupportedScheme scheme) {
			return COMMON_URI_FORMATS.stream().filter(item -> item.mType == scheme.mType)
					.findFirst().orElse(null);
		}
		private SupportedUriFormat(@NonNull Type type, @NonNull Regex regex) {
			this.mType = type;
			this.mRegex = regex;
		}
	}

	private final Type mType; // type of the scheme
	private final String mValue; // scheme value

	public SupportedScheme(@NonNull Type type, @NonNull String value) {
		mType = type;
		mValue = value;
	}

	@NonNull
	public Type getType(){
		return mType;
	}

	@NonNull
	public String getValue(){
		return mValue;
	}

	/**
	 * Detects whether or not the given {@link Uri} matches exactly one of the provided {@link SupportedScheme}s.
	 *
	 * @param schemesGroup a collection of supported schemes to be tested
	 * @param uri the resource identifier to be verified
	 * @return detected {@link SupportedScheme} instance, or null if none or several match
	 */
	@Nullable
	public static SupportedScheme tryDetectSupportedScheme(@NonNull Collection<SupportedScheme> schemesGroup, @NonNull Uri uri) {
		// The scheme value must equal uri.getScheme() exactly, case included. A Uri without a
		// scheme matches nothing.
		var schemes = schemesGroup.stream().filter(scheme -> scheme.mValue.equals(uri.getScheme()) && tryMatch(scheme, uri))
				.collect(Collectors.toSet());
		// Equal schemes collapse in the set, so duplicates count once. Two different entries that
		// both match make the link ambiguous.
		if(schemes.size() != 1) {
			// Invalid: None or multiple schemes detected
			return null;
		}
		return schemes.stream().findFirst().get();
	}

	/**
	 * Validates a deeplink using the regex of the scheme's type.
	 *
	 * @param scheme configuration of the deeplink to be validated
	 * @param uri resource identifier to be verified
	 * @return true if match was successful, false otherwise
	 */
	private static boolean tryMatch(final @NonNull SupportedScheme scheme, final @NonNull Uri uri){
		var schemeInfo = SupportedUriFormat.fromScheme(scheme);
		// The regex sees the percent-decoded string, so "%2B" is tested as '+'.
		return schemeInfo != null && schemeInfo.mRegex.matches(Uri.decode(uri.toString()));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final SupportedScheme that = (SupportedScheme) o;
		// Type and value decide equality, consistent with hashCode; the set in
		// tryDetectSupportedScheme relies on this.
		return mType == that.mType && mValue.equals(that.mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mType, mValue);
	}
}
