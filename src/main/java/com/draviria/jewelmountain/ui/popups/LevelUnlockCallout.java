/*
 * Shows a map callout for one minigame level with its puzzle number, name, high score, earned
 * stars and a go button carrying the level's energy cost. The constructor reads that cost from the
 * cached MgLevel record, then initialize builds the go button inside a group and greys it out and
 * blocks touches if the level is locked. Clicking go either opens the energy shortage popup or
 * plays a short scale sequence. When that sequence finishes, completed clears the callouts, starts
 * the minigame and restores the button, while animationActive blocks clicks until then.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.FloatingTextV2;
import com.draviria.jewelmountain.ui.common.TextAnimationListener;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.Util;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgLevel;

public class LevelUnlockCallout extends Callout implements IClickListener,
	TextAnimationListener, OnActionCompleted {
	public static final String CALLOUT_BACKGROUND = "levelcalloutbg";
	public static final String ENERGY_REQUIRED_LEVEL = "energyrequired";
	public static final String LEVEL_LABEL = "levelid";
	public static final String LEVEL_NAME_LABEL = "levelname";
	/**
	 * Star image cells in order; updateExp walks at most these three.
	 */
	public static final String[] STAR_LABEL = { "star1", "star2", "star3" };
	/**
	 * Created in initialize, which the constructor calls, so lock and unlock can rely on it being
	 * set.
	 */
	GenericTable unlockgoButton;
	/**
	 * True from an accepted go click until completed handles the sequence; click returns early
	 * while it is set.
	 */
	boolean animationActive = false;
	/**
	 * Holds the go button, so one touchable flag disables the whole button and the scale sequence
	 * runs on it.
	 */
	private Group unlockTabgroup = new Group();
	 protected MinigameLevel mglevel;
	 /**
	  * Energy cost of the level, shown on the go button and compared with the user's energy before
	  * starting.
	  */
	 private int quantity;
	

	public LevelUnlockCallout(Skin skin, FileHandle layout, MinigameLevel mglevel) {
		super(skin, layout);
		unlockTabgroup.y = 0;
		unlockTabgroup.x = 0;
		this.add(unlockTabgroup).padTop(25).padLeft(2);
		this.mglevel = mglevel;
		// The cost is looked up by the level's id in the MgLevel cache.
		quantity = DbObjectCache.getInstance(MgLevel.class, mglevel.id).energy;
		setListener(this);
		initialize();
	}
	
	/**
	 * Disabling touches on the group stops go clicks, and the gray tint shows the locked state.
	 */
	public void lock(){
		unlockTabgroup.touchable = false;
		unlockgoButton.setColor(Color.GRAY);
	}
	
	public void unlock(){
		unlockTabgroup.touchable = true;
		unlockgoButton.setColor(Color.WHITE);
	}

	/**
	 * Builds the go button from its layout, fills the labels and picks the locked or unlocked
	 * look; level id 5, for example, gives "PUZZLE 5:".
	 */
	public void initialize() {
		
		unlockgoButton = new GenericTable( KiwiGame.getHudSkin(), Gdx
				.files
				.internal("ui/callouts/level_unlocked/unlockgoButtonLayout"),
				"UnlockGoButtonTab", 0, 0);
		
		unlockTabgroup.addActor(unlockgoButton);
		unlockgoButton.setListener(this);
		
		replaceLabel(LEVEL_LABEL, "PUZZLE " +  mglevel.id +":");
		replaceLabel(LEVEL_NAME_LABEL, mglevel.name);
		unlockgoButton.replaceLabel(ENERGY_REQUIRED_LEVEL, quantity);
		formatText();
		if (mglevel.isLocked()) {
			lock();
		} else {
			unlock();
		}
	}
	
	/**
	 * Expects the layout cells "highscore" and "highscore_text" to hold Labels, since both are
	 * cast directly.
	 */
	protected void formatText(){
		 ((Label)getCell("highscore").getWidget()).setColor(Config.MAP_CALLOUT_HIGHSCORE_COLOR);
		 ((Label)getCell("highscore_text").getWidget()).setColor(Config.MAP_CALLOUT_HIGHSCORE_COLOR);
		
	}
	
	public void updateHighscore(){
		Label highscore = (Label) getCell("highscore").getWidget();
		// The high score is formatted by Util.integerToCSV before it is shown.
		highscore.setText(Util.integerToCSV(mglevel.getHighscore()));
	}
	
	/**
	 * Shows the first min(level, 3) star images, so 2 shows star1 and star2, 7 shows all three and
	 * 0 or less shows none; stars are never hidden here.
	 */
	public void updateExp(int level) {
		for (int i = 0; i < STAR_LABEL.length && i < level; i++) {
			Cell cell = getCell(STAR_LABEL[i]);
			if(cell!=null && cell.getWidget() instanceof Image ) {
				 ((Image)cell.getWidget()).visible = true;
			}
		}
	}
	
		@Override
	public void click(WidgetId widgetId) {
		// The callout is marked opened even when the click is then ignored.
		KiwiGame.draggableMapStage.setCalloutOpened(true);
		if (animationActive) {
			return;
		}
		// Every click that gets past the animation guard is reported to quests, including close
		// and unknown widgets.
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId,
				WidgetActivity.CLICK);
		switch (widgetId) {
		case LEVEL_UNLOCKED_GO_BUTTON:
			if (com.draviria.match3.Config.DEBUG)
				Gdx.app.log(this.getClass().getName(),
						"Starting minigame from chapter menu");
			
			int energyCount = User.getResourceCount(DbResource.Resource.ENERGY);
			// A forced guided quest skips the energy check; with a cost of 5, 3 energy and no
			// forced quest, the shortage popup opens and nothing animates.
			if (GuidedTaskGroup.getForcedQuestId() == null && energyCount < quantity) {
				JamPopupLayout.show(null, DbResource.Resource.ENERGY, quantity,
						JamPopupLayout.JamPopupSourceLayout.MINIGAME_LEVEL_PLAY_REQ,
						null, null);
			} else {

			// the minigame is started once this sequence completes
			unlockTabgroup.action(Sequence.$(
					ScaleTo.$(0.9f, 1.0f, .1f))
					.setCompletionListener(this));
			
			// The button id stays in deactivateGUEactivateButtons until completed removes it and
			// reactivates the button.
			unlockgoButton.deactivateButton("level_unlocked_go_button");
			deactivateGUEactivateButtons.add("level_unlocked_go_button");

			SoundManager.play(SoundConfig.SoundName.ENERGYDEPLETED);

			// Set after the sequence starts so that repeated clicks return early until completed
			// clears it.
			animationActive = true;
			}

			break;

		case LEVEL_UNLOCKED_CLOSE_BUTTON:
			// Close only marks the callout for removal.
			markToRemove(true);
			break;
		default:

			break;
		}
	}
	
	
	private void FloatingtextAnimation(String text) {

		// Add a ticker label flying up from the callout
		FloatingTextV2 floatingText = new FloatingTextV2(text,
				KiwiGame.getHudSkin(), this,
				"layouts/hud/flyingenergydeduction");

		// Aligns the text's right edge with the callout's right edge and places it 37 units above
		// the callout's y.
		floatingText.x = (x + width)	- floatingText.width;
		floatingText.y = y+37;
		
		// The text ends 70 units straight above its start.
		floatingText.setTerminationPoint(new Vector2(floatingText.x, floatingText.y + 70));

		KiwiGame.uiStage.getDooberGroup().addActor(floatingText);

		// Start animation listener on this
		floatingText.startAnimation();
		
	}

	/**
	 * After completing the text animation start the fade out animation
	 */
	@Override
	public void onCompleteTextAction() {
		
		// Called back when the floating text ends, and fades the map stage out over 0.3 seconds
		// with this callout passed in.
		KiwiGame.draggableMapStage.fadeOut(0.3f, this);
	
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void completed(Action action) {
		
		// Only the go-click Sequence is handled; the reset scale below is not a Sequence and has
		// no listener set.
		if (action instanceof Sequence) {
			CalloutManager.clearAllCallouts();
    		// The minigame is started by the level number, while the cost was looked up by id.
    		KiwiGame.startMinigame(mglevel.level);
    		unlockgoButton.activateButton("level_unlocked_go_button");
    		deactivateGUEactivateButtons.remove("level_unlocked_go_button");
    		// A zero-duration scale restores full size right away.
    		unlockTabgroup.action(ScaleTo.$(1.0f, 1.0f, 0f));
			animationActive =  false; 
			
		}
		
	}

	@Override
	public void focus() {
		
		
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}

}
