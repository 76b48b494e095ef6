/*
 * Builds small, fixed-content maps and sets through overloaded static a and b methods. Public
 * entry points dispatch on element count: zero or one element returns the Collections empty or
 * singleton instance, while larger counts fill a map or set sized to that count and wrap it
 * unmodifiable. The private a(int, boolean) and b(int, boolean) choose array-backed or hash-backed
 * storage from the count. Map builders that take parallel arrays check that keys and values have
 * equal length before adding any entry.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d {
    /**
     * Creates the map for the given capacity and copies the parallel arrays into it; the result is
     * still modifiable, so the public caller wraps it.
     */
    private static <K, V> Map<K, V> a(int capacity, boolean defaultLoadFactor, K[] keys, V[] values) {
        Map map = b(capacity, defaultLoadFactor);
        a(map, keys, values);
        return map;
    }

    /**
     * Three pairs go into an array-backed map of capacity 3 before it is wrapped; a repeated key
     * keeps its last value, which leaves fewer than three entries.
     */
    public static <K, V> Map<K, V> a(K key1, V value1, K key2, V value2, K key3, V value3) {
        Map map = b(3, false);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> a(K[] keys, V[] values) {
        Map map;
        b(keys, values);
        // The length check runs before the switch, so a call with 0 keys and 1 value throws
        // instead of returning the empty map. Zero keys give the shared empty map, one key a
        // singleton map, and two or more a wrapped map sized to keys.length in which a duplicate
        // key keeps its later value.
        switch (keys.length) {
            case 0:
                map = b();
                break;
            case 1:
                map = b(keys[0], values[0]);
                break;
            default:
                map = Collections.unmodifiableMap(a(keys.length, false, keys, values));
                break;
        }
        return map;
    }

    @Deprecated
    public static <T> Set<T> a() {
        return Collections.emptySet();
    }

    // Small collections use an array-backed set, larger ones a hash set.
    private static <T> Set<T> a(int capacity, boolean defaultLoadFactor) {
        // With defaultLoadFactor false the cutoff is 256 and a hash set gets load factor 1.0; true
        // lowers the cutoff to 128 with load factor 0.75. So capacity 256 with false still yields
        // an ArraySet, while 300 yields HashSet(300, 1.0f).
        int maxArraySize = 256;
        float loadFactor = defaultLoadFactor ? 0.75f : 1.0f;
        if (defaultLoadFactor) {
            maxArraySize = 128;
        }
        return capacity <= maxArraySize ? new ArraySet(capacity) : new HashSet(capacity, loadFactor);
    }

    /**
     * Equal items collapse, so the set can end up holding fewer elements than capacity.
     */
    private static <T> Set<T> a(int capacity, boolean defaultLoadFactor, T[] items) {
        Set set = a(capacity, defaultLoadFactor);
        Collections.addAll(set, items);
        return set;
    }

    @Deprecated
    public static <T> Set<T> a(T first) {
        return Collections.singleton(first);
    }

    @Deprecated
    public static <T> Set<T> a(T first, T second) {
        // Equal arguments collapse to one element before the set is wrapped unmodifiable; the
        // three- and four-argument versions below behave the same way.
        Set set = a(2, false);
        set.add(first);
        set.add(second);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T first, T second, T third) {
        Set set = a(3, false);
        set.add(first);
        set.add(second);
        set.add(third);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T first, T second, T third, T fourth) {
        Set set = a(4, false);
        set.add(first);
        set.add(second);
        set.add(third);
        set.add(fourth);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> a(T... items) {
        Set set;
        // Counts 0 to 4 go to the fixed-arity overloads above, with 0 and 1 returning the
        // Collections empty and singleton sets; 5 or more fill a set sized to items.length.
        switch (items.length) {
            case 0:
                set = a();
                break;
            case 1:
                set = a(items[0]);
                break;
            case 2:
                set = a(items[0], items[1]);
                break;
            case 3:
                set = a(items[0], items[1], items[2]);
                break;
            case 4:
                set = a(items[0], items[1], items[2], items[3]);
                break;
            default:
                set = Collections.unmodifiableSet(a(items.length, false, items));
                break;
        }
        return set;
    }

    /**
     * Puts pairs by index, so a repeated key ends with its last value. Its only caller reaches it
     * after b(keys, values) has checked the lengths.
     */
    private static <K, V> void a(Map<K, V> map, K[] keys, V[] values) {
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    public static <K, V> Map<K, V> b() {
        return Collections.emptyMap();
    }

    // Small collections use an array-backed map, larger ones a hash map.
    private static <K, V> Map<K, V> b(int capacity, boolean defaultLoadFactor) {
        // Same cutoffs as the set variant: 256 entries at load factor 1.0 when defaultLoadFactor
        // is false, and 128 at 0.75 when it is true.
        int maxArraySize = 256;
        float loadFactor = defaultLoadFactor ? 0.75f : 1.0f;
        if (defaultLoadFactor) {
            maxArraySize = 128;
        }
        return capacity <= maxArraySize ? new ArrayMap(capacity) : new HashMap(capacity, loadFactor);
    }

    public static <K, V> Map<K, V> b(K key, V value) {
        return Collections.singletonMap(key, value);
    }

    private static <K, V> void b(K[] keys, V[] values) {
        // Mismatched lengths throw IllegalArgumentException; for example, 3 keys and 2 values give
        // "Key and values array lengths not equal: 3 != 2".
        if (keys.length != values.length) {
            int keysLength = keys.length;
            int valuesLength = values.length;
            throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(keysLength).append(" != ").append(valuesLength).toString());
        }
    }
}
