package com.velvivia.jsbeta;

import com.bradetro.promotion.ICustomR;

/**
 * This app's resources for the cross-promotion, which loads this class by name.
 */
public class CustomR implements ICustomR {
	public CustomR() {
	}

	@Override
	public int getIconId() {
		return R.drawable.ic_launcher;
	}

	/**
	 * The app has one icon, so every index gives it.
	 */
	@Override
	public int getDrawableIcon(int val) {
		return R.drawable.ic_launcher;
	}

	@Override
	public int getAdPannelId() {
		return R.id.ad_panel;
	}

	@Override
	public int getPromotionLayout() {
		return R.layout.kiwi_promotion;
	}

	@Override
	public int getAdDescId() {
		return R.id.ad_desc;
	}

	@Override
	public int getInstallButtonId() {
		return R.id.install_button;
	}
}
