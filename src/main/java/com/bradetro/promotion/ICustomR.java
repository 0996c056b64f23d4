/*
 * Declares getters for integer resource ids: icon, drawables, ad panel, promotion layout,
 * description and install button.
 */
package com.bradetro.promotion;

public interface ICustomR {
	public int getIconId();
	public int getDrawableIcon(int val);
	public int getAdPannelId();
	public int getPromotionLayout();
	public int getAdDescId();
	public int getInstallButtonId();

}
