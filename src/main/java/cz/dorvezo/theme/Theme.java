package cz.dorvezo.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.injector.Injector;
import cz.dorvezo.reflect.Inflater;
import cz.dorvezo.theme.drawable.JsonDrawable;
import cz.dorvezo.theme.matcher.Matcher;
import cz.dorvezo.theme.matcher.PrefKeyMatcher;
import cz.dorvezo.theme.rule.ColorRule;
import cz.dorvezo.theme.rule.CursorRule;
import cz.dorvezo.theme.rule.DescriptionRule;
import cz.dorvezo.theme.rule.Rule;
import cz.dorvezo.theme.rule.TextRule;
import cz.dorvezo.util.Conversions;
import cz.dorvezo.widget.NoThemeAppCompatTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The provisioned look of the app. The theme folder ({@link Application#getThemePath()}) holds
 * {@code theme.json} with "colors", "strings" and "drawables" dictionaries and "views" rules
 * (view id name -> {"color"|"text"|"description"|"cursor": value, "match": prefkey matcher}),
 * and the files the app opens (images, html, provisioning). Anything the theme lacks comes from
 * the app's resources of the same name.
 */
public class Theme {
    private static final Log LOG = createLog(Theme.class);
    private static final String META_THEME = "cz.dorvezo.theme";
    private static final String THEME_FILE = "theme.json";

    /**
     * Volatile, so the unlocked read in instance() sees a fully built theme.
     */
    private static volatile Theme sInstance;

    private Json.Dict mData;

    protected Theme() {
        Injector injector = Injector.instance();
        if (injector != null)
            injector.inject(this);
    }

    public static Log createLog(Class<?> cls) {
        return new Log("Theme." + cls.getSimpleName());
    }

    /** The theme, of the class the manifest meta-data "cz.dorvezo.theme" names (Theme by default). */
    public static Theme instance() {
        // The volatile field is read once outside the lock. The second check under the lock keeps
        // two threads from creating two themes.
        Theme theme = sInstance;
        if (theme == null) {
            synchronized (Theme.class) {
                theme = sInstance;
                if (theme == null) {
                    String cls = Application.instance().getMetaData().getString(META_THEME);
                    if (cls != null)
                        theme = new Inflater<Theme>().inflate(Theme.class.getPackage().getName() + "." + cls);
                    if (theme == null)
                        theme = new Theme();
                    sInstance = theme;
                }
            }
        }
        return theme;
    }

    protected File getRoot() {
        return Application.instance().getThemePath();
    }

    /** Forgets what was read of the theme folder, e.g. after a new theme was unpacked. */
    public synchronized void reload() {
        // Only the parsed JSON is dropped, and the next lookup rereads theme.json. Drawables,
        // colours and views already set keep their old values.
        mData = null;
        LOG.info("Theme reloaded from %s", getRoot());
    }

    private synchronized Json.Dict getData() {
        if (mData == null) {
            Json.Dict data = null;
            File root = getRoot();
            if (root != null) {
                File file = new File(root, THEME_FILE);
                if (file.isFile()) {
                    try {
                        // JSON that doesn't parse yields null and is logged as invalid below.
                        data = Json.Dict.parse(Conversions.toString(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        LOG.warning("Cannot read %s", file);
                    }
                    if (data == null)
                        LOG.error("Invalid theme file %s", file);
                }
            }
            // A missing or broken file is cached as an empty dictionary too, so it isn't read
            // again until reload().
            mData = data != null ? data : new Json.Dict();
        }
        return mData;
    }

    private Json lookup(String section, String name) {
        Json dict = getData().get(section);
        // A section that is missing, or isn't a dictionary, reads as absent.
        return dict == null || !dict.isDict() ? null : dict.asDict().get(name);
    }

    /**
     * Opens the file "name.ext" (the first of the extensions found) in the folder dir of the theme,
     * or else of the app's assets; null when there is none.
     */
    public InputStream open(File dir, String name, String... exts) {
        File root = getRoot();
        // For each extension the theme folder is tried before the assets. So an earlier extension
        // found in the assets beats a later one in the theme.
        for (String ext : exts) {
            // A null or empty extension means the name as it stands.
            String fileName = ext == null || ext.isEmpty() ? name : name + "." + ext;
            if (root != null) {
                // dir is relative both to the theme root and to the assets root.
                File file = new File(dir == null ? root : new File(root, dir.getPath()), fileName);
                if (file.isFile()) {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        LOG.warning("Cannot open %s", file);
                    }
                }
            }
            try {
                return AndroidUtil.getAssets().open(dir == null ? fileName : new File(dir, fileName).getPath());
            } catch (IOException e) {
                // not in the assets either
            }
        }
        // Also null when no extension is given.
        return null;
    }

    private static String refName(String ref) {
        return ref != null && ref.startsWith("@") ? ref.substring(1) : ref;
    }

    private static int resourceId(String name, String type) {
        if (name == null || !AndroidUtil.hasContext())
            return 0;
        return AndroidUtil.getResources().getIdentifier(name, type, AndroidUtil.getApplicationId());
    }

    /** The colour "@name" of the theme or of the app's resources; null when neither has it. */
    public static Integer getColor(String ref) {
        return getColor(ref, 0);
    }

    private static Integer getColor(String ref, int depth) {
        String name = refName(ref);
        if (name == null)
            return null;
        // Text without "@" is a literal colour and never touches the theme.
        if (!ref.startsWith("@"))
            return Colors.parse(ref);
        Json value = instance().lookup("colors", name);
        // References may chain, as in "@a" -> "@b" -> "#fff". After 8 steps the chain stops, so a
        // cycle ends. Any unresolved step falls back to the app's colour resource of that step's
        // name.
        if (value != null && value.isString() && depth < 8) {
            String text = value.asString();
            Integer color = text.startsWith("@") ? getColor(text, depth + 1) : Colors.parse(text);
            if (color != null)
                return color;
        }
        int resId = resourceId(name, "color");
        return resId == 0 ? null : AndroidUtil.getColor(resId);
    }

    /** Like {@link #getColor(String)}, transparent when the colour is missing. */
    public static int getColorInt(String ref) {
        Integer color = getColor(ref);
        if (color == null) {
            LOG.warning("Missing colour %s", ref);
            // 0 is fully transparent, so a missing colour hides what it paints instead of failing.
            return 0;
        }
        return color;
    }

    /** The string "@name" of the theme or of the app's resources; any other text is returned as it is. */
    public static String getString(String ref) {
        if (ref == null || !ref.startsWith("@"))
            return ref;
        return getStringByKey(ref.substring(1));
    }

    /** The string of that name in the theme or the app's resources; null when neither has it. */
    public static String getStringByKey(String key) {
        if (key == null)
            return null;
        Json value = instance().lookup("strings", key);
        // The theme's string wins over the app's resource of the same name.
        if (value != null && value.asString() != null)
            return value.asString();
        int resId = resourceId(key, "string");
        return resId == 0 ? null : AndroidUtil.getString(resId);
    }

    /**
     * The drawable "@name": an image file of the theme folder ("name.png" in it or in "drawable/"), a drawable
     * described in the theme's "drawables", or the app's drawable resource; null when none exists.
     */
    public static Drawable getDrawable(String ref) {
        String name = refName(ref);
        if (name == null)
            return null;
        Theme theme = instance();
        // Order: the theme's "drawables" entry, then "name.png", "drawable/name.png" and
        // "name.jpg" in the theme folder, then the app's resource. An entry that yields nothing
        // falls through to the next.
        Json described = theme.lookup("drawables", name);
        if (described != null) {
            Drawable d = getDrawable(described);
            if (d != null)
                return d;
        }
        File root = theme.getRoot();
        if (root != null) {
            for (String path : new String[]{name + ".png", "drawable/" + name + ".png", name + ".jpg"}) {
                File file = new File(root, path);
                if (file.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // A file that doesn't decode is skipped, and the next path is tried.
                    if (bitmap != null)
                        return new BitmapDrawable(AndroidUtil.getResources(), bitmap);
                }
            }
        }
        int resId = resourceId(name, "drawable");
        return resId == 0 ? null : AndroidUtil.getDrawable(resId);
    }

    /** A drawable given in JSON: a "@name" reference, a colour, or a described drawable ({"@": type, ...}). */
    public static Drawable getDrawable(Json json) {
        if (json == null)
            return null;
        if (json.isDict()) {
            JsonDrawable drawable = JsonDrawable.inflate(json.asDict());
            return drawable == null ? null : drawable.get();
        }
        String text = json.asString();
        if (text == null)
            return null;
        // Only "#" text is a colour. Other text, even a colour name, is looked up as a drawable
        // name.
        if (text.startsWith("#")) {
            Integer color = Colors.parse(text);
            return color == null ? null : new android.graphics.drawable.ColorDrawable(color);
        }
        return getDrawable(text);
    }

    private static Rule createRule(String name, Json value) {
        switch (name) {
            case "color":
                return new ColorRule(value);
            case "text":
                return new TextRule(value);
            case "description":
                return new DescriptionRule(value);
            case "cursor":
                return new CursorRule(value);
            default:
                LOG.warning("Unknown theme rule %s", name);
                return null;
        }
    }

    /** Applies the theme's view rules to the view and its descendants. */
    public void apply(View view) {
        Json views = getData().get("views");
        // Without any view rules the tree isn't walked at all.
        if (view == null || views == null || !views.isDict() || views.asDict().isEmpty())
            return;
        applyRules(view, views.asDict());
    }

    private void applyRules(View view, Json.Dict views) {
        // A view without an id, or a NoThemeAppCompatTextView, gets no rules. The children of a
        // group are still visited.
        if (view.getId() != View.NO_ID && !(view instanceof NoThemeAppCompatTextView)) {
            String idName = null;
            try {
                // Rules are keyed by the bare entry name of the id, without package or type.
                idName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // a generated id
            }
            Json entry = idName == null ? null : views.get(idName);
            if (entry != null && entry.isDict()) {
                Json.Dict dict = entry.asDict();
                // Without "match" the rules always apply.
                Matcher matcher = dict.get("match") == null ? null : new PrefKeyMatcher(dict.get("match"));
                if (matcher == null || matcher.match(view)) {
                    List<Rule> rules = new ArrayList<>();
                    for (Map.Entry<String, Json> e : dict) {
                        if (!"match".equals(e.getKey())) {
                            // Unknown keys are logged and dropped. The other rules of the entry
                            // still apply.
                            Rule rule = createRule(e.getKey(), e.getValue());
                            if (rule != null)
                                rules.add(rule);
                        }
                    }
                    for (Rule rule : rules) {
                        // An OnThemeListener view gets the first say on each rule. The rule
                        // applies itself only when the view returns false.
                        if (!(view instanceof OnThemeListener) || !((OnThemeListener) view).onTheme(rule))
                            rule.apply(view);
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyRules(group.getChildAt(i), views);
        }
    }
}
