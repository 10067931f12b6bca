package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Null-safe collection and array helpers (also known as ArrayUtil).
 */
public class ListUtils {

    /** Condition tested by {@link #removeIf(Map, Filter)}. */
    public interface Filter<T> {
        boolean test(T item);
    }

    private ListUtils() {
    }

    public static int size(Collection<?> collection) {
        // null counts as an empty collection.
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getLength(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getLength(float[] array) {
        return array == null ? 0 : array.length;
    }

    /** Removes every entry of map the filter answers true for. */
    public static <K, V> void removeIf(Map<K, V> map, Filter<Map.Entry<K, V>> filter) {
        // A null map is left alone, and filter is never called.
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (filter.test(iterator.next())) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // map.remove inside the loop would raise.
                iterator.remove();
            }
        }
    }
}
