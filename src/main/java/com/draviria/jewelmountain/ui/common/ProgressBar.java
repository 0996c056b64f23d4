/*
 * Horizontal progress bar drawn over a background asset. An inner table holds a left curve, a
 * stretchable middle image and a right curve, and progress sets the middle cell's minimum width.
 * The fill width, totalChunks, is the background width minus both curve widths, and values map
 * linearly from [minimumValue, maximumValue] onto it. updateProgress only grows the bar, and reset
 * returns it to zero. An optional auto mode raises the value by one per drawn frame up to a
 * target.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.StylizedText;

/**
 * A progress bar component
 * 
 */
public class ProgressBar extends Container {
	StylizedText pText;
	private int minimumValue = 0;
	private int maximumValue = 100;
	private int totalChunks = 0;
	private int midLevelAssetWidth = 0;
	protected boolean autoProgress = false;
	protected int autoProgressTarget = 0;
	protected int autoProgressValue = 0;
	protected boolean showPercentage = false;
	private int lastValue = 0;
	private int lastProgress = 0; // lastprogress stores the width of the midlevel displayed
	private Table progressTable = new Container();
	private Cell<Table> progressTableCell;
	protected Image leftCurve;
	protected Image rightCurve;
	private Image midLevel;
	private Cell<TextureAssetImage> midLevelCell;

	public ProgressBar(UiAsset backgroundAsset,
			UiAsset progressBarValueAsset, UiAsset progressBarLeftCurveAsset, UiAsset progressBarRightCurveAsset) {
		super(backgroundAsset);
		this.progressTableCell = this.add(progressTable);
		progressTableCell.expandX().left();
		this.leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);
		this.rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
		this.midLevel = new TextureAssetImage(progressBarValueAsset);
		midLevelAssetWidth = progressBarValueAsset.getWidth();
		// For example, a 240 wide background with two 20 wide curves leaves 200 pixels of fill.
		totalChunks = backgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth() - progressBarRightCurveAsset.getWidth();
		progressTable.add(leftCurve);
		midLevelCell = progressTable.add(midLevel).fill();
		progressTable.add(rightCurve);
		// lastValue and the value are both 0 here, so this call changes nothing on screen.
		initialize(0,100);
		touchable = false;
		initPercentageContainer();
	}

	public void toggleShowPercentage(){
		showPercentage = !showPercentage;
		if(showPercentage) addActor(pText);
		else pText.remove();
	}

	public void initPercentageContainer(){
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(20, CustomSkin.FontWeight.AVERIAREGULAR), Color.WHITE);
		pText = new StylizedText("0%", lStyle, StylizedText.Style.DROP_SHADOW);
		// Placed 5 pixels right of the bar, using the width known at construction.
		pText.x = width + 5;
		pText.y = height/2 - pText.height/2;
	}
	
	public void autoProgress(int value) {
		autoProgress = true;
		autoProgressTarget = value;
	}


	public ProgressBar(UiAsset backgroundAsset, UiAsset progressBarValueAsset,
			UiAsset progressBarLeftCurveAsset, UiAsset progressBarRightCurveAsset, int minimumValue, int maximumValue,
			int initialValue) {
		this(backgroundAsset, progressBarValueAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset);
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		// The chained constructor already set lastValue to 0, so only an initialValue above 0
		// moves the bar.
		updateProgress(initialValue);
		touchable = false;
	}

	public int getCurrentProgressValue() {
		return lastValue;
	}

	public void updateProgress(int value) {
		// Values not above lastValue are ignored. Example: range 0..100, totalChunks 200, value 30
		// gives a 60 pixel fill and 30%; the fill is capped at totalChunks.
		if(value > lastValue) {
			int progress = (int) ((value - minimumValue)/(float)(maximumValue - minimumValue)*(totalChunks));
			if(progress > totalChunks) progress = totalChunks;
			midLevelCell.minWidth(progress);
			progressTable.invalidateHierarchy();
			invalidateHierarchy();
			lastProgress = progress;
			lastValue = value;
			// The percentage divides by maximumValue alone, ignoring minimumValue.
			pText.setText(((lastValue*100)/maximumValue)+"%");
		}
	}

	public void updateProgressBy(int deltaValue) {
		updateProgress(lastValue+deltaValue);
	}

	public void initialize(int minValue, int maxValue) {
		this.minimumValue = minValue;
		this.maximumValue = maxValue;
		lastValue = 0;
		updateProgress(minValue);
	}

	public void addTopPad(int top) {
		progressTableCell.padTop(top);
	}

	public void addPad(int top, int left, int bottom, int right) {
		progressTableCell.pad(top, left, bottom, right);
	}

	@Override
	public void reset() {
		lastValue = 0;
		midLevelCell.width(0);
	}

	public float getProgressBarRightPivot() {
		// Same mapping as updateProgress but unclamped: the pixel position of the fill's right
		// end.
		return (int) ((lastValue-minimumValue)/(float)(maximumValue-minimumValue)*(totalChunks));
	}

	@Override 
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(autoProgress) {
			if(lastValue>=(autoProgressTarget)) {
				super.draw(batch, parentAlpha);
				return;
			}
			// autoProgressValue starts at 0 and rises by one per frame, so the bar moves only once
			// it passes lastValue. Updates stop when lastValue reaches the target.
			updateProgress(autoProgressValue++);
		}
		super.draw(batch, parentAlpha);
	}
}
