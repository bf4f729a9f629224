/*
 * Represents a JSON value as one immutable Java object: null, String, Boolean, Long, Double, Dict
 * or Array. parse reads text with the org.json tokener and converts the result recursively through
 * fromOrg into these types. The as- accessors convert between types leniently instead of throwing,
 * and the static write method serializes a value and is shared with the toString methods of Dict
 * and Array. Dict and Array are mutable containers whose backing collections are package-private
 * so that write can walk them directly.
 */
package cz.dorvezo.ali;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A JSON value: null, string, boolean, integer, decimal, {@link Dict} or {@link Array}. */
public class Json {
    /**
     * Codes returned by getType; each matches one class that mValue can hold.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_ARRAY = 2;
    public static final int TYPE_DICT = 3;
    public static final int TYPE_BOOL = 4;
    public static final int TYPE_INT = 5;
    public static final int TYPE_DECIMAL = 6;

    private static final Log LOG = new Log(Json.class);

    /**
     * Holds only null or an instance of one of the seven classes above, since the constructors
     * accept nothing else.
     */
    private final Object mValue;

    public Json() {
        mValue = null;
    }

    public Json(String value) {
        mValue = value;
    }

    public Json(boolean value) {
        mValue = value;
    }

    public Json(int value) {
        // An int is widened to Long, so new Json(5) and new Json(5L) have the same type and are
        // equal.
        mValue = (long) value;
    }

    public Json(long value) {
        mValue = value;
    }

    public Json(double value) {
        mValue = value;
    }

    public Json(Dict value) {
        mValue = value;
    }

    public Json(Array value) {
        mValue = value;
    }

