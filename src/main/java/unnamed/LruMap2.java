/*
 * A LinkedHashMap that evicts its eldest entry whenever an insertion pushes its size above the
 * owner's capacity field, which is read anew on every insertion.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap2 extends LinkedHashMap
{
    final LruMap owner;
    
    LruMap2(final LruMap owner, final int initialCapacity, final float loadFactor, final boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.owner = owner;
    }
    
    @Override
    protected boolean removeEldestEntry(final Map.Entry entry) {
        return this.size() > this.owner.capacity;
    }
}
