package com.draviria.jewelmountain;

/**
 * Names of the text button styles in the skins.
 */
public enum TextButtonStyleName {
	;

	public String getName() {
		return name().toLowerCase();
	}
}
