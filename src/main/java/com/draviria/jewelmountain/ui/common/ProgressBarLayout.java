package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * A progress bar built from a layout file whose first button is the bar: the fill, stretched to
 * the progress, and a label lie on that button. Values run from the minimum to the maximum given
 * to initialize, 0 to 100 until then.
 */
public class ProgressBarLayout extends GenericTable {

	private int minimumValue = 0;
	private int maximumValue = 100;
	private int lastValue = 0;
	private int barWidth;
	private Button bar;
	private TextureAssetImage fill;
	private Label score;

	public ProgressBarLayout(Skin skin, FileHandle layout) {
		super(skin, layout);
		layout();
		for (Cell cell : getAllCells()) {
			if (bar == null && cell.getWidget() instanceof Button)
				bar = (Button) cell.getWidget();
		}
		fill = new TextureAssetImage(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE);
		fill.touchable = false;
		fill.height = bar.height;
		bar.addActor(fill);
		score = new Label("", skin.getStyle("default", Label.LabelStyle.class));
		score.touchable = false;
		bar.addActor(score);
		setBarWidth((int) bar.width);
	}

	protected void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		fill.width = barWidth;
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

	public void displayScore(int value) {
		setScoreText(String.valueOf(value));
	}

	protected void setScoreText(String text) {
		score.setText(text);
		score.width = score.getPrefWidth();
		score.height = score.getPrefHeight();
		score.x = (barWidth - score.width) / 2;
		score.y = (bar.height - score.height) / 2;
	}
}
