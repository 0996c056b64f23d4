package com.draviria.jewelmountain;

/**
 * Told the screen deltas each time the player drags a map.
 */
public interface PanListener {
	void pan(float deltaX, float deltaY);
}