    /** Parses a JSON document; null when it is not valid JSON. */
    public static Json parse(String text) {
        if (text == null)
            return null;
        try {
            // nextValue reads one value from the start of the text, so a bare value such as 42 or
            // "a" parses as well as an object or an array.
            return fromOrg(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            LOG.warning("Invalid JSON: %s", e.getMessage());
            return null;
        }
    }

    private static Json fromOrg(Object o) throws JSONException {
        // org.json represents a JSON null with the JSONObject.NULL sentinel, which becomes a Json
        // that holds null.
        if (o == null || o == JSONObject.NULL)
            return new Json();
        if (o instanceof String)
            return new Json((String) o);
        if (o instanceof Boolean)
            return new Json((boolean) (Boolean) o);
        // Integers stay integers, and any other Number becomes a decimal; for example 7 gives
        // TYPE_INT and 1.5 gives TYPE_DECIMAL.
        if (o instanceof Integer || o instanceof Long)
            return new Json(((Number) o).longValue());
        if (o instanceof Number)
            return new Json(((Number) o).doubleValue());
        if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            Dict dict = new Dict();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                dict.put(key, fromOrg(obj.get(key)));
            }
            return new Json(dict);
        }
        if (o instanceof JSONArray) {
            JSONArray arr = (JSONArray) o;
            Array array = new Array();
            for (int i = 0; i < arr.length(); i++)
                array.add(fromOrg(arr.get(i)));
            return new Json(array);
        }
        // Thrown for a type the converter does not know; parse catches it and returns null.
        throw new JSONException("Unexpected value " + o);
    }

    public int getType() {
        if (mValue == null)
            return TYPE_NULL;
        if (mValue instanceof String)
            return TYPE_STRING;
        if (mValue instanceof Boolean)
            return TYPE_BOOL;
        if (mValue instanceof Long)
            return TYPE_INT;
        if (mValue instanceof Double)
            return TYPE_DECIMAL;
        if (mValue instanceof Dict)
            return TYPE_DICT;
        // Every remaining case is an Array, because no constructor stores any other type.
        return TYPE_ARRAY;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public boolean isString() {
        return mValue instanceof String;
    }

    public boolean isBool() {
        return mValue instanceof Boolean;
    }

    public boolean isInt() {
        return mValue instanceof Long;
    }

    public boolean isDouble() {
        return mValue instanceof Double;
    }

    public boolean isDict() {
        return mValue instanceof Dict;
    }

    public boolean isArray() {
        return mValue instanceof Array;
    }

    /** The string, or the text of a number or boolean; null for null, dict and array. */
    public String asString() {
        if (mValue instanceof String || mValue instanceof Boolean || mValue instanceof Long)
            return String.valueOf(mValue);
        if (mValue instanceof Double) {
            double d = (Double) mValue;
            // A whole finite double is printed without a fraction: 3.0 gives "3" while 2.5 gives
            // "2.5". NaN fails the rint comparison and prints as "NaN".
            return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return null;
    }

    public String getString() {
        return asString();
    }

    public boolean asBool() {
        if (mValue instanceof Boolean)
            return (Boolean) mValue;
        if (mValue instanceof Number)
            return ((Number) mValue).doubleValue() != 0;
        // Only "true" in any case and "1" count as true, so "yes" or "2" give false.
        if (mValue instanceof String)
            return "true".equalsIgnoreCase((String) mValue) || "1".equals(mValue);
        return false;
    }

    private long asLong() {
        if (mValue instanceof Number)
            return ((Number) mValue).longValue();
        if (mValue instanceof Boolean)
            return (Boolean) mValue ? 1 : 0;
        if (mValue instanceof String) {
            try {
                // The text is parsed as a double and then truncated, so " 12 " gives 12, "3.7"
                // gives 3 and "-3.7" gives -3. Text that does not parse gives 0.
                return (long) Double.parseDouble(((String) mValue).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public int asInt() {
        // The narrowing cast keeps the low 32 bits of the long.
        return (int) asLong();
    }

    public double asDouble() {
        if (mValue instanceof Number)
            return ((Number) mValue).doubleValue();
        if (mValue instanceof String) {
            try {
                return Double.parseDouble(((String) mValue).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // The only values that reach here are Boolean (1.0 or 0.0), null, Dict and Array (0.0).
        return asLong();
    }

    public Dict asDict() {
        return mValue instanceof Dict ? (Dict) mValue : null;
    }

    public Array asArray() {
        return mValue instanceof Array ? (Array) mValue : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Json))
            return false;
        Object other = ((Json) o).mValue;
        // Equality compares the stored objects, so an integer and a decimal never compare equal:
        // new Json(1) differs from new Json(1.0), because Long.equals of a Double is false.
        return mValue == null ? other == null : mValue.equals(other);
    }

    @Override
    public int hashCode() {
        return mValue == null ? 0 : mValue.hashCode();
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean pretty) {
        StringBuilder sb = new StringBuilder();
        write(sb, mValue, pretty, 0);
        return sb.toString();
    }

    private static void indent(StringBuilder sb, boolean pretty, int level) {
        if (!pretty)
            return;
        sb.append('\n');
        for (int i = 0; i < level; i++)
            sb.append("  ");
    }

    /**
     * Appends one value as JSON text; with pretty each nested entry goes on its own line indented
     * two spaces per level.
     */
    static void write(StringBuilder sb, Object value, boolean pretty, int level) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
            // control characters.
            sb.append(JSONObject.quote((String) value));
        } else if (value instanceof Double) {
            double d = (Double) value;
            // JSON has no literal for NaN or infinity, so they are written as null. A whole
            // decimal keeps its fraction here (3.0 is written "3.0"), unlike asString.
            sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : String.valueOf(d));
        } else if (value instanceof Dict) {
            Map<String, Json> map = ((Dict) value).mMap;
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Json> e : map.entrySet()) {
                if (!first)
                    sb.append(',');
                first = false;
                indent(sb, pretty, level + 1);
                sb.append(JSONObject.quote(e.getKey())).append(pretty ? ": " : ":");
                write(sb, e.getValue() == null ? null : e.getValue().mValue, pretty, level + 1);
            }
            // An empty object stays "{}" with no line break; a non-empty pretty one closes on its
            // own line, for example {"a":1} becomes three lines with "a" indented by two spaces.
            if (!map.isEmpty())
                indent(sb, pretty, level);
            sb.append('}');
        } else if (value instanceof Array) {
            List<Json> list = ((Array) value).mList;
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0)
                    sb.append(',');
                indent(sb, pretty, level + 1);
                write(sb, list.get(i) == null ? null : list.get(i).mValue, pretty, level + 1);
            }
            if (!list.isEmpty())
                indent(sb, pretty, level);
            sb.append(']');
        } else {
            // Only Boolean and Long are left here, and their toString is already valid JSON, such
            // as true or 42.
            sb.append(value);
        }
    }

    /** A JSON object, keeping the order of its keys. */
    public static class Dict implements Iterable<Map.Entry<String, Json>> {
        /**
         * Package-private so that write can walk the entries; the LinkedHashMap keeps keys in
         * insertion order, which is also the order they are written in.
         */
        final Map<String, Json> mMap = new LinkedHashMap<>();

        public Dict() {
        }

        /** Parses a JSON object; null when the text is not one. */
        public static Dict parse(String text) {
            Json json = Json.parse(text);
            // Valid JSON that is not an object, such as "[1]", also gives null.
            return json == null ? null : json.asDict();
        }

        public Json get(String key) {
            // null means the key is missing; a stored JSON null comes back as a Json whose isNull
            // is true.
            return mMap.get(key);
        }

        /**
         * Hands the dict over to the current thread. The values are plain Java objects, usable
         * from any thread, so there is nothing to move.
         */
        public void changeThread() {
        }

        public boolean containsKey(String key) {
            return mMap.containsKey(key);
        }

        public Set<String> keySet() {
            return mMap.keySet();
        }

        public int size() {
            return mMap.size();
        }

        public boolean isEmpty() {
            return mMap.isEmpty();
        }

        public Json remove(String key) {
            return mMap.remove(key);
        }

        public Dict put(String key, Json value) {
            // A null value is stored as a Json holding null, so a key put with null still appears
            // in containsKey and in the output.
            mMap.put(key, value == null ? new Json() : value);
            return this;
        }

        public Dict put(String key, String value) {
            return put(key, new Json(value));
        }

        public Dict put(String key, boolean value) {
            return put(key, new Json(value));
        }

        public Dict put(String key, int value) {
            return put(key, new Json(value));
        }

        public Dict put(String key, long value) {
            return put(key, new Json(value));
        }

        public Dict put(String key, double value) {
            return put(key, new Json(value));
        }

        public Dict put(String key, Dict value) {
            return put(key, value == null ? new Json() : new Json(value));
        }

        public Dict put(String key, Array value) {
            return put(key, value == null ? new Json() : new Json(value));
        }

        @Override
        public Iterator<Map.Entry<String, Json>> iterator() {
            // The entries are live, so removing through this iterator changes the dict.
            return mMap.entrySet().iterator();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dict && mMap.equals(((Dict) o).mMap);
        }

        @Override
        public int hashCode() {
            return mMap.hashCode();
        }

        @Override
        public String toString() {
            return toString(false);
        }

        public String toString(boolean pretty) {
            StringBuilder sb = new StringBuilder();
            write(sb, this, pretty, 0);
            return sb.toString();
        }
    }

    /** A JSON array. */
    public static class Array implements Iterable<Json> {
        final List<Json> mList = new ArrayList<>();

        public Array() {
        }

        public int size() {
            return mList.size();
        }

        public boolean isEmpty() {
            return mList.isEmpty();
        }

        public Json get(int index) {
            // An index outside 0 to size - 1 throws IndexOutOfBoundsException.
            return mList.get(index);
        }

        public Array add(Json value) {
            // A null value is stored as JSON null, so it keeps its place in the array.
            mList.add(value == null ? new Json() : value);
            return this;
        }

        public Array add(String value) {
            return add(new Json(value));
        }

        public Array add(boolean value) {
            return add(new Json(value));
        }

        public Array add(int value) {
            return add(new Json(value));
        }

        public Array add(long value) {
            return add(new Json(value));
        }

        public Array add(double value) {
            return add(new Json(value));
        }

        public Array add(Dict value) {
            return add(value == null ? new Json() : new Json(value));
        }

        public Array add(Array value) {
            return add(value == null ? new Json() : new Json(value));
        }

        @Override
        public Iterator<Json> iterator() {
            return mList.iterator();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Array && mList.equals(((Array) o).mList);
        }

        @Override
        public int hashCode() {
            return mList.hashCode();
        }

        @Override
        public String toString() {
            return toString(false);
        }

        public String toString(boolean pretty) {
            StringBuilder sb = new StringBuilder();
            write(sb, this, pretty, 0);
            return sb.toString();
        }
    }
}
