/*
 * Synchronized wrapper over an access-ordered map that evicts one least recently used entry per
 * put while the heap exceeds a given fraction of its maximum.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public class LruCache<K, V> {
	private final Map<K, V> map;

	public LruCache(double rate, int initialCapacity, float loadFactor) {
		map = Collections.synchronizedMap(new MemoryLimitedMap(initialCapacity, loadFactor, true, rate));
	}

	public boolean contains(Object key) {
		return map.containsKey(key);
	}

	public V get(Object key) {
		return map.get(key);
	}

	public V put(K key, V value) {
		return map.put(key, value);
	}
}
