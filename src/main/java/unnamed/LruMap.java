package unnamed;

import java.util.LinkedHashMap;

/**
 * Access-ordered map that drops its eldest entry once it holds more than capacity entries.
 * @param <K> key
 * @param <V> value 
 */
class LruMap<K,V> {

    private java.util.LinkedHashMap<K,V> map;

    int capacity;

    public LruMap( final int capacity ) {
        this.capacity = capacity;
        // Sized capacity*4/3+1 (30 gives 41) so that capacity entries fit under load factor 0.75.
        // The true flag orders entries by access.
        map = new LinkedHashMap<K,V>( (capacity << 2 ) / 3 + 1, 0.75f, true ) {
            @Override
            protected boolean removeEldestEntry( java.util.Map.Entry<K,V> eldest) {
                // This is checked after every put, so the map never holds more than capacity
                // entries.
                return this.size() > capacity;
            }
        };
    }

    public synchronized V get(K key) {
            return map.get( key );
    }

    public synchronized void put( K key, V value ) {
        map.put( key, value );
    }
}
