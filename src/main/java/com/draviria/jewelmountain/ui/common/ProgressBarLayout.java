package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * A progress bar built from a layout file. The layout names the cells "progressbarfill" (the
 * bar, barWidth wide, whose fill is stretched to the progress) and "progressbarscore" (a label).
 * Values run from the minimum to the maximum given to initialize, 0 to 100 until then.
 */
public class ProgressBarLayout extends GenericTable {

	public static final String FILL_CELL = "progressbarfill";
	public static final String SCORE_CELL = "progressbarscore";

	private int minimumValue = 0;
	private int maximumValue = 100;
	private int lastValue = 0;
	private TextureAssetImage fill;

	public ProgressBarLayout(Skin skin, FileHandle layout) {
		super(skin, layout);
		fill = new TextureAssetImage(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE);
		fill.touchable = false;
		getCell(FILL_CELL).setWidget(fill);
	}

	protected void setBarWidth(int barWidth) {
		getCell(FILL_CELL).width(barWidth);
		width = getPrefWidth();
		updateProgress(lastValue);
	}

	public void initialize(int minValue, int maxValue) {
		minimumValue = minValue;
		maximumValue = maxValue;
		updateProgress(minValue);
	}

	/**
	 * Values outside the range show an empty or a full bar.
	 */
	public void updateProgress(int value) {
		lastValue = value;
		float fraction = maximumValue > minimumValue ? (value - minimumValue) / (float) (maximumValue - minimumValue) : 0;
		fill.scaleX = Math.max(0, Math.min(1, fraction));
	}

	protected int getMaximumValue() {
		return maximumValue;
	}

	public void displayScore(int score) {
		replaceLabel(SCORE_CELL, score);
	}
}
