package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.match3.Animator.AnimationAction;
import com.draviria.match3.Animator.AnimationBuffer;
import com.draviria.match3.Animator.AnimationType;
import com.draviria.match3.db.Jewel;

import java.util.ArrayList;
import java.util.List;

/**
 * The normal jewel piece: its jewel's image and tint. A highlighted or special jewel is drawn over
 * a glow of its tint.
 */
public class JewelActor extends GravityActor {

	/** Shared by every jewel; disposeOnFinish drops it. */
	private static GameAssetManager.TextureAsset glowAsset;

	public Jewel jewel;
	/** Set while the jewel is part of a match that is being cleared. */
	public boolean matched = false;
	protected boolean highlighted = false;
	protected Color tintColor;

	public JewelActor(int userMoveId, Jewel jewel, int i, int j, boolean isSpecial) {
		super(userMoveId, jewel.id, i, j);
		this.jewel = jewel;
		this.isSpecial = isSpecial;
		tint = jewel.tint;
		tintColor = Util.getColorFromString(tint);
		textureAsset = jewel.getTextureAsset();
		// the jewel image is a single frame; a tap holds it for 2 frame times (GravityActor.draw)
		textureRows = 1;
		textureColumns = 1;
		textureFPS = 10;
		if (isSpecial)
			loadGlowAsset();
	}

	private static void loadGlowAsset() {
		if (glowAsset == null) {
			glowAsset = GameAssetManager.TextureAsset.get(Jewel.getGlowAssetPath(), false);
			glowAsset.load();
		}
	}

	@Override
	public Jewel getJewel() {
		return jewel;
	}

	public void highlight(int userMoveId) {
		loadGlowAsset();
		highlighted = true;
	}

	public void unhighlight() {
		highlighted = false;
	}

	/**
	 * Queues the jewel's hint sprite for the move.
	 */
	@Override
	public void playHintAnimation(int userMoveId) {
		List<Tuple> cell = new ArrayList<Tuple>();
		cell.add(new Tuple(gridIndexI, gridIndexJ));
		List<AnimationAction> actions = new ArrayList<AnimationAction>();
		actions.add(new AnimationAction(this, AnimationType.HINT, cell));
		AnimationBuffer.queue(userMoveId, actions, 0);
	}

	@Override
	public boolean showMatchValid(int uMoveId) {
		return matched && !isAnimating;
	}

	@Override
	public void unsetMatchedJewel() {
		matched = false;
	}

	/**
	 * Takes the jewel off the board; adding it to its group again brings it back (shuffle).
	 */
	@Override
	public void playDisappearAnimation(JewelGrid jewelGrid, boolean playRotateAnimation) {
		disappeared = true;
		highlighted = false;
		markToRemove(true);
	}

	/**
	 * Flies the collected jewel to the special-jewel counter of the HUD, which then counts it.
	 */
	@Override
	public void collect(int userMoveId) {
		touchable = false;
		highlighted = false;
		Tuple counter = MiniGame.game.hud.getJewelCounterCoordinates();
		action(MoveTo.$(counter.getI(), counter.getJ(), 1f).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				MiniGame.game.hud.bumpSpecialJewelCounter(1);
				MiniGame.game.hud.decreaseRemainingJewelCount(1);
				Hud.increaseJewelCount();
				markToRemove(true);
			}
		}));
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if ((highlighted || isSpecial) && glowAsset != null && glowAsset.isLoaded()) {
			batch.setColor(tintColor);
			batch.draw(glowAsset.getTextureRegion(), x, y, width, height);
		}
		super.draw(batch, parentAlpha);
	}

	public static void disposeOnFinish() {
		glowAsset = null;
	}
}
