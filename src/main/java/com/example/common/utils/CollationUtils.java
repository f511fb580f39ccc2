/*
 * Helpers that treat null like an empty collection or map.
 */
package com.example.common.utils;

import java.util.Collection;
import java.util.Map;

public class CollationUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * "{k1=v1, k2=v2}"; "{}" for null or empty.
     */
    public static String mapToString(Map<?, ?> map) {
        // Null prints as "{}", the same as an empty map, whose loop appends nothing; a map of a to
        // 1 and b to 2 gives "{a=1, b=2}".
        if (map == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            // Entries come in the map's own iteration order, and a null key or value prints as
            // "null".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return sb.append('}').toString();
    }
}
