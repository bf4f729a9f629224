package cz.dorvezo.util;

import cz.dorvezo.ali.Json;

import java.util.function.Function;

/** Lenient conversions of loosely typed values (JSON, strings, boxed values). */
public final class Types {
    private Types() {
    }

    public static String getString(Json json) {
        return getString(json, null);
    }

    /** The string of a JSON string (or number/boolean), else the default. */
    public static String getString(Json json, String defaultValue) {
        String value = json == null ? null : json.asString();
        return value == null ? defaultValue : value;
    }

    public static int getInt(Json json, int defaultValue) {
        if (json == null)
            return defaultValue;
        // Numbers and booleans are read by asInt directly. Anything else goes through its text, so
        // "42" gives 42, while "4.2" or "" give the default.
        if (json.isInt() || json.isDouble() || json.isBool())
            return json.asInt();
        Integer value = toInt(json.asString());
        return value == null ? defaultValue : value;
    }

    public static Json.Array asArray(Json json) {
        return json == null ? null : json.asArray();
    }

    public static boolean asBool(Json json, boolean defaultValue) {
        Boolean value = toBool(json);
        return value == null ? defaultValue : value;
    }

    /** The name of the JSON type, for messages. */
    public static String getType(Json json) {
        if (json == null)
            return "missing";
        switch (json.getType()) {
            case Json.TYPE_STRING: return "string";
            case Json.TYPE_ARRAY: return "array";
            case Json.TYPE_DICT: return "dict";
            case Json.TYPE_BOOL: return "bool";
            case Json.TYPE_INT: return "int";
            case Json.TYPE_DECIMAL: return "decimal";
            default: return "null";
        }
    }

    public static String getClass(Object object) {
        return object == null ? "null" : object.getClass().getName();
    }

    /** True/false from a Boolean, a number, a Json or a text ("true"/"false", "yes"/"no", "1"/"0"); null otherwise. */
    public static Boolean toBool(Object value) {
        if (value instanceof Json) {
            Json json = (Json) value;
            if (json.isBool())
                return json.asBool();
            // A JSON value that is not a boolean is judged by its text in the String branch below.
            value = json.asString();
        }
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Only exactly "1" and "0" count after trimming; "01" or "2" give null.
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1"))
                return true;
            if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0"))
                return false;
        }
        return null;
    }

    public static boolean toBool(Object value, boolean defaultValue) {
        Boolean b = toBool(value);
        return b == null ? defaultValue : b;
    }

    /** The integer of a number or a decimal text; null otherwise. */
    public static Integer toInt(Object value) {
        if (value instanceof Json)
            value = ((Json) value).asString();
        if (value instanceof Number)
            return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                // A sign is accepted, but decimals, blanks and values outside the int range fall
                // to null.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static String toString(Object value) {
        return toString(value, null);
    }

    public static String toString(Object value, String defaultValue) {
        if (value instanceof Json)
            value = ((Json) value).asString();
        return value == null ? defaultValue : value.toString();
    }

    /** The value as the class asked for (String, Integer, Boolean, or the value itself when it is one); null otherwise. */
    @SuppressWarnings("unchecked")
    public static <T> T convertTo(Object value, Class<T> cls) {
        // A null value is never an instance, so it goes through the conversions below and ends as
        // null.
        if (cls.isInstance(value))
            return (T) value;
        if (cls == String.class)
            return (T) toString(value);
        if (cls == Integer.class)
            return (T) toInt(value);
        if (cls == Boolean.class)
            return (T) toBool(value);
        // Any other class gives null, even when the value could be turned into it.
        return null;
    }

    /** Fills the target array with the source items converted. */
    public static <S, T> T[] convert(S[] source, T[] target, Function<S, T> converter) {
        // Only as many items as the shorter array holds are converted; the remaining target slots
        // keep their values.
        for (int i = 0; i < source.length && i < target.length; i++)
            target[i] = converter.apply(source[i]);
        return target;
    }
}
