package com.draviria.match3;

public class JewelGridConstants {

	/**
	 * UP is row + 1 (see Util.offset).
	 */
	public enum Direction {
		UP, DOWN, LEFT, RIGHT, NO_DIRECTION
	}

	public enum swapType {
		VALID, INVALID
	}
}
