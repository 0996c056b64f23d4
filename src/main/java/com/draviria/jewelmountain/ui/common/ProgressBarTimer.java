package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.util.Utility;

/**
 * The timer bar over a building at work (ACTIVITY_STATUS_PROGRESS_BAR), as wide as that button.
 * Values are the elapsed milliseconds; the label shows the time left.
 */
public class ProgressBarTimer extends ProgressBarLayout {

	public ProgressBarTimer(Skin skin, FileHandle layout) {
		super(skin, layout);
		layout();
		setBarWidth((int) getWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR.getName()).width);
	}

	@Override
	public void updateProgress(int elapsedMillis) {
		super.updateProgress(elapsedMillis);
		replaceLabel(SCORE_CELL, Utility.getTimer(Math.max(0, getMaximumValue() - elapsedMillis) / 1000));
	}
}
