package com.draviria.jewelmountain;

/**
 * Names of the label styles in the skins.
 */
public enum LabelStyleName {
	;

	public String getName() {
		return name().toLowerCase();
	}
}
