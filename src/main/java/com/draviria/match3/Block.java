package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.draviria.match3.Animator.AnimationSubtype;

/**
 * Each tile on the JewelGrid is represented by a Block Class object.
 */
public class Block {

	/**
	 * This is just a place holder for substitution of real gravity actor so that it can be used in some cases.
	 * 
	 */
	protected CenterPivotedAsset dummyGravityActor;

	/**
	 * The real gravity actor which can act like a bomb or gem. Any gravity actor is representative of gems, bombs that drop down because of gravity.
	 * They do NOT include the tiles
	 */
	public GravityActor gravityActor;
	
	
	/**
	 * Tile represents the tile at the grid position. It is the Match3TileActor who can contain a jewel(say: gems, bombs) in it.
	 */
	public Match3TileActor tileActor;
	
	/**
	 * Block turns "consumedByPowerup = true" when it gets converted. For e.g. when a MatchBomb is converted to a bomb, the bomb becomes a consumed Block.
	 */
	public boolean consumedByPowerup = false;
	
	/**
	 * isDirty refers to the fact that this block has gravity after a move.
	 */
	public boolean isDirty = false;
	
	/**
	 * "bomb_null" means no bomb. Otherwise this holds the bomb's name, set in setGravityActor and
	 * reset in unSetGravityActor.
	 */
	public String hasBomb = "bomb_null";
	
	/**
	 * Index values showing the row position of the block.
	 */
	public int gridIndexI;
	
	/**
	 * Index values showing the column position of the block.
	 */
	public int gridIndexJ;

	public Block(int i, int j){
		this.gridIndexI = i;
		this.gridIndexJ = j;
	}
	
	public Block(int i, int j, Match3TileActor tileActor){
		this.gridIndexI = i;
		this.gridIndexJ = j;
		this.tileActor = tileActor;
	}
	
	/**
	 * tileActor must be non-null. A tile that cannot hold a jewel silently drops grav.
	 */
	public void setGravityActor(GravityActor grav) {
		if(tileActor.canHoldJewel() == false) {
			return;
		}
		if(gravityActor != null) {
		}
		
		gravityActor = grav;
		gravityActor.gridIndexI = this.gridIndexI;
		gravityActor.gridIndexJ = this.gridIndexJ;
		
		// Other GravityActor types leave hasBomb as it was.
		if(grav instanceof JewelActor){
			hasBomb = "bomb_null";
		}else if(grav instanceof BombActor){
			hasBomb = grav.getName();
		}
		
		grav.markToRemove(false);
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(grav);
	}

	public void setTile(Match3TileActor tile) {
		tileActor = tile;
	}
	
	public void removeGravityActor() {
		if(gravityActor != null){
			gravityActor.markToRemove(true);
		}
	}
	
	/**
	 * Takes one from the count of the move currently holding the actor, which may be -1, then
	 * disposes the actor.
	 */
	public void unSetGravityActor() {
		if(gravityActor != null) {
			if(gravityActor instanceof BombActor){
				hasBomb = "bomb_null";
			}
			// Update actor count for this move
			int moveId = gravityActor.userMoveId;
			UserMove.updateActorCount(moveId, -1);
			
			gravityActor.dispose();
			gravityActor = null;
		}
	}
	
	/**
	 * @return Has a jewel actor and is therefore eligible for normal movements
	 */
	public boolean hasJewelActor() {
		return gravityActor != null && (gravityActor instanceof JewelActor);
	}

	/**
	 * Swaps the contents of the two given blocks
	 * 
	 * @param block1
	 * @param block2
	 */
	public static void swapGravityActor(Block block1, Block block2) {
		
		/**
		 * Temporary variables used here to hold Gravity Actors for the swap process.
		 */
		GravityActor gravityActorTemp1, gravityActorTemp2;
		
		// Both actors are read before unsetting, because unSetGravityActor nulls the field. A null
		// passed on to setGravityActor is dereferenced unless that tile refuses jewels.
		gravityActorTemp1 = block1.gravityActor;
		gravityActorTemp2 = block2.gravityActor;
		block1.unSetGravityActor();
		block2.unSetGravityActor();
		block1.setGravityActor(gravityActorTemp2);
		block2.setGravityActor(gravityActorTemp1);
	}
	
	public boolean canSwapJewel() {
		return (gravityActor != null && tileActor != null && tileActor.canHoldJewel() && tileActor.movesJewel());
	}
	
	public boolean showExplosionValid(int userMoveId) {
		return (tileActor != null && tileActor.showExplosionValid(userMoveId));
	}
	
