package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.util.Utility;

/**
 * The timer bar over a building at work (ACTIVITY_STATUS_PROGRESS_BAR). Values are the elapsed
 * milliseconds; the label shows the time left.
 */
public class ProgressBarTimer extends ProgressBarLayout {

	public ProgressBarTimer(Skin skin, FileHandle layout) {
		super(skin, layout);
	}

	@Override
	public void updateProgress(int elapsedMillis) {
		super.updateProgress(elapsedMillis);
		setScoreText(Utility.getTimer(Math.max(0, getMaximumValue() - elapsedMillis) / 1000));
	}
}
