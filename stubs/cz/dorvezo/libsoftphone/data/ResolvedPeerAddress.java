// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

import android.telephony.PhoneNumberUtils;

import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.Locale;

/**
 * A peer address resolved from a transport uri: its canonical form, a form for people and, for phone
 * numbers in international form, the country.
 */
public class ResolvedPeerAddress implements AutoCloseable {
    private static final String[][] COUNTRIES = {
            {"420", "CZE"}, {"421", "SVK"}, {"44", "GBR"}, {"49", "GER"}, {"43", "AUT"}, {"48", "POL"},
            {"33", "FRA"}, {"39", "ITA"}, {"34", "ESP"}, {"36", "HUN"}, {"41", "SUI"}, {"31", "NED"},
            {"32", "BEL"}, {"46", "SWE"}, {"47", "NOR"}, {"45", "DEN"}, {"358", "FIN"}, {"353", "IRL"},
            {"351", "POR"}, {"30", "GRE"}, {"7", "RUS"}, {"380", "UKR"}, {"90", "TUR"}, {"61", "AUS"},
            {"64", "NZL"}, {"81", "JPN"}, {"82", "KOR"}, {"86", "CHN"}, {"91", "IND"}, {"55", "BRA"},
            {"52", "MEX"}, {"27", "RSA"}, {"1", "USA"}};

    private final String mCanonical;
    private final String mHumanReadable;
    private final String mCountry;

    public ResolvedPeerAddress(String transportUri) {
        String s = StreamParty.stripSchemeAndParameters(transportUri == null ? "" : transportUri);
        int at = s.indexOf('@');
        String user = at >= 0 ? s.substring(0, at) : s;
        boolean number = user.matches("[+\\d\\s\\-().*#]+");
        if (number) {
            String digits = user.replaceAll("[\\s\\-().]", "");
            mCanonical = digits;
            String formatted = digits.startsWith("+") ? PhoneNumberUtils.formatNumber(digits, null) : null;
            mHumanReadable = formatted != null ? formatted : digits;
            mCountry = digits.startsWith("+") ? countryOf(digits.substring(1)) : null;
        } else {
            mCanonical = s.toLowerCase(Locale.ROOT);
            mHumanReadable = s;
            mCountry = null;
        }
    }

    private static String countryOf(String digits) {
        for (String[] country : COUNTRIES) {
            if (digits.startsWith(country[0]))
                return country[1];
        }
        return null;
    }

    /** The canonical form of the address. */
    public String get() {
        return mCanonical;
    }

    public String getHumanReadable() {
        return mHumanReadable;
    }

    public boolean isCountryResolved() {
        return mCountry != null;
    }

    /** The IOC code of the number's country, empty when unknown. */
    public String getCountryOlympicCode() {
        return mCountry != null ? mCountry : "";
    }

    @Override
    public void close() {
    }
}