	public boolean lockGravityActor(int userMoveId, boolean prioritize, boolean willAnimate) {
		// tileActor must be non-null here.
		if((gravityActor == null) || tileActor.movesJewel() == false) return false;
		
		return gravityActor.getLock(userMoveId, prioritize, willAnimate);
	}

	public boolean lockTile(int userMoveId, boolean prioritize, boolean willAnimate) {
		if(tileActor == null || tileActor.getName().equals("tile_null")) return false;
		
		// Tiles always lock without prioritize or willAnimate, so this never sets a tile
		// animating.
		return tileActor.getLock(userMoveId, false, false);
	}

	public boolean showMatchValid(int userMoveId, boolean prioritize, boolean willAnimate) {		
		return (tileActor != null && gravityActor != null && gravityActor.showMatchValid(userMoveId));
	}

	public boolean movesJewel() {
		return (tileActor != null && tileActor.movesJewel());
	}
	
	/**
	 * Explosion wins over match. EXPLOSION is returned even if the lock fails, but MATCH needs the
	 * lock. Returns null when neither applies.
	 */
	public AnimationSubtype getAnimationSubtype(int userMoveId) {
		AnimationSubtype aSubType = null;
		
		if(showExplosionValid(userMoveId)) {
			lockGravityActor(userMoveId, false, true);
			aSubType = AnimationSubtype.EXPLOSION;
		} else {
			if(showMatchValid(userMoveId, false, true)) {
				if(lockGravityActor(userMoveId, false, true)) {
					aSubType = AnimationSubtype.MATCH;
				}
			}
		}
		
		return aSubType;
	}
	
	public void releaseTile(int userMoveId) {
		if(tileActor != null) {
			tileActor.releaseLock(userMoveId);
		}
	}
		
	public void releaseGravityActor(int userMoveId) {
		if(gravityActor != null) {
			gravityActor.releaseLock(userMoveId);
		}
	}

	public void turnTile() {
		if(tileActor != null) {
			tileActor.turnTile();
		}
	}

	public void reactToExplosion(int userMoveId) {
		if(tileActor != null) {
			// On this chain tile, a bomb is marked waiting before the tile turns, and
			// explodeWaitingBomb sets it off later.
			if(tileActor.mgtile.id.equals("tile_chain_1")) {
				if(gravityActor != null && gravityActor instanceof BombActor) {
					BombActor bomb = (BombActor) gravityActor;
					bomb.waiting = true;
				}
			}
			tileActor.turnTile();
		} 
		
		if(gravityActor != null) {
			gravityActor.reactToExplosion(userMoveId);
		}
	}
	
	public void explodeWaitingBomb(int userMoveId){
		
		if(gravityActor != null && gravityActor.canExplodeWaitingBomb(userMoveId)) {
			explodeBomb(userMoveId);
		}
	}
	
	public void explodeBomb(int userMoveId) {
	// Both actors must be non-null. explodeWaitingBomb checks only the gravity actor.
	gravityActor.explodeBomb(userMoveId);
	tileActor.setBlasted(userMoveId);
	}
	
	public void unsetMatchedJewel() {
		
		if(gravityActor != null) {
			gravityActor.unsetMatchedJewel();
		}
	}
	
	/**
	 * Any earlier dummy is marked for removal first. The new one shows the actor's first frame, 28
	 * px inside the tile's coordinates.
	 */
	public void insertDummyGravityActor(GravityActor gravityActor){
		if(dummyGravityActor != null)
			dummyGravityActor.markToRemove(true);
		
		if(gravityActor != null){
			if(gravityActor == null || gravityActor.textureFrames != null){
				try{
					dummyGravityActor = new CenterPivotedAsset(gravityActor.textureFrames[0], Config.jewelWidth, Config.jewelHeight);
				}catch (NullPointerException e) {
					Gdx.app.log(getClass().toString(), "");
				}
				dummyGravityActor.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
				dummyGravityActor.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;

				JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(dummyGravityActor);
			}
		}	
	}
	
	/**
	 * The real actor is marked for removal, and the dummy takes its place on screen.
	 */
	public void insertDummyGravityActor() {
		GravityActor gravityActor = MiniGame.getJewelGrid().getGravityActor(gridIndexI, gridIndexJ);
		gravityActor.markToRemove(true);
		insertDummyGravityActor(gravityActor);
	}
	
	public void removeDummyActor() {
		if(dummyGravityActor != null)
			dummyGravityActor.markToRemove(true);
	}	
}
