/*
 * Base for cooldown-driven powerups. The constructor merges key=value settings from the powerup
 * record and then from the current grid. arm sets armed and calls fire, which opens a user move,
 * runs the subclass's prepare and, on success, its animate, then starts the cooldown. update,
 * called per frame, counts the cooldown down in milliseconds, drives the shared HUD loader and
 * fires its completion callback once at zero. Subclasses end a firing with conclude, and the
 * protected helpers lock, destroy and release grid cells under the firing's user move id.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.match3.Block;
import com.draviria.match3.BombActor;
import com.draviria.match3.CircularLoader;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelActor;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.MiniGame;
import com.draviria.match3.Tuple;
import com.draviria.match3.UserMove;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Powerup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public abstract class PowerupActor extends Actor 
{
	/**
	 * Id of the current firing's user move. fire sets it and clearLocks releases under it.
	 */
	protected int userMoveId;
	
	protected boolean armed = false;

	/**
	 * Makes update call the loader's completion callback once per cooldown. fire clears it when a
	 * new cooldown starts.
	 */
	protected boolean completionCallbackFired = false;

	protected boolean paused = false;
	
	public static final String POWERUP_PROPERTY_TIMEOUT = "timeout";
	
	/**
	 * Remaining cooldown in milliseconds. canArm allows arming only when it is 0 or less.
	 */
	protected long fireTimeout = 0L;
	
	protected List<Tuple> pushedData = new ArrayList<Tuple>();
	
	protected HashMap<String, Integer> powerupProperties = new HashMap<String, Integer>();
	
	protected List<Block> eliminatedActorsList = new ArrayList<Block>();
	
	protected List<GravityActor> lockedGravityActors = new ArrayList<GravityActor>();
	
	/**
	 * Fetched lazily from the HUD by update. replenish and fire call it, so it must already be
	 * set.
	 */
	CircularLoader loader;
	
	protected Powerup powerup;
	
	public String type;
	
	protected final int timeout;
	
	public PowerupActor(String powerupType)
	{
		powerup = DbObjectCache.getInstance(Powerup.class, powerupType);
		
		type = powerup.id;
		
		getPowerupProperties(powerup.properties);
		// Grid settings are parsed second and overwrite record values with the same key.
		getPowerupProperties(MiniGame.game.currentLevel.currentMgGrid.powerupProperties);
		
		// The timeout key must exist after both parses, otherwise unboxing null throws. For
		// example, timeout=5 gives 5000, matching the 1000 * deltaTime decrement in update.
		timeout = powerupProperties.get(POWERUP_PROPERTY_TIMEOUT) * 1000;
		
		width = 0;
		height = 0;
	}
	
	protected void getPowerupProperties(String properties) 
	{
		String delimiter = "=,";
		
		// Both '=' and ',' split, so tokens alternate key then value. For example,
		// "timeout=5,tilestoturn=3" yields timeout 5 and tilestoturn 3. An odd token count or a
		// non-integer value throws, and an empty string adds nothing.
		StringTokenizer stringTokenizer = new StringTokenizer(properties, delimiter);
		
		while(stringTokenizer.hasMoreElements()) 
		{
		     powerupProperties.put(stringTokenizer.nextToken(), 
		    		 Integer.parseInt(stringTokenizer.nextToken()));
		}
	}
	
	protected void setLoader()
	{
		this.loader = MiniGame.game.hud.powerupLoader;
	}
	
	public void preload() 
	{	
	}
	
	public void replenish()
	{
		fireTimeout = 0;
		loader.reset();
	}
	
	public void setPaused(boolean pauseEnabled) 
	{
	}
	
	public boolean arm() 
	{
		armed = true;
		return fire();
	}
	
	public boolean fire() 
	{
		boolean fired = false;
		if(armed)
		{
			userMoveId = UserMove.addNewUserMove(getClass().toString());
			
			Gdx.app.log(this.getClass().toString(), "Powerup usermove: " + userMoveId);
	
			// On failure the user move opened above is removed again.
			if(prepare(userMoveId))
			{
				// animate runs before the cooldown is set. Subclasses that conclude inside animate
				// still get the cooldown started afterwards.
				animate(userMoveId);
				fireTimeout = timeout;
				loader.update(0.0f);
				completionCallbackFired = false;
				fired = true;
			}
			else
			{
				UserMove.removeUserMove(userMoveId);
			}
		}
		
		return fired;
	}
	
	public boolean canArm()
	{
		return fireTimeout <= 0;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
	}
	
	@Override
	public Actor hit(float x, float y) 
	{
		return null;
	}
	
	public void update(float deltaTime) 
	{
		if(!paused){
			if(loader == null) {
				setLoader();
			}
			// A zero timeout leaves fireTimeout at 0, so this branch runs and the division below
			// is never reached.
			if(fireTimeout <= 0) 
			{
				if(!completionCallbackFired) {
					loader.fireCompletionCallback();
					completionCallbackFired = true;
				}
				fireTimeout = 0;
			} 
			else {
				fireTimeout -= 1000 * deltaTime;
				// Progress is the elapsed share of the cooldown. For example, timeout 5000 with
				// 3000 left gives 0.4.
				loader.update(1.0f - fireTimeout / (float)timeout);
			}
		}
	}
	
	public long getTimeout()
	{
		long timeToReactivate = fireTimeout;
		// The per-frame decrement can drop below zero until the next update clamps it, so 0 is
		// reported instead.
		if (timeToReactivate < 0)
		{
			timeToReactivate = 0;
		}
		return timeToReactivate;
	}
	
	protected abstract void animate(int userMoveId);
	protected abstract boolean prepare(int userMoveId);
	
	/**
	 * Returns to unarmed, drops pushed taps and locked-actor records, and marks this actor for
	 * removal.
	 */
	protected void reset()
	{
		lockedGravityActors.clear();
		
		armed  = false;
		if (pushedData != null)
		{
			pushedData.clear();
		}
		markToRemove(true);
	}
	
	protected void conclude()
	{
		reset();
		
		eliminatedActorsList.clear();
		
		MiniGame.game.hud.startBurnDownTimer();
	}

	public int getPowerupProperty(String property) 
	{
		// A missing key throws when the null value is unboxed.
		return powerupProperties.get(property);
	}

	public void pushData(Tuple tuple)
	{
		pushedData.add(tuple);
	}
	
	/**
	 * Destroys the content of cell (i, j), then the tile. consumedByPowerup is set only while the
	 * content is processed.
	 */
	protected void annhilateGridBlock(int userMoveId, int i, int j) 
	{
		GravityActor gravityActor = MiniGame.getJewelGrid().getGravityActor(i, j);
		Block block = MiniGame.getJewelGrid().getBlock(i,j);
		
		block.consumedByPowerup = true;
		// Only a lock taken under this move lets the content be destroyed. A null or unlockable
		// actor goes straight to the tile step.
		if ((gravityActor != null) && gravityActor.getLock(userMoveId, false, false))
		{
			if (gravityActor instanceof JewelActor)
			{
				((JewelActor)gravityActor).matched = true;
				MiniGame.getJewelGrid().playMatchAnimations(userMoveId, false);
			}
			else
			{
				// Any locked actor that is not a JewelActor is handled as a bomb, as the cast
				// requires.
				MiniGame.getJewelGrid().getBlock(gravityActor.gridIndexI,gravityActor.gridIndexJ).explodeBomb(userMoveId);
				((BombActor)gravityActor).explodeBomb(userMoveId);
				MiniGame.getJewelGrid().checkExplosions(userMoveId);
				MiniGame.getJewelGrid().playExplosionAnimations(userMoveId, false);
			}
			gravityActor.releaseLock(userMoveId);
		}
		block.consumedByPowerup = false;
		
		annhilateTile(userMoveId, i, j);
	}
	
	protected void clearLocks()
	{
		while(lockedGravityActors.size()!=0)
		{
			GravityActor gravityActor = lockedGravityActors.remove(0);
			// Releases under the userMoveId field, not a parameter, so it applies to the current
			// firing.
			gravityActor.releaseLock(userMoveId);
		}
	}
	
	protected void annhilateTile(int userMoveId, int i, int j)
	{
		Match3TileActor tile = MiniGame.getJewelGrid().getTile(i,j);
		{
			if(tile.getLock(userMoveId, false, false))
			{
				tile.turnTile();	
				tile.releaseLock(userMoveId);
			}
		}
		// Voids are filled even when the tile lock was refused.
		MiniGame.getJewelGrid().fillVoids(userMoveId);
	}
}
