package co.melnoria.components.structure.map;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map inline: <code>Maps.builder().key(k1).value(v1).key(k2).value(v2).build()</code>.
 */
public final class Maps {

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Keeps the entries in the order they are given.
	 */
	public static class Builder {
		private final Map<Object, Object> map = new LinkedHashMap<>();
		private Object key;

		public Builder key(Object key) {
			this.key = key;
			return this;
		}

		/** The value of the last given key. */
		public Builder value(Object value) {
			map.put(key, value);
			return this;
		}

		@SuppressWarnings("unchecked")
		public <K, V> Map<K, V> build() {
			return (Map<K, V>) new LinkedHashMap<>(map);
		}
	}

	private Maps() {
	}
}
