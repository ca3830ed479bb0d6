package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most 10 entries. With accessOrder true the least recently accessed entry is evicted,
 * otherwise the oldest inserted.
 */
public class EntryLruCache extends LinkedHashMap<Integer, AdSearchModel> {

    public EntryLruCache(int capacity, float loadFactor, boolean accessOrder) {
        super(capacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Integer, AdSearchModel> eldest) {
        return size() > 10;
    }
}
