/*
 * Static HUD helpers: a jewel counter that init zeroes and increaseJewelCount raises under the
 * class lock, fixed draw coordinates for that counter, and powerup buttons that arm their powerup
 * when touched.
 */
package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Powerup;

public class Hud {
	
	public static int jewelCount;
	
	public static Button getPowerupHUDButton (final String powerupType) {
		Powerup powerup = DbObjectCache.getInstance(Powerup.class, powerupType);
		Button button = new Button(Util.getButtonStyle(powerup.getHudImage())) {
			
			@Override
			public boolean touchDown(float x, float y, int pointer) {
				MiniGame.powerupManager.armPowerup(powerupType);
				// Returning true consumes the touch.
				return true;
			}
		};
		return button;
	}
	
	/**
	 * Reset hud state on every match start.
	 */
	public static void init(){
		jewelCount = 0;
	}
	public static float getJewelCountX(){
		return 500;
	}
	
	public static float getJewelCountY(){
		return 2;
	}	
	public static synchronized void increaseJewelCount(){
		jewelCount ++;
	}
}
