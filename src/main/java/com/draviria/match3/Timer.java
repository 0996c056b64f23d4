package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgGameParam;

import java.util.Calendar;

public class Timer {
    // Game timer in miliseconds
    protected int timeout;
    protected int startingTimeout;
    // Most recent tick time
    protected long lastTickTime;
    // Flag for whether or not game timer is currently inactive
    protected boolean isPaused = true;
    // UI Elements
    protected Label label;
    //flag for first low timer
    protected boolean firstWarningFired = false;
    //second
    protected boolean secondWarningFired = false;

    protected int lowTimerTimeout;
    protected int veryLowTimerTimeout;

    private boolean initialized = false;
    private int initIndex;

    public Timer(int timeout) {
        // Constructed with seconds; all timing fields are kept in milliseconds.
        this.timeout = timeout * 1000;
        this.startingTimeout = this.timeout;
        // Both warning thresholds are configured in seconds and converted to milliseconds here.
        this.lowTimerTimeout = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "low_timer_timeout").value) * 1000;
        this.veryLowTimerTimeout = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "very_low_timer_timeout").value) * 1000;

        Label.LabelStyle lStyle = new Label.LabelStyle( KiwiGame.getHudSkin().getScaledFont(20, CustomSkin.FontWeight.AVERIAREGULAR), Color.RED);
        label = new Label("0:00", lStyle);
        label.x = MiniGame.gameStage.right() - 130;
        label.y = 30;
        if(MiniGame.game.hud!=null){
	        initialized = false;
	        initIndex = 0;
        }


        if (Config.DEBUG)
        	MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(label);
    }

    public int getCurrentTimeout(){
    	return timeout;
    }
    public int getStartingTimeout(){
    	return startingTimeout;
    }
    public void pause(){
    	// Pausing is ignored until the intro bar animation has finished, so that animation always
    	// runs to completion once started.
    	if(initialized){
    		isPaused = true;
    	}
    }
    public void start(){
    	lastTickTime = Calendar.getInstance().getTimeInMillis();
		isPaused = false;
    }
    public void update(float delta) {



    	// Timer only runs when not paused, not halted for a quest dialog and the frame delta is at most a second
        if (!isPaused && !(delta > 1f) && !MiniGame.game.haltGameForQuestDialog()) {
        	// Fill the bonus timer bar over the first 50 updates before counting down
        	if(!initialized){
        		// The intro spans 50 updates; the bar value goes from 0.98 at the first update
        		// down to 0 at the 50th.
        		if(initIndex < 50){
        			initIndex++;
        			MiniGame.game.hud.updateBonustimer((float) (1 - (initIndex/50.0)));
        			return;
        		}
        		else{
        			initialized = true;
        			MiniGame.game.hud.barImage.removeTinting();
        			// Once the intro is done the timer stops itself unless the game board is
        			// active.
        			if(!GuidedTaskGroup.isMgGameBoardActive())	pause();
        		}
        	}
            if (timeout <= 0) {
            	// pause() stops further updates after endGame. If the player has already lost, the
            	// timer is left running and this branch does nothing.
            	if(!MiniGame.playerLost){
	                pause();
	                // Active timer has expired,
	                // clean up timer UI and game state
	                MiniGame.game.endGame();
            	}
            } else {
            	// Each warning fires at most once per Timer. The check happens before the
            	// decrement, so it triggers on the update after the threshold is crossed.
            	if(timeout <= lowTimerTimeout && !firstWarningFired){
                	MiniGame.game.hud.fireLowTimerWarning();
                	firstWarningFired = true;
                	SoundManager.play(SoundConfig.SoundName.LOWTIMER);
                }
            	
            	if(timeout <= veryLowTimerTimeout && !secondWarningFired){
            		MiniGame.game.hud.fireVeryLowTimerWarning();
                	secondWarningFired = true;
                }
            	
                // Decrement timer
                timeout -= (1000.0f * delta);

                //update the UI progress bar
                MiniGame.game.hud.updateBonustimer((float)(startingTimeout - timeout) / startingTimeout);
                // Timer is not expired, update timer UI
                String timeoutString = Integer.toString(timeout / 60000) + ":" +
                        Integer.toString(timeout % 60000 / 1000);
                // Seconds are not zero-padded: 65,500 ms shows as "1:5". The label is only on
                // stage in debug builds.
                label.setText(timeoutString);
            }
        }
    }
}
