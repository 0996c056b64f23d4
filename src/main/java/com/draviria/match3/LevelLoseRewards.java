/*
 * Shows the rewards after a lost level by running the parent's reveal sequence with the jewel
 * count set to zero, placing no gem image and filling only the xp and coins cells.
 * deactivateWidgets hides the four widgets and restarts the sequence at XP after half a second.
 * completed swaps out the two jewel states before the parent handles them, so the parent moves
 * past them.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.CustomSkin;

/**
 * The rewards popup without the special-jewel row: XP and coins only, revealed the same way as
 * in LevelCompleteRewards.
 */
public class LevelLoseRewards extends LevelCompleteRewards {

	public LevelLoseRewards(Skin skin, int xpVal, int silverVal) {
		// Zero jewels, since this popup has no jewel row to show them.
		super(skin, xpVal, silverVal, 0);
	}

	@Override
	protected void placeGemImage() {
	}

	@Override
	protected void popuplateLabels() {
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin()
				.getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		getCell("xp").setWidget(new StylizedText("" + this.xpVal, lStyle, StylizedText.Style.DROP_SHADOW));
		getCell("coins").setWidget(new StylizedText("" + this.silverVal, lStyle, StylizedText.Style.DROP_SHADOW));
	}

	@Override
	protected void deactivateWidgets() {
		((Image) getCell("xp_icon").getWidget()).markToRemove(true);
		((Image) getCell("coins_icon").getWidget()).markToRemove(true);
		((StylizedText) getCell("xp").getWidget()).markToRemove(true);
		((StylizedText) getCell("coins").getWidget()).markToRemove(true);
		state = STATE.XP;
		// When the delay completes it calls completed on this object, which drives each next step.
		action(Delay.$(0.5f).setCompletionListener(this));
	}

	/**
	 * Skips the two special-jewel steps of the reveal.
	 */
	@Override
	public void completed(Action action) {
		if (state == STATE.JEWELS)
			state = STATE.XP_LABEL;
		else if (state == STATE.JEWELS_LABEL)
			state = STATE.FINISHED;
		super.completed(action);
	}
}
