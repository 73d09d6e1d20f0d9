/*
 * Checks that eviction follows use rather than insertion. After "a" and "b" are put into a cache
 * of capacity 2, reading "a" makes "b" least recently used, so putting "c" drops "b".
 */
package welredex.visualizer.api.context.textures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LRUCacheTest {

    @Test
    void dropsTheLeastRecentlyUsedEntryPastItsCapacity() {
        LRUCache<String, Integer> tCache = new LRUCache<String, Integer>(2);
        tCache.put("a", 1);
        tCache.put("b", 2);
        tCache.get("a");
        tCache.put("c", 3);

        assertEquals(null, tCache.get("b"));
        assertEquals(Integer.valueOf(1), tCache.get("a"));
        assertEquals(Integer.valueOf(3), tCache.get("c"));
        assertEquals(2, tCache.size());
    }
}
