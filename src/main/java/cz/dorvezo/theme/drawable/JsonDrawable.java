package cz.dorvezo.theme.drawable;

import android.graphics.drawable.Drawable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.reflect.Inflater;
import cz.dorvezo.reflect.JsonInflater;
import cz.dorvezo.theme.Theme;

/**
 * A {@link JsonDrawable} can create a {@link Drawable} using a {@link Json.Dict}.
 * <p>
 * Instances are created by providing a {@link Json.Dict} to {@link #inflate(Json.Dict)}.
 */
public abstract class JsonDrawable {
    /**
     * Subclasses are created by reflection through a constructor that takes a single Json.Dict, so
     * each subclass must declare one.
     */
    private static final Class<?>[] INFLATION_PARAMS = {Json.Dict.class};
    private static final Log LOG = Theme.createLog(JsonDrawable.class);
    private static Inflater<JsonDrawable> INFLATER = new JsonInflater<>(JsonDrawable.class, INFLATION_PARAMS);


    /** Parse a Json-encoded integer */
    protected static Integer parseInt(Json json) {
        if (json == null) return null;
        // Throws NumberFormatException when the value is not a decimal integer.
        return Integer.parseInt(json.asString());
    }

    /** Parse a Json-encoded float */
    protected static Float parseFloat(Json json) {
        if (json == null) return null;
        return Float.parseFloat(json.asString());
    }

    /** Inflate a {@link JsonDrawable} from a {@link cz.dorvezo.ali.Json.Dict}. */
    public static JsonDrawable inflate(Json.Dict json) {
        // The "@" entry names the JsonDrawable type to inflate. A missing or non-string entry
        // returns null.
        Json iconType = json.get("@");

        if (iconType == null || !iconType.isString()) {
            LOG.fail("JSON Drawable without a type?");
            return null;
        }

        String type = iconType.getString();
        return INFLATER.inflate(type, json);
    }

    /** Inflate a {@link Drawable}. */
    public abstract Drawable get();
}
