/*
 * Shuffles the board through static shared state, with one shuffle in use at a time. prepare
 * freezes touch, then collects every piece column by column from the bottom row up and tries to
 * lock it for the move. It leaves a placeholder in each cell, refills the grid, and flags the new
 * pieces with markToRemove(true). On each call 100 ms or more after the last step,
 * throttleAnimation plays disappear and match effects for the next column of old pieces, setting
 * finished once none remain. addBombs moves each old bomb onto a random cell that held a non-bomb
 * piece. conclude restores the pieces, releases locks, resets state and unfreezes touch.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.match3.Animator.SpriteActor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class GridShuffler{
	/**
	 * Every piece in collection order. addBombs draws target cells from it, and only reset or
	 * disposeOnFinish empties it.
	 */
	private static List<GravityActor> intialGravityActorList;
	/**
	 * The same pieces, consumed from the front by throttleAnimation. Because they were collected
	 * column by column, entries that share a column sit next to each other.
	 */
	private static List<GravityActor> gravityActorBackingList;
	private static List<BombActor> bombList;
	
	private static int shuffleAttempts =0;
	
	/**
	 * When throttleAnimation last handled a column, in milliseconds.
	 */
	protected static long lastTickTime = 0;
	/**
	 * Move id used for locking and releasing; reset sets it to -1.
	 */
	protected static int UserMoveId;
	protected static boolean finished = false;
	/**
	 * Set by a successful prepare and cleared by reset; while it is set, prepare does nothing.
	 */
	protected static boolean inUse = false;
	
	protected static List<GravityActor> getIntialGravityActorList() {
		if ( intialGravityActorList == null )
			intialGravityActorList = new ArrayList<GravityActor>();
		return intialGravityActorList;
	}
	
	protected static List<GravityActor> getGravityActorBackingList() {
		if ( gravityActorBackingList == null)
			gravityActorBackingList = new ArrayList<GravityActor>();
		return gravityActorBackingList;
	}
	
	protected static List<BombActor> getBombList() {
		if ( bombList == null)
			bombList = new ArrayList<BombActor>();
		return bombList;
	}
	
	public static boolean isActive() {
		return inUse;
	}
	
	public static boolean prepare(int userMoveId) {
		boolean prepared = false;
		// Returns false if a shuffle is already in use or the board holds no pieces.
		if( !inUse ) {
			GravityActor gravityActor;
			reset();
			
			GridShuffler.UserMoveId = userMoveId;
			MiniGame.game.FreezeTouch();
			for ( int j=0; j<MiniGame.getJewelGrid().columns ; j++) {
				for(int i=MiniGame.getJewelGrid().rows-1 ; i>=0 ; i--) {
					gravityActor = MiniGame.getJewelGrid().getGravityActor(i, j);
					if ( gravityActor != null) {
						// Every piece is listed whether or not getLock succeeds.
						if(gravityActor.getLock(userMoveId, false, false)) {}
						getIntialGravityActorList().add(gravityActor);
						getGravityActorBackingList().add(gravityActor);
						if ( gravityActor instanceof BombActor )
							getBombList().add((BombActor)gravityActor);
					}
				}
			}
			
			int row, column;
			if ( getIntialGravityActorList().size() != 0 ) {
				for ( int i=0; i< gravityActorBackingList.size(); i++) {
					row = gravityActorBackingList.get(i).gridIndexI;
					column = gravityActorBackingList.get(i).gridIndexJ;
					
					// Each old cell gets a placeholder and loses its actor before populateGrid
					// runs.
					MiniGame.getJewelGrid().getBlock(row, column).insertDummyGravityActor();
					MiniGame.getJewelGrid().getBlock(row, column).unSetGravityActor();
				}
				
				MiniGame.getJewelGrid().populateGrid(UserMoveId);
				
				for ( int j=0; j<MiniGame.getJewelGrid().columns ; j++) {
					for(int i=MiniGame.getJewelGrid().rows-1 ; i>=0 ; i--) {
						gravityActor = MiniGame.getJewelGrid().getGravityActor(i, j);
						if ( gravityActor != null) {
							gravityActor.markToRemove(true);
						}
					}
				}
				
				inUse = true;
				lastTickTime = Calendar.getInstance().getTimeInMillis();
				prepared = true;
			}
		}
		return prepared;
	}
	
	protected void clearLocks() {
		
	}
	
	public static void addBombs() {
		int i, row, column, b;
		
		Gdx.app.log("PoewrupShuffler", "Bombs found: " + GridShuffler.getBombList().size());
		List<Integer> usedIndices = new ArrayList<Integer>();
		
		// Each bomb needs its own non-bomb cell, so the retry loop ends only if at least as many
		// non-bomb pieces as bombs were collected.
		for ( b = 0; b<getBombList().size(); b++) {
			Random random = new Random();
			i = random.nextInt(getIntialGravityActorList().size());
			
			// Retries until it lands on a cell that held a non-bomb piece and has no bomb yet.
			while (getIntialGravityActorList().get(i) instanceof BombActor || usedIndices.contains(i)) {
				i = random.nextInt(getIntialGravityActorList().size());
			}
			usedIndices.add(i);
			
			row = getIntialGravityActorList().get(i).gridIndexI;
			column = getIntialGravityActorList().get(i).gridIndexJ;
			BombActor bombActor = getBombList().get(b);
			
			// Whatever actor the chosen cell holds now is replaced by the bomb.
			MiniGame.getJewelGrid().blocks[row][column].unSetGravityActor();
			MiniGame.getJewelGrid().blocks[row][column].setGravityActor(bombActor);
			Gdx.app.log("PowerupShuffler", "Adding bomb at: (" + row + ", " + column + ")");
		}
	}

	
	protected static void reset() {
		shuffleAttempts = 0;
		getIntialGravityActorList().clear();
		getGravityActorBackingList().clear();
		getBombList().clear();
		// Locks are released under the current UserMoveId, which is then set to -1.
		for ( int j=0; j<MiniGame.getJewelGrid().columns ; j++) {
			for(int i=MiniGame.getJewelGrid().rows-1 ; i>=0 ; i--) {
				GravityActor gravityActor = MiniGame.getJewelGrid().getGravityActor(i, j);
				if ( gravityActor != null )
					gravityActor.releaseLock(UserMoveId);
			}
		}
		UserMoveId = -1;
		finished = false;
		inUse = false;
	}
	
	public static void conclude() {
		for ( int j=0; j<MiniGame.getJewelGrid().columns ; j++) {
			for(int i=MiniGame.getJewelGrid().rows-1 ; i>=0 ; i--) {
				GravityActor gravityActor = MiniGame.getJewelGrid().getGravityActor(i, j);
				if ( gravityActor != null ) {
					// For each occupied cell: drop the placeholder, release the lock, clear the
					// removal flag and re-add the actor to the jewel group. reset then releases
					// again under the same id before clearing it.
					MiniGame.getJewelGrid().getBlock(i, j).removeDummyActor();
					gravityActor.releaseLock(UserMoveId);
					gravityActor.markToRemove(false);
					MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(gravityActor);
				}
			}
		}
		reset();
		MiniGame.game.UnFreezeTouch();
	}
	
	protected static void playMatchAnimation(int row, int column, String tint) {
		
		// Rays and sparkles sit at half scale, 28 pixels into the tile, in per-texture groups
		// under the misc group, and remove themselves on completion. Only the rays take the tint.
		Group parentGroup = MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()];
		Group raysActorGroup = TextureAssetGroupResolver.getGroup(parentGroup, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
		
		SpriteActor raysActor = new SpriteActor (GameAssetLibrary.getRaysAsset(), GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);
		raysActor.x = Util.getXCoordinateFromTileIndex(column) + 28;
		raysActor.y = Util.getYCoordinateFromTileIndex(row) + 28;
		raysActor.scaleX = 0.5f;
		raysActor.scaleY = 0.5f;
		raysActor.setColor(tint);
		raysActor.removeOnCompletion();
		
		Group sparklesActorGroup = TextureAssetGroupResolver.getGroup(parentGroup, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		SpriteActor sparklesActor = new SpriteActor (GameAssetLibrary.getSparklesAsset(), GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = Util.getXCoordinateFromTileIndex(column) + 28;
		sparklesActor.y = Util.getYCoordinateFromTileIndex(row) + 28;
		sparklesActor.scaleX = 0.5f;
		sparklesActor.scaleY = 0.5f;
		sparklesActor.removeOnCompletion();
		
		raysActorGroup.addActor(raysActor);
		sparklesActorGroup.addActor(sparklesActor);
	}
	
	public static void throttleAnimation() {
		// At most one step every 100 ms. Each step removes the leading entries that share the
		// first entry's column; for example, an 8-row column yields up to 8 pieces in one step.
		if ( ( (Calendar.getInstance().getTimeInMillis() - lastTickTime) >= 100)) {
			if ( getGravityActorBackingList().size() != 0) {
				int currentColumn = getGravityActorBackingList().get(0).gridIndexJ;
				while ( getGravityActorBackingList().get(0).gridIndexJ == currentColumn) {
					GravityActor gravityActor = getGravityActorBackingList().remove(0);
					
					Block block = MiniGame.getJewelGrid().getBlock(gravityActor.gridIndexI, gravityActor.gridIndexJ);
					block.removeDummyActor();
					// The cell's placeholder is rebuilt from the block's current gravity actor.
					block.insertDummyGravityActor(block.gravityActor);
					gravityActor.playDisappearAnimation(MiniGame.getJewelGrid(), true);
					playMatchAnimation(gravityActor.gridIndexI, gravityActor.gridIndexJ, gravityActor.tint);
					
					// Returns right away once the list empties, setting finished without updating
					// lastTickTime.
					if ( getGravityActorBackingList().size() == 0) {
						finished = true;
						return;
					}
				}
				lastTickTime = Calendar.getInstance().getTimeInMillis(); 
				return;
			}
			else
				finished = true;
		}
	}
	
	public static boolean hasFinished() {
		return finished;
	}
	
	public static void disposeOnFinish() {
		// Drops all three lists; each getter creates a new empty list on its next use.
		if ( intialGravityActorList != null ) {
			intialGravityActorList.clear();
			intialGravityActorList = null;
		}
		if ( gravityActorBackingList != null ) {
			gravityActorBackingList.clear();
			gravityActorBackingList = null;
		}
		if ( bombList != null ) {
			bombList.clear();
			bombList = null;
		}
	}
}
