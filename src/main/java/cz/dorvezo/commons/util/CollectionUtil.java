package cz.dorvezo.commons.util;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Util class containing useful collection utility methods.
 */
public class CollectionUtil {


    // Static methods
    /**
     * Get value for provided key or put default value to map and return value. Basically,
     * try to lazy/late initialize value for provided key.
     * @param map Map to get or put value into
     * @param key Key to get value for and also to put value for
     * @param value Value to put if none is given for provided key
     * @param <K> Key type of a map
     * @param <V> Value type of a map
     * @return Value for provided key or value that was just put to map if there was no value before
     */
    public static <K, V> V getPutIfAbsent(Map<K, V> map, K key, V value) {
        // containsKey is used rather than a null check, so a key already mapped to null keeps null
        // and null is returned. The caller's value object is built even when it goes unused.
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
        return map.get(key);
    }

    /**
     * Merge maps by using toMap collector and override original map keys using given key-values in entries
     * @param original Original map to override - keys are overridden, values might be the same or overridden in case of equal keys
     * @param entries Map entries to override - these overrides are applied after original overrides
     * @param <K> Key type of a map
     * @param <V> Value type of a map
     * @return Map with consists of original keys overridden by entries
     */
    @SafeVarargs
    public static <K, V> Map<K, V> merge(Map<K, V> original, Map.Entry<K, V>... entries) {
        // Later values win when keys collide
        return Stream.concat(original.entrySet().stream(), Map.ofEntries(entries).entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (first, second) -> second));
    }
}
