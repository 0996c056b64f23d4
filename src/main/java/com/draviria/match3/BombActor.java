/*
 * A bomb piece on the match-3 grid that loads its sprite sheet from its bomb id and carries a
 * looping fuse particle emitter. The fuse lives in the misc group rather than as a child actor, so
 * draw keeps moving it onto the bomb and every removal path takes it off by hand. Double-click
 * checks the move with canBlast, locks and marks the bomb and its tile as blasted, then calls
 * checkAndExplodeBomb to switch the grid into its bomb-explode state. A bomb hit by another
 * explosion can be held as waiting: it plays a wait animation until explodeBomb clears the flag
 * and marks it blasted.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.AnimationBuffer;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.db.BombSprite;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgBomb;

public class BombActor extends GravityActor
{
	/**
	 * Bomb record; its id is the actor's name and, with "_self" appended, the key for its sprite.
	 */
	public MgBomb			bomb;
        public BombSprite       bombSprite;
	public int				order			= 0;
	/**
	 * While true, playDisappearAnimation keeps the bomb on the grid unless forced, and
	 * canExplodeWaitingBomb can report it ready once it stops animating.
	 */
	public boolean			waiting			= false;
        
        /**
         * Added to the misc group, not to this actor, so checkAndExplodeBomb,
         * playDisappearAnimation, reactToExplosion and explodeBomb each remove it there.
         */
        protected ParticleEmitterActor bombFuse;

	public BombActor(int mainMoveId, MgBomb blockedBomb, int row, int col)
	{
		super(mainMoveId, blockedBomb.id, row, col);
		bomb = blockedBomb;
                
                // sprite is looked up by the bomb id with the "_self" suffix
                bombSprite = DbObjectCache.getInstance(BombSprite.class, bomb.id + "_self");
                // The sheet is flagged blocking and in-disposable for every asset scope before
                // loading; cacheBombSprites loads sheets the same way.
                textureAsset = GameAssetManager.TextureAsset.get(bombSprite.getFilePath(), false);
                textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
                textureAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
                textureAsset.load();
                
                // Sheet layout and frame rate come from the sprite record and are copied into the
                // inherited animation fields.
                textureRows = bombSprite.rows;
                textureColumns = bombSprite.columns;
                textureFPS = bombSprite.fps;
                
                    bombFuse = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.BOMB_FUSE_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.BOMB_FUSE_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.BOMB_FUSE_ANIMATION.isAdditive);
                    bombFuse.loop();
                    MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(bombFuse);

	}
	
	private Tuple getFuseCoordinates()
	{
		// Fixed offset from the bomb's position, truncated to int, with y lowered by 2 more: a
		// bomb at (100, 200) puts the fuse at (147, 245).
		int fuseX = (int) ((x + 47.6));
		int fuseY = (int) ((y + 47.6))-2;
		return new Tuple(fuseX, fuseY);
	}

	@Override
	public String getName()
	{
		return bomb.id;
	}

	@Override
	public void doubleClick() 
	{
		// No tile under the bomb means the double-click is ignored.
		Match3TileActor tActor = JewelGrid.jewelGrid.getTile(gridIndexI, gridIndexJ);
		if(tActor == null)
			return;
		if (tActor.movesJewel()) 
		{
			// A user move is registered before the validity check and removed again in the else
			// branch, so a rejected blast leaves no move behind.
			int userMoveId = UserMove.addNewUserMove(this.getClass().toString());

			JewelGridConstants.swapType swapType = JewelGrid.jewelGrid
					.canBlast(userMoveId, gridIndexI, gridIndexJ, JewelGridConstants.Direction.NO_DIRECTION, true);
			if (swapType == JewelGridConstants.swapType.VALID) 
			{
				getLock(userMoveId, false, false);
				// set the jewel to blasted
                tActor.getLock(userMoveId, false, false);
                tActor.isBlasted = true;
                this.isBlasted = true;
                this.getLock(userMoveId, false, false);
				// Both the tile and the bomb are flagged blasted before this call, so the explode
				// state sees them as already blasted.
				checkAndExplodeBomb(JewelGrid.jewelGrid, userMoveId);
			  // force speak text
	                if(KiwiGame.uiStage.guidedTaskGroup.narrationContainer.timeoutEnabled)
	                    KiwiGame.uiStage.guidedTaskGroup.narrationContainer.forceTimeoutToast();
		// notify quest data
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.BOMB, WidgetActivity.EXPLODE);
			}
			else
			{
				UserMove.removeUserMove(userMoveId);
			}
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float alpha)
	{
		// Recomputed on every frame so the fuse follows the bomb as it falls or moves.
		bombFuse.x = this.getFuseCoordinates().getI();
		bombFuse.y = this.getFuseCoordinates().getJ();
		super.draw(batch, alpha);
	}
	

	@Override
	public boolean checkAndExplodeBomb(JewelGrid jewelGrid, int userMoveId)
	{
		
		boolean retValue = false;
		// The fuse is removed even when the bomb is still animating. Only a bomb that is not
		// animating advances the grid to STATE_BOMB_EXPLODE and returns true.
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		if (!isAnimating)
		{
			if (Config.DEBUG)
				Gdx.app.log(this.getClass().getName(), "Post swap action: found bomb, playing match animation and return" + userMoveId);
			jewelGrid.nextOperation(userMoveId,
					JewelGrid.State.STATE_BOMB_EXPLODE);
			retValue = true;
		}
		return retValue;
	}

	@Override
	public void playDisappearAnimation(JewelGrid jewelGrid, boolean forceDisappear) 
	{
		disappeared = true;
		// disappeared is set in every case, but the actor is removed only when it is blasted,
		// still animating and not waiting, or when forced, as the celebration sweep does.
		if ((isBlasted && isAnimating  && !waiting )
				|| forceDisappear)
		{
			jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()]
					.removeActor(this);
			MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);

		}
	}

	@Override
	public boolean showExplosionValid(int uMoveId)
	{
		return !isAnimating;
	}

	@Override
	public void reactToExplosion(int userMoveId)
	{
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		if (waiting)
		{
			// A waiting bomb stays on the grid and plays the wait animation, with 500 passed as
			// its timing argument; otherwise it is removed at once.
			AnimationBuffer.playBombWaitAnimation(this, userMoveId, 500);
		}
		else
			MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(this);
	}

	@Override
	public boolean canExplodeWaitingBomb(int userMoveId)
	{
		return waiting && !isAnimating;
	}

	@Override
	public void explodeBomb(int userMoveId)
	{
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		getLock(userMoveId, false, false);

		// Clearing waiting lets a later playDisappearAnimation remove the bomb once it is blasted
		// and animating.
		waiting = false;
		isBlasted = true;
	}
	
	@Override
	public void flyOff()
	{
		super.flyOff();
		float slope = getFlyOffSlope();
		// The angle is the absolute value of atan(slope), so the fuse always moves left and up
		// whatever the slope's sign. For slope 1 the angle is 45°, giving about 0.707 ×
		// FlyOffDistance on each axis.
		float finalX = bombFuse.x
					- (float)(FlyOffDistance * Math.cos(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(slope))))));
		float finalY = bombFuse.y
				+ (float)(FlyOffDistance * Math.sin(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(slope))))));
		float delay = getDelay();
		bombFuse.rotation = 0.0f;
		// Each cycle turns +10, -20, +10 degrees over 0.2 s and ends at its starting angle, so the
		// shake doesn't drift.
		Forever shake = Forever.$(Sequence.$(RotateBy.$(10,0.05f),RotateBy.$(-20,0.1f),RotateBy.$(10,0.05f)));
		bombFuse.action(shake);
		// After delay + 1 seconds, the fuse turns to the bomb's rotation and moves to the target
		// over 1 s, both at once, while the endless shake keeps running.
		bombFuse.action(Sequence.$(Delay.$(delay+1), Parallel.$(RotateTo.$(getRotation(), 1f),MoveTo.$(finalX, finalY, 1f))));
	}
	
        public static void cacheBombSprites(){
            // Loads the two bomb sprite sheets ahead of time, with the same asset flags the
            // constructor uses.
            String assetPaths[] = {"bombs/sprites/self/bomb_super_self.png.jm", "bombs/sprites/self/bomb_simple_self.png.jm"};
            for(String path : assetPaths){
                GameAssetManager.TextureAsset tx = GameAssetManager.TextureAsset.get(path, false);
                tx.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
                tx.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
                tx.load();
            } 
        }
        
}
