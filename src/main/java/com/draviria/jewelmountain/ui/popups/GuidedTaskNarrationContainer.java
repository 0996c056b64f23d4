/*
 * Draws a narration box that pairs a narrator portrait with a wrapped text label and an OK button,
 * and moves it to a screen corner with a move action. Setting text through setNarrationText or
 * toast activates the box, and empty text deactivates it. toast also arms a deadline that
 * timeoutToast checks and clears, so timed messages close only while timeoutToast is being polled.
 * A tap on the box or its text container is first offered to the current guided task and otherwise
 * closes the box, and narrator textures are cached in a static map shared by all instances.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.guidedtask.Task;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Map;

/*This is a container which shows the instructions and the commentator face*/
public class GuidedTaskNarrationContainer extends Container implements
		IClickListener {

	/**
	 * Static cache keyed by narrator name, so each name creates its TextureAsset once across all
	 * instances; nothing here removes entries.
	 */
	private static Map<String, GameAssetManager.TextureAsset> narratorAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();

	private CustomSkin skin;
	private Label narrationLabel = null;
	private TextureAssetImage narratorImage = null;
	private GameAssetManager.TextureAsset narratorAsset;
	private TextButton okBtn;
	private Container narrationTextContainer;
	Cell<Label> narrationLabelCell;
	/**
	 * Wall-clock milliseconds after which timeoutToast closes the box; it only matters while
	 * timeoutEnabled is true.
	 */
	private long endTime;
	public boolean timeoutEnabled;

	public GuidedTaskNarrationContainer(CustomSkin skin) {
		super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG,
				WidgetId.NARRATION_CONTAINER);
		this.skin = skin;
		initializeLayout();
		setListener(this);
		timeoutEnabled = false;
	}

	protected void initializeLayout() {

		// Init the narrator image cell
		narratorAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
		// The default narrator is loaded at construction so the portrait has a texture before any
		// setNarrator call.
		narratorAsset.load();
		narratorImage = new TextureAssetImage(narratorAsset);
		narratorImage.x = -12f;
		narratorImage.y = 12f;
		addActor(narratorImage);

		// Init the narration text box + okbutton container
		narrationTextContainer = new Container(232, 102,
				WidgetId.GUE_NARRATION_TXT_BOX);
		// Init the label
		narrationLabel = new Label("", skin.getLabelStyle(18,
				CustomSkin.FontWeight.AVERIAREGULAR, CustomSkin.FontColor.CUSTOMBROWN));
		narrationLabel.setWrap(true);
		// 1 = centred
		narrationLabel.setAlignment(1, 1);
		// The label cell is kept so showhideOKButton can add top padding to it when the button is
		// hidden.
		narrationLabelCell = narrationTextContainer.add(narrationLabel)
				.width(182).center().expand().padBottom(10).padLeft(5);

		narrationTextContainer.x = 111;
		narrationTextContainer.y = 27;

		addOKButton();
		narrationTextContainer.setListener(this);

		addActor(narrationTextContainer);

		// Sets the starting position at the top-right corner with no padding and a zero-length
		// move.
		align(Alignment.RIGHT_TOP);
	}

	private void addOKButton() {
		// Add an OK button
		TextButton.TextButtonStyle tbStyle = new TextButton.TextButtonStyle();
		tbStyle.up = skin.getPatch("iconcurrencybuy");
		// The pressed state reuses the up patch tinted with the deactivated colour, and the equal
		// offsets keep the text at the same height when pressed and released.
		tbStyle.down = new NinePatch(tbStyle.up, Config.DEACTIVATED_COLOR);
		tbStyle.font = skin.getResource("averiabold_18", BitmapFont.class);
		tbStyle.pressedOffsetY = 5;
		tbStyle.unpressedOffsetY = 5;
		okBtn = new TextButton("OK", tbStyle,
				WidgetId.NARRATION_TEXT_BUTTON.getName());
		okBtn.align(1);
		okBtn.setClickListener(this);

		narrationTextContainer.row();
		narrationTextContainer.add(okBtn);
		showhideOKButton(true);
	}

	public void showhideOKButton(boolean visible) {
		okBtn.visible = visible;
		okBtn.touchable = visible;
		// Hiding the button also pads the label 30 from the top; this method adds that padding but
		// never takes it away.
		if (!visible) {
			narrationLabelCell.padTop(30);
		}
	}

	public void align(Alignment alignment) {
		align(alignment, 0, 0);
	}

	public void align(Alignment alignment, int paddingTop, int paddingLeft) {
		align(alignment, paddingTop, paddingLeft, 0f);
	}

	/**
	 * Top alignments subtract the larger of this box's height and the narrator asset height, plus
	 * a 40 margin, for example height 120 and asset height 150 give newY = viewport height - 150 -
	 * 40. Right alignments subtract the width plus 30. Padding is then added and timeout becomes
	 * the move duration.
	 */
	public void align(Alignment alignment, int paddingTop, int paddingLeft,
			float timeout) {
		float newX = 0;
		float newY = 0;
		switch (alignment) {
		case LEFT_TOP:
			newX = 30;
			newY = Config.VIEWPORT_DEFAULT_HEIGHT
					- ((this.height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) ? this.height
							: Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) - 40;
			break;
		case LEFT_BOTTOM:
			newX = 30;
			newY = 40;
			break;
		case RIGHT_BOTTOM:
			newX = Config.VIEWPORT_DEFAULT_WIDTH - this.width - 30;
			newY = 40;
			break;
		case RIGHT_TOP:
		// Unlisted alignments fall back to the right-top position.
		default:
			newX = Config.VIEWPORT_DEFAULT_WIDTH - this.width - 30;
			newY = Config.VIEWPORT_DEFAULT_HEIGHT
					- ((this.height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) ? this.height
							: Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) - 40;
			break;
		}
		this.action(MoveTo.$(paddingLeft + newX, paddingTop + newY, timeout));
	}

	public void setNarrator(String narratorName) {
		GameAssetManager.TextureAsset narratorAsset = getNarratorAsset(narratorName);
		// Both the new narrator texture and the popup background are marked as blocking for every
		// scope before the portrait is swapped.
		narratorAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG.getAsset().setAsBlockingAsset(
				AssetScopeManager.AssetScope.ALL);
		narratorImage.setAsset(narratorAsset);
	}

	public void setNarrationText(String narrationText) {
		narrationLabel.setText(narrationText);
		// The label is set first, then null or whitespace-only text closes the box and anything
		// else opens it.
		if (narrationText == null || narrationText.trim().equals("")) {
			deactivate();
		} else {
			activate();
		}
	}

	private GameAssetManager.TextureAsset getNarratorAsset(String narratorName) {
		// The default narrator's path is passed alongside the requested one as the fallback image.
		if (!narratorAssetMap.containsKey(narratorName)) {
			String actualImagePath = Config.ASSET_FOLDER_GUIDED_TASKS
					+ "/narrator_" + narratorName + ".png";
			String defaultImagePath = Config.ASSET_FOLDER_GUIDED_TASKS
					+ "/narrator_" + Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME
					+ ".png";
			GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(actualImagePath,
					defaultImagePath, 0, 0,
					Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH,
					Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT, true);
			narratorAssetMap.put(narratorName, tAsset);
		}
		return narratorAssetMap.get(narratorName);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case NARRATION_CONTAINER:
		case GUE_NARRATION_TXT_BOX:
			Task currentTask = GuidedTaskGroup.getCurrentTask();
			// If the current task handles the tap, the box stays open; otherwise it deactivates
			// and falls through to the empty default.
			if(currentTask != null && currentTask.onDialogBoxTap()) {
				break;
			}
			deactivate();
		default:
			break;
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}

	/**
	 * timeout is in milliseconds and is added to the current time.
	 */
	public void toast(String msg, int timeout) {
		timeoutEnabled = true;
		endTime = System.currentTimeMillis() + timeout;
		setNarrationText(msg);
		activate();
	}

	/**
	 * Arms the deadline without changing the text or the visibility.
	 */
	public void toast(int timeout) {
		timeoutEnabled = true;
		endTime = System.currentTimeMillis() + timeout;
	}

	public void timeoutToast() {
		// Clearing the flag after closing makes later polls do nothing until toast arms it again.
		if (timeoutEnabled && (endTime < System.currentTimeMillis())) {
			deactivate();
			timeoutEnabled = false;
		}
	}

	/**
	 * Closes the box at once, whatever the deadline.
	 */
	public void forceTimeoutToast() {
		deactivate();
		timeoutEnabled = false;
	}

	@Override
	public void checkRequiredAssets() {
		// Asset checks are skipped entirely while the box is hidden.
		if (!visible) {
			return;
		}
		super.checkRequiredAssets();
	}
}
