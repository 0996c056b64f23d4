package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.match3.Animator.Animation;

import java.util.Calendar;

/**
 * An actor that a user move can lock. A userMoveId of -1 means no move holds it.
 */
public abstract class BaseActor extends Image {
	
	protected TextureRegion[] textureFrames;
	protected int textureRows;
	protected int textureColumns;
	protected float textureFPS;
	protected GameAssetManager.TextureAsset textureAsset;
	public int gridIndexI;
	public int gridIndexJ;
	protected boolean hasTextureChanged = true;
	protected Animation animation;

	public int userMoveId = -1;     // Which move currently has a lock on this Actor
	public int userMoveOrder = 0;   // Priority of a move to unlock a locked jewel - Defaults to reinstate in original order
	public boolean isAnimating = false;   // Is the actor animating
	
	public boolean isBlasted = false;
	protected long latestLockedTime = -1; // Last time when actor was locked for a move
	
	
	public abstract String getName();
	
	public BaseActor(int i, int j, int x, int y, int width, int height){
		if(com.draviria.jewelmountain.Config.DEBUG) {
			Gdx.app.log("lowFPS", "new BaseActor" + getClass().getName());
		}
		setGridIndex(i, j);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Frames are equal cells, and pixels left over from the integer division are dropped. Storage
	 * is row-major: with 3 columns, row 1 column 2 lands at index 5.
	 */
	protected void populateTextureFrames(int rows, int columns) {
		int index = 0;
		TextureRegion[][] tmp = textureAsset.getTextureRegion().split(
				textureAsset.getTextureRegion().getRegionWidth() / columns,
				textureAsset.getTextureRegion().getRegionHeight() / rows);

		textureFrames = new TextureRegion[rows * columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				textureFrames[index++] = tmp[i][j];
			}
		}
	}
	
	public void setGridIndex(int indexI, int indexJ) {
		gridIndexI = indexI;
		gridIndexJ = indexJ;
	}

	public void dispose() {
	}
	
	/**
	 * 
	 * @param userMoveId
	 * @param prioritize  :  If you prioritize, then you respect the moveOrder in UserMove list.
	 * @param willAnimate
	 * @return true if the lock was acquired
	 */
	public boolean getLock(int userMoveId, boolean prioritize, boolean willAnimate) {
		
		// Succeeds only when the actor is not animating and is free or already held by this move.
		// Re-locking by the same move succeeds and refreshes latestLockedTime.
		if(isAnimating == true || (hasLock(-1) == false && hasLock(userMoveId) == false)) return false;
		
		latestLockedTime = Calendar.getInstance().getTimeInMillis();
		
		if(this.userMoveId == userMoveId) {
			// Already locked by this move
		}
		
		this.userMoveId = userMoveId;
		incrementUserMoveCount();
		
		// Once set, releaseLock, hasLock and canUse all refuse until isAnimating is cleared.
		// forceReleaseAllLocks clears it.
		if(willAnimate == true) {
			isAnimating = true;
		}
		
		// Without prioritize, userMoveOrder keeps whatever value it had.
		if(prioritize){
			this.userMoveOrder = UserMove.getUserMoveMaxOrder(userMoveId);
		}
		
		return true;
	}
	
	public void incrementUserMoveCount() {
	}
	
	/**
	 * Unlike releaseLock, this also clears the animation flag and the lock time.
	 */
	protected void forceReleaseAllLocks(){
		Gdx.app.log(getClass().toString(),"Force unlocking gavity actor at: (" + this.gridIndexI + ", " + this.gridIndexJ + ")" + " UserMove: " + this.userMoveId);
		this.latestLockedTime = -1;
		// This is a last resort to allow game to continue
		isAnimating = false;
		this.userMoveId = -1;
		this.userMoveOrder = 0;
	}
	
	public boolean releaseLock(int moveId) {
		
		// Leaves latestLockedTime untouched.
		if(isAnimating == true || hasLock(moveId) == false) return false;		
		
		userMoveId = -1;
		userMoveOrder = 0;
		
		return true;
	}
	
	public boolean hasLock(int moveId) {
		return (isAnimating == false && userMoveId == moveId);
	}
	
	/**
	 * 
	 * hasLock() still works when a parallel animation is in progress, and is used for unlocking of locks after the animation completes.
	 * canUse() on the other hand will return false, when an animation is in progress, and should be used prior to performing any 
	 * operation.
	 * 
	 * @param moveId
	 * @return
	 */
	public boolean canUse(int moveId) {
		return (isAnimating == false && (userMoveId == moveId || userMoveId == -1));
	}
	
	public boolean showExplosionValid(int uMoveId) {
		return false;
	}

	public boolean showMatchValid(int uMoveId) {
		return false;
	}
}
