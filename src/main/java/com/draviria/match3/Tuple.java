package com.draviria.match3;

/**
 * A pair of ints: a grid cell (row, column) or a point in pixels (x, y), as the caller decides.
 */
public class Tuple {
	private final int i;
	private final int j;

	public Tuple(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}
}
