/*
 * Plays a list of AnimationAction steps one after another on a scene2d Group for the match-3
 * board. The constructor starts the first step. playAnimation dispatches on the step's type to a
 * helper that attaches an action, sprite, particle emitter or label, then advances
 * animationCounter. Helpers pass this object to their animations as the callback target. onFinish
 * clears the step's gravity actor, then plays the next step or tells the AnimationDaemon the list
 * is done, while completed detaches a finished action's target.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.BombActor;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelActor;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.MiniGame;
import com.draviria.match3.ParticleAnimationAsset;
import com.draviria.match3.TextureAssetGroupResolver;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.JewelSprite;

import java.util.ArrayList;
import java.util.List;

class Animator implements AnimationTasks, OnActionCompleted
{
	private Group group;
	private List<AnimationAction> actionList;//list of animations to playback
	/**
	 * After playAnimation runs, this holds the index of the next step to play, not the one in
	 * progress; onFinish compares it with the list size to choose between playing more and
	 * reporting completion.
	 */
	private int animationCounter = 0;//currently playing animation's index
	private AnimationDaemon animationDaemon;
	/**
	 * Passed unchanged to GravityAnimation; nothing else here reads it.
	 */
	private int msgIndex = 0;
	/**
	 * Milliseconds; only the five-argument constructor sets it, otherwise it stays 0, so WAIT
	 * steps take no time and gravity tweens receive 0.
	 */
	private int delay ;
	/**
	 * Replaced by playAnimation with each step's actor, so onFinish clears the actor of the step
	 * just played.
	 */
	private GravityActor gravityActor;
	
	/**
	 * Starts the first step at once, so the group and daemon must be ready before construction; an
	 * empty list fails on get(0).
	 */
	public Animator(Group group, List<AnimationAction> actionList, AnimationDaemon animationDaemon, int msgIndex)
	{
		this.group = group;
		this.actionList = actionList;
		this.animationDaemon = animationDaemon;
		this.msgIndex = msgIndex;
		gravityActor = actionList.get(0).getGravityActor();
		
		playAnimation(actionList.get(animationCounter));
	}
	/**
	 * Same as the other constructor but also keeps the delay used by WAIT and GRAVITY_TWEEN steps.
	 */
	public Animator(Group group, List<AnimationAction> actionList, AnimationDaemon animationDaemon, int msgIndex ,int delay)
	{
		this.group = group;
		this.actionList = actionList;
		this.animationDaemon = animationDaemon;
		this.msgIndex = msgIndex;
		this.delay = delay;
		gravityActor = actionList.get(0).getGravityActor();
				if(gravityActor!=null){

				}
		playAnimation(actionList.get(animationCounter));
	}

	/**
	 * Only toCoord is read: the current gravity actor accelerates toward its (i, j) indices, with
	 * this Animator as the callback target.
	 */
	private void playAccTween(Tuple fromCoord, Tuple toCoord,int delay)
	{
		AccelerateAnimation accelerateAnimation = new AccelerateAnimation(toCoord.getI(), toCoord.getJ(), .3f,1.5f, this); 
		gravityActor.action(accelerateAnimation);
	}

	/**
	 * Ignores the coordinates and idles the gravity actor for delay/1000 seconds, e.g. 500 ms
	 * gives 0.5 s, before the callback fires.
	 */
	private void wait(List<Tuple> coordinateList) {
		WaitAnimation wAnim = new WaitAnimation(delay/1000f,this);
		gravityActor.action(wAnim);
	}

	/**
	 * The whole coordinate path, msgIndex and delay go to GravityAnimation, which reports back
	 * through this Animator.
	 */
	private void playGravityTween(List<Tuple> coordinateList)
	{
		GravityAnimation ga = GravityAnimation.$(coordinateList, .0f, this, msgIndex, delay);
		gravityActor.action(ga);
	}
	
	/**
	 * Looks up a sprite sheet keyed by the actor's name plus the action type, e.g. a name of gem
	 * with shake gives gem_shake; when the actor is null or no entry exists, nothing is added.
	 */
	private void playJewelSprite(List<Tuple> coordinateList, String actionType)
	{
		if(gravityActor != null)
		{
			JewelSprite requestedSprite = DbObjectCache.getInstance(JewelSprite.class, gravityActor.getName() + "_" + actionType);
			
			if(requestedSprite != null)
			{
				List<Actor> affectedActors = new ArrayList<Actor>();
				affectedActors.add(gravityActor);
			
				SpriteActor sActor;
				sActor = new SpriteActor(GameAssetManager.TextureAsset.get(requestedSprite.getFilePath(), false), requestedSprite.fps, requestedSprite.frames, requestedSprite.rows, requestedSprite.columns);
				sActor.setAffectedActors(affectedActors, true);//sending true will intimate the sprite to use special animation for certain jewel types
				// Column index j gives x and row index i gives y; the sprite sits on the first
				// coordinate at 50 by 50.
				sActor.x = Util.getXCoordinateFromJewelIndex(coordinateList.get(0).getJ());
				sActor.y = Util.getYCoordinateFromJewelIndex(coordinateList.get(0).getI());
				sActor.width = 50;
				sActor.height = 50;
				sActor.removeOnCompletion();
				sActor.setCompletionListener(this);
				
				group.addActor(sActor);
			}
		}
	}
	/**
	 * The step's gravity actor must be a JewelActor, since its jewel tint colours the rays.
	 */
	private void match(List<Tuple> coordinateList)
	{
		//SparkleAnimation
		Group jewelGridGroup = JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()];
		// Tuples are reused here as pixel pairs: getI holds x and getJ holds y, not grid indices.
		List<Tuple> indicesList = new ArrayList<Tuple>();
		for(int i=0; i<coordinateList.size(); i++)
		{
			int x = Util.getXCoordinateFromTileIndex(coordinateList.get(i).getJ());
			int y = Util.getYCoordinateFromTileIndex(coordinateList.get(i).getI());
			indicesList.add(new Tuple(x ,y));
		}
		
		SpriteActor raysActor;
		raysActor = new SpriteActor(GameAssetLibrary.getRaysAsset(), GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);
		// Offset 28 in each axis from the first tile's pixel origin; the sparkles use the same
		// point so both effects overlap.
		raysActor.x = indicesList.get(0).getI()+ 28;
		raysActor.y = indicesList.get(0).getJ()+ 28;
		raysActor.scaleX =.5f;
		raysActor.scaleY =.5f;
		
		raysActor.setColor(((JewelActor)gravityActor).jewel.tint);
		// Only the rays carry a listener, set to signal at the 0.4 mark of the animation; the
		// sparkles just remove themselves when done.
		raysActor.setFinishCallbackAt(0.4f);
		raysActor.removeOnCompletion();
		raysActor.setCompletionListener(this);
		
		
		//Adding sparkles animation in the match
		Group sparklesActorGroup = TextureAssetGroupResolver.getGroup(jewelGridGroup, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
	
		SpriteActor sparklesActor;//this will present the Sparkles Animation
		sparklesActor = new SpriteActor(GameAssetLibrary.getSparklesAsset(), GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = indicesList.get(0).getI()+ 28;
		sparklesActor.y = indicesList.get(0).getJ()+ 28;
		sparklesActor.scaleX =.5f;
		sparklesActor.scaleY =.5f;
		sparklesActor.removeOnCompletion();
		
		// Both effects go into per-asset groups under the jewel grid's jewel group, not into this
		// Animator's group.
		Group raysActorGroup = TextureAssetGroupResolver.getGroup(jewelGridGroup, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
		raysActorGroup.addActor(raysActor);
		sparklesActorGroup.addActor(sparklesActor);
	}
	private void sprite(List<Tuple> coordinateList)
	{
		//TODO: callback on finish
		//this animation is for lightning bolt powerup, we need to know which actor to call completion listener.
		//if we are vertically or horizontally destroying jewels then call completion listener for first jewel with max rows
		//using temporarily till this problem is solved.
		if(coordinateList.size() == 0)
			return;
		
		List<Actor> affectedActors = new ArrayList<Actor>();
		
		for(int i=0; i<coordinateList.size(); i++)
		{
			// Each coordinate's actor on the shared jewel grid becomes an affected actor, looked
			// up by row i and column j.
			affectedActors.add(JewelGrid.jewelGrid.getGravityActor(coordinateList.get(i).getI(), coordinateList.get(i).getJ()));
		}
		
		if(affectedActors.size() == 0)
			affectedActors = null;
		
		
		
		SpriteActor sActor;
		// Arguments after the texture follow the order used in playJewelSprite: 12 fps, 12 frames,
		// 2 rows, 8 columns; the 500 by 80 strip starts 25 left of the first column's x at y = 0.
		sActor = new SpriteActor(GameAssetManager.TextureAsset.get("powerups/lightning_sprite.png.jm", false), 12, 12, 2, 8);
		// Passing false, unlike the true in playJewelSprite, does not ask for the jewel-type
		// specific animation.
		sActor.setAffectedActors(affectedActors, false);
		sActor.x = (Util.getXCoordinateFromTileIndex(coordinateList.get(0).getJ()) - 25);
		sActor.y = 0;
		sActor.width = 500;
		sActor.height = 80;
		sActor.setCompletionListener(this);
		
		group.addActor(sActor);
	}
	
	private void explode(List<Tuple> coordinateList)
	{
		// Reads the actor at the first coordinate from MiniGame's grid and casts it to BombActor,
		// so that tile must hold a bomb; an id of bomb_super picks the larger explosion.
		GravityActor gActor = MiniGame.game.jewelGrid.getGravityActor(coordinateList.get(0).getI(), coordinateList.get(0).getJ());
		ParticleAnimationAsset pAsset;
		if(((BombActor)gActor).bomb.id.equals("bomb_super")) {
			pAsset = GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION;
		}
		else
			pAsset = GameAssetLibrary.ParticleAnimationAssets.BOMB_EXPLOSION_ANIMATION;
		ParticleEmitterActor explosionActor = new ParticleEmitterActor(pAsset.scriptFile, pAsset.imagesDirectory, pAsset.isAdditive);
		explosionActor.x = Util.getXCoordinateFromTileIndex(coordinateList.get(0).getJ()) + 28;
		explosionActor.y = Util.getYCoordinateFromTileIndex(coordinateList.get(0).getI()) + 28;
		explosionActor.setCompletionListener(this);
		// The callback is asked for at the 0.5 mark rather than at the end of the emitter's run.
		explosionActor.setFinishCallbackAt(0.5f);
		group.addActor(explosionActor);
	}
	
	/**
	 * Same placement and callback as explode, but always uses the super bomb effect without
	 * inspecting the tile.
	 */
	private void superExplode(List<Tuple> coordinateList)
	{
		ParticleEmitterActor explosionActor = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION.scriptFile, 
				GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION.imagesDirectory,
				GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION.isAdditive);
		explosionActor.x = Util.getXCoordinateFromTileIndex(coordinateList.get(0).getJ()) + 28;
		explosionActor.y = Util.getYCoordinateFromTileIndex(coordinateList.get(0).getI()) + 28;
		explosionActor.setCompletionListener(this);
		explosionActor.setFinishCallbackAt(0.5f);
		group.addActor(explosionActor);
	}
	
	/**
	 * The first tuple places the label; the second tuple's i is the multiplier shown, e.g. (3, 0)
	 * prints COMBO X 3.
	 */
	private void combo(List<Tuple> coordinateList)
	{
		int x, y;
		x = Util.getXCoordinateFromTileIndex(coordinateList.get(0).getJ());
		y = Util.getYCoordinateFromTileIndex(coordinateList.get(0).getI());
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24 , CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		Label comboLabel = new Label("COMBO X " + coordinateList.get(1).getI(), lStyle);
		comboLabel.x = x;
		comboLabel.y = y;
		
		// The 50-pixel rise and the fade to transparent run together over one second; only the
		// fade has a listener, so completed removes the label when it ends.
		MoveTo move = MoveTo.$(x, y + 50, 1);
		FadeTo fade = FadeTo.$(0, 1);
		fade.setCompletionListener(this);
		
		comboLabel.action(move);
		comboLabel.action(fade);
		
		group.addActor(comboLabel);
	}
	
	private GameAssetManager.TextureAsset bombMaterializeAsset;
	/**
	 * Builds the asset once and reuses it, but calls load on each request, and materialize
	 * requests it once per tuple.
	 */
	private GameAssetManager.TextureAsset getBombMaterializeAsset() {
		if(bombMaterializeAsset == null) {
			bombMaterializeAsset = GameAssetManager.TextureAsset.get(GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.path,
												GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.originX,
												GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.originY,
												GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.width,
												GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.height,
												GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.checkTransparent);
		}
		bombMaterializeAsset.load();
		return bombMaterializeAsset;
	}
	
	private void materialize(List<Tuple> coordinateList){
		// the last tuple holds the bomb position
		int bombX = coordinateList.get(coordinateList.size() - 1).getI();
		int bombY = coordinateList.get(coordinateList.size() - 1).getJ();
		// Removes the bomb tuple from the step's own list, so the list is one shorter afterwards;
		// running this again on the same list would take another tuple as the bomb.
		coordinateList.remove(coordinateList.size() - 1);
		for(Tuple tuple : coordinateList) {
			SpriteActor bombMaterializeSpriteActor;
			bombMaterializeSpriteActor = new SpriteActor(getBombMaterializeAsset(), GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.fps,
					 										GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.frames,
					 										GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.rows,
					 										GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.columns);
			bombMaterializeSpriteActor.width = 168; //hard coding the size of the materialize animation
			bombMaterializeSpriteActor.height = 168;
			// With 168 pixels the offset is 84 - 28 = 56, which puts the sprite's centre on the
			// tile's pixel origin plus 28, the same point the other effects use.
			float offsetX = (bombMaterializeSpriteActor.width / 2f) - 28f;
			float offsetY = (bombMaterializeSpriteActor.height / 2f) - 28f;
			bombMaterializeSpriteActor.x = Util.getXCoordinateFromTileIndex(tuple.getJ()) - offsetX;
			bombMaterializeSpriteActor.y = Util.getYCoordinateFromTileIndex(tuple.getI()) - offsetY;
			// The sprite is its own listener, so this Animator is not told when these sprites end.
			bombMaterializeSpriteActor.setCompletionListener(bombMaterializeSpriteActor);
			// Tiles other than the bomb's slide to it over 0.4 s, decelerating, while fading out;
			// the sprite on the bomb's tile stays put.
			if(tuple.getI() != bombX || tuple.getJ() != bombY){
				MoveTo moveTo = MoveTo.$(Util.getXCoordinateFromTileIndex(bombY) - offsetX, Util.getYCoordinateFromTileIndex(bombX) - offsetY, .4f);
				moveTo.setInterpolator(DecelerateInterpolator.$(.2f));
				FadeOut fadeOut = FadeOut.$(.4f);
				bombMaterializeSpriteActor.action(Parallel.$(moveTo, fadeOut));
			}
			group.addActor(bombMaterializeSpriteActor);
		}
	}
	
	/**
	 * Dispatch only starts the step's animations; the counter is bumped afterwards so a later
	 * onFinish finds the following step.
	 */
	private void playAnimation(AnimationAction animAction)
	{
		GravityActor gravityActor = animAction.getGravityActor();
		this.gravityActor = gravityActor;
		
		if(Config.DEBUG) Gdx.app.log("lowFPS", "playAnimation: " + animAction.getAnimationType().toString());
		
		switch(animAction.getAnimationType())
		{
			case ACC_TWEEN:
				playAccTween(animAction.getCoordinateList().get(0) , animAction.getCoordinateList().get(1),delay);
				break;
			case GRAVITY_TWEEN:
				playGravityTween(animAction.getCoordinateList());
				break;
				
			case SHAKE:
				playJewelSprite(animAction.getCoordinateList(), "shake");
				break;
			case HINT:
				playJewelSprite(animAction.getCoordinateList(), "hint");
				break;	
			case MATCH:
				match(animAction.getCoordinateList());
				break;
			case SPRITE:
				sprite(animAction.getCoordinateList());
				break;
			case EXPLODE:
				explode(animAction.getCoordinateList());
				break;
			case SUPER_EXPLODE:
				superExplode(animAction.getCoordinateList());
				break;
			case COMBO:
				combo(animAction.getCoordinateList());
				break;
			case WAIT:
				wait(animAction.getCoordinateList());
				break;
			case MATERIALIZE:
				materialize(animAction.getCoordinateList());
			default:
				//not supposed to be here
			break;
		}
		
		animationCounter++;
	}

	@Override
	public void onFinish() {
		if(Config.DEBUG) Gdx.app.log("lowFPS", "playAnimation: onfinish");
		if(gravityActor != null){
			gravityActor.clearActions();
			gravityActor.isAnimating = false;
		}
		if(animationCounter < actionList.size())
			playAnimation(actionList.get(animationCounter));
		else
			animationDaemon.playedAnimationMessage();		
	}
	@Override
	public void onHalfFinish() {
		
	}
	@Override
	public void completed(Action action) {
		if(Config.DEBUG) Gdx.app.log("lowFPS", "playAnimation: completed");
		action.getTarget().parent.removeActor(action.getTarget());
	}
}
