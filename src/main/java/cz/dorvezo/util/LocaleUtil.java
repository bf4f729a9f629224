package cz.dorvezo.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.content.GuiContext;

import java.util.Locale;

/** The language of the app: the one set in the "language" setting (e.g. by provisioning), else the system's. */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    /** The locale the app should use. */
    public static Locale get() {
        GuiContext context = GuiContext.instance();
        String code = context == null ? null : context.language.get();
        // An empty setting means the system's first preferred locale, not Locale.getDefault(),
        // which apply() overwrites.
        return TextUtils.isEmpty(code) ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(code);
    }

    /** Makes the app's resources use the locale. */
    @SuppressWarnings("deprecation")
    public static void apply(Locale locale) {
        // The default locale changes too, so formatting that relies on it follows the app's
        // language.
        Locale.setDefault(locale);
        Resources res = AndroidUtil.getResources();
        // A copy, so the current configuration isn't changed until updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
