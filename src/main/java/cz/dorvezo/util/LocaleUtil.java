package cz.dorvezo.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;

import java.util.Locale;

/** The language of the app: the one chosen in the app (kept in preferences), else the system's. */
public final class LocaleUtil {
    private static final String PREFERENCES = "LocaleUtil";
    private static final String KEY_LANGUAGE = "language";

    private LocaleUtil() {
    }

    /** The locale the app should use. */
    public static Locale get() {
        String code = AndroidUtil.getContext().getSharedPreferences(PREFERENCES, 0).getString(KEY_LANGUAGE, null);
        return TextUtils.isEmpty(code) ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(code);
    }

    /** Makes the app's resources use the locale. */
    @SuppressWarnings("deprecation")
    public static void apply(Locale locale) {
        Locale.setDefault(locale);
        Resources res = AndroidUtil.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
