/*
 * Access-ordered LinkedHashMap that removes its least recently used entry after a put whenever the
 * runtime's total heap exceeds maxMemoryRate times the maximum heap.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class MemoryLimitedMap extends LinkedHashMap {
	final double maxMemoryRate;

	MemoryLimitedMap(int initialCapacity, float loadFactor, boolean accessOrder, double maxMemoryRate) {
		super(initialCapacity, loadFactor, accessOrder);
		this.maxMemoryRate = maxMemoryRate;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		Runtime runtime = Runtime.getRuntime();
		double total = runtime.totalMemory();
		double border = runtime.maxMemory() * maxMemoryRate;

		// Compares allocated heap, not used heap: rate 0.5 with a 64 MB maximum evicts once the
		// total passes 32 MB, one entry per put.
		boolean result = total > border;
		DebugLog.debug("[YAuto:MemoryRateLRUCache]", "CriticalMemoryAmountExceeded: " + total + " - " + border + " - " + ((total > border)));
		return result;
	}
}
