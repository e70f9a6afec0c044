package co.melnoria.components.structure.map;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map with a two-part key (a map of maps).
 *
 * @param <K1> first part of the key
 * @param <K2> second part of the key
 * @param <V> value
 */
public class Map2Map<K1, K2, V> {

	private final boolean threadSafe;
	private final Map<K1, Map<K2, V>> maps;

	/**
	 * @param threadSafe whether the map is used from several threads at once
	 */
	public Map2Map(boolean threadSafe) {
		this.threadSafe = threadSafe;
		// With threadSafe, both levels are ConcurrentHashMaps, which throw NullPointerException on
		// null keys or values.
		this.maps = threadSafe ? new ConcurrentHashMap<>() : new HashMap<>();
	}

	public V put(K1 key1, K2 key2, V value) {
		// One-element array, because the lambda cannot assign a local variable.
		Object[] previous = new Object[1];
		// Creating the inner map and putting into it happen in one compute, so a concurrent remove
		// cannot drop the inner map between the two steps.
		maps.compute(key1, (k, map) -> {
			if (map == null) {
				map = threadSafe ? new ConcurrentHashMap<>() : new HashMap<>();
			}
			previous[0] = map.put(key2, value);
			return map;
		});
		@SuppressWarnings("unchecked")
		V old = (V) previous[0];
		return old;
	}

	public V get(K1 key1, K2 key2) {
		Map<K2, V> map = maps.get(key1);
		return map == null ? null : map.get(key2);
	}

	/**
	 * Removes the value; the first part of the key goes when it has no value left.
	 */
	public V remove(K1 key1, K2 key2) {
		Object[] removed = new Object[1];
		maps.computeIfPresent(key1, (k, map) -> {
			removed[0] = map.remove(key2);
			// Returning null removes key1, so empty inner maps do not accumulate.
			return map.isEmpty() ? null : map;
		});
		@SuppressWarnings("unchecked")
		V value = (V) removed[0];
		return value;
	}
}
