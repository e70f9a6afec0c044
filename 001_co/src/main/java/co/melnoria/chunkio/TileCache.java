package co.melnoria.chunkio;

import java.util.LinkedHashMap;
import java.util.Map;

/** The tile cache of a chunk. It is a simple LRU cache. */
final class TileCache extends LinkedHashMap<Integer,int[][]> {
    
/* variables */

    private TileChunk owner;
    
    
/* methods */
      
    /** Create a new cache. */
    TileCache(TileChunk owner,  int initialCapacity, float loadFactor, boolean accessOrder) {
        // Access order makes get() count as a use, so the tile evicted is the one least recently
        // read.
        super(16, 0.75F, true);
        this.owner = owner;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<Integer,int[][]> eldest) {
        // Runs after each put; once the cache exceeds 64 tiles the eldest is dropped, so at most
        // 64 stay.
        return size() > 64;
    }
}
