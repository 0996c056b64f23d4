// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps insertion order (skin files are read in order). */
public class ObjectMap<K, V> implements Iterable<ObjectMap.Entry<K, V>> {
	public static class Entry<K, V> {
		public K key;
		public V value;

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}

	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();
	public int size;

	public V put(K key, V value) {
		V old = map.put(key, value);
		size = map.size();
		return old;
	}

	public V get(K key) {
		return map.get(key);
	}

	public V remove(K key) {
		V old = map.remove(key);
		size = map.size();
		return old;
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public void clear() {
		map.clear();
		size = 0;
	}

	public Iterable<K> keys() {
		return map.keySet();
	}

	public Iterable<V> values() {
		return map.values();
	}

	public Iterable<Entry<K, V>> entries() {
		return this;
	}

	@Override
	public Iterator<Entry<K, V>> iterator() {
		final Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		return new Iterator<Entry<K, V>>() {
			public boolean hasNext() {
				return it.hasNext();
			}

			// Each call builds a new Entry, unlike libGDX, whose entries iterator hands back one
			// reused Entry object; this iterator also cannot remove().
			public Entry<K, V> next() {
				Map.Entry<K, V> e = it.next();
				Entry<K, V> entry = new Entry<K, V>();
				entry.key = e.getKey();
				entry.value = e.getValue();
				return entry;
			}
		};
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
