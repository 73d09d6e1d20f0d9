package welredex.visualizer.api.context.textures;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most its capacity of entries, dropping the least recently used one first.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int capacity;

    /**
     * The 16 and 0.75 are LinkedHashMap's usual initial capacity and load factor; only the
     * access-order flag matters here.
     */
    public LRUCache(int pCapacity) {
        // access order: get() and put() move an entry to the most recently used end
        super(16, 0.75f, true);
        this.capacity = pCapacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> pEldest) {
        // This runs after each put. With capacity 0, every new entry is dropped again at once.
        return size() > capacity;
    }
}
