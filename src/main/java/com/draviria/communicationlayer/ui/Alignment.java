package com.draviria.communicationlayer.ui;

/**
 * The screen corner a table is aligned to.
 */
public enum Alignment {
	LEFT_TOP,
	RIGHT_TOP,
	LEFT_BOTTOM,
	RIGHT_BOTTOM
}
