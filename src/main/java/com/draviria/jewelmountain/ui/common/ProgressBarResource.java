package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The HUD bar of a resource (energy, XP, aura) with its count; its layout's button reports the
 * bar's clicks (ENERGY_PROGRESS_BAR, AURA_PROGRESS_BAR).
 */
public class ProgressBarResource extends ProgressBarLayout {

	public ProgressBarResource(Skin skin, FileHandle layout, int barWidth) {
		super(skin, layout);
		setBarWidth(barWidth);
	}
}
