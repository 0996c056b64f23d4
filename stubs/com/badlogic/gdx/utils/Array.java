// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class Array<T> implements Iterable<T> {
	private final ArrayList<T> items = new ArrayList<T>();
	public int size;

	public void add(T value) {
		items.add(value);
		size = items.size();
	}

	public T get(int index) {
		return items.get(index);
	}

	public void clear() {
		items.clear();
		size = 0;
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
