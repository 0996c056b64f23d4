package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.MasteryManager;
import com.draviria.match3.MiniGame;
import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The {@link PowerupManager} class is responsible for managing all aspects of the activated powerups.
 * The {@link MiniGame} uses it to set and update the powerups as well as to render the information about active powerups on the HUD.
 *
 */
public class PowerupManager
{
	/**
	 * activatedPowerups, powerupHUDCoordinates and labelList are parallel lists: index i in each
	 * belongs to the same powerup. showUpdatedPowerupTimeouts relies on this. Nothing in this
	 * class removes entries.
	 */
	public List<PowerupActor> activatedPowerups = new ArrayList<PowerupActor>();
	private List<Tuple> powerupHUDCoordinates = new ArrayList<Tuple>();
	private List<Label> labelList = new ArrayList<Label>();
	/**
	 * Starts at construction time, so the first label refresh happens at least one second after
	 * the manager is created.
	 */
	private long lastUIUpdateTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Holds the last actor created by activatePowerup, for preloadPowerup. A duplicate or unknown
     * name returns before assignment and leaves it unchanged.
     */
    public PowerupActor newPowerupActor = null;

	/**
	 * Activates a powerup and adds a label for its timeout to the HUD.
	 * Activation does not yet put the powerup to an "armed" state.
	 * @param powerUp is the name of the powerup to activate.
	 * @implNote only one instance of each powerup type can be activated. However,
	 * multiple different powerups can be activated, which is shown on the HUD.
	 */
	public void activatePowerup(String powerUp)
	{
		// If a powerup of type 'powerUp' has already been activated, do nothing.
		if(locatePowerup(powerUp) != null)
		{
			return;
		}

		int currentX, currentY;
		// Determine screen coordinates where we need to draw the next powerup icon
		if(activatedPowerups.size() == 0)
		{
			// The first icon goes 50 units left of the stage's right edge and 80 below its top.
			// Each later icon goes 32 below the previous one, e.g. a top of 480 gives y = 400,
			// 368, 336.
			currentX = (int) MiniGame.gameStage.right() - 50;
			currentY = (int) MiniGame.gameStage.top() - 80;
		}
		else
		{
			// Get the coordinates of the last powerup icon and draw the next powerup icon below it.
			currentX = powerupHUDCoordinates.get(powerupHUDCoordinates.size() - 1).getI();
			// Stacking reads the last stored coordinate, so it needs powerupHUDCoordinates to have
			// an entry for every activated powerup.
			currentY = powerupHUDCoordinates.get(powerupHUDCoordinates.size() - 1).getJ() - 32;
		}

		// Instantiate the right type of powerup
		if (powerUp.equals("lightning"))
		{
			newPowerupActor = new PowerupLightning();
		}
        else if(powerUp.equals("lockbreaker"))
        {
            newPowerupActor = new LockBreaker();
        }
		else if (powerUp.equals("splasher"))
		{
			newPowerupActor = new Splasher();
		}
        else if(powerUp.equals("ironbreaker"))
        {
            newPowerupActor = new IronBreaker();
        }
		else if(powerUp.equals("icebreaker"))
        {
            newPowerupActor = new IceBreaker();
        }
		else if(powerUp.equals("dynamite"))
        {
            newPowerupActor = new Dynamite();
        }
        else if(powerUp.equals("timer"))
        {
            newPowerupActor = new PowerupTimer();
        }
        else if(powerUp.equals("axe"))
        {
            newPowerupActor = new Axe();
        }
        else if(powerUp.equals("shuffler"))
        {
            newPowerupActor = new PowerupShuffler();
        }
        else if(powerUp.equals("fireball"))
        {
            newPowerupActor = new PowerupFireball();
        }
        else if(powerUp.equals("windstorm"))
        {
            newPowerupActor = new PowerupWindstorm();
        }
        else if(powerUp.equals("multiplier_x2"))
        {
            // All four multiplier names share one class. The name passed in becomes the type that
            // getMultiplier and locatePowerup compare, so each multiplier level is tracked as its
            // own powerup.
            newPowerupActor = new PowerupMultiplier(powerUp);
        }
        else if(powerUp.equals("multiplier_x3"))
        {
            newPowerupActor = new PowerupMultiplier(powerUp);
        }
        else if(powerUp.equals("multiplier_x4"))
        {
            newPowerupActor = new PowerupMultiplier(powerUp);
        }
        else if(powerUp.equals("multiplier_x5"))
        {
            newPowerupActor = new PowerupMultiplier(powerUp);
        }
		else
		{
			// invalid powerup
			return;
		}

		// Get a label for displaying the timeout
		Label label = getTimeoutLabel();
		// The timeout label sits 30 units left of its icon, at the same height.
		label.x = currentX - 30;
		label.y = currentY;

		// Populate a list of all activated powerups so that we can draw them later.
		activatedPowerups.add(newPowerupActor);
		powerupHUDCoordinates.add(new Tuple(currentX, currentY));
		labelList.add(label);
	}

	/**
	 * Replenishes an activated powerup and plays the recharge sound.
	 * @param powerup is the name of the powerup to replenish
	 * @return <code>true</code> if the powerup was found and replenished, <code>false</code> otherwise.
	 */
	public boolean replenishPowerup(String powerup)
	{
		PowerupActor powerupActor = locatePowerup(powerup);
		if(powerupActor == null)
		{
			return false;
		}
		powerupActor.replenish();
		// The recharge sound plays only when a matching powerup was found and replenished.
		SoundManager.play(SoundConfig.SoundName.POWERUPRECHARGE);
		return true;
	}
	
	/**
	 * A powerup maybe used once the {@link PowerupActor#armed} flag is true for that powerup.
	 * This method takes the name of the powerup as its argument and enables the powerup so it may used.
	 * The powerup may be fired only after being armed.
	 * The server is notified of the powerup use before arming it.
	 * @param powerUp is the name of the powerup to arm
	 */
	public void armPowerup(String powerUp)
	{
		// The server is notified first and any failure is only logged. Arming then proceeds either
		// way, and the action is reported even when no powerup of this name is activated.
		try
		{
			ServerApi.takeMiniGameAction(ServerAction.MINIGAME_POWERUP, MiniGame.level, User.getLevel(DbResource.Resource.XP), powerUp, MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(MiniGame.level)), true);
		}
		catch (Exception e)
		{
			Log.e("Server Action Failed", e.getMessage(), e);
		}

		// Get the respective instance of the powerup requested.
		PowerupActor powerup = locatePowerup(powerUp);

		// Check if the powerup is in a valid state to be armed.
		if(powerup != null && ((powerup == null) || powerup.canArm()))
		{
			// The actor joins the stage only when arm() reports success. markToRemove(false) is
			// called first so the re-added actor is not flagged for removal.
			if(powerup.arm())
			{
				powerup.markToRemove(false);
				MiniGame.gameStage.addActor(powerup);
			}
		}
	}

    /**
     * A powerup may be fired only after being armed.
     * This method takes the name of the powerup as its argument and fires that powerup if it has been activated.
     * @param powerUp is the name of the powerup to fire
     */
	public void firePowerup(String powerUp)
	{
		PowerupActor powerup = locatePowerup(powerUp);
		if(powerup != null)
		{
			powerup.fire();
		}
	}
	
	/**
	 * This is a generic function, called from anywhere to feed data to a powerup as applicable.
	 * @param powerup is the type of powerup
	 * @param t is the {@link Tuple} object containing enough data to power the firing of this powerup.
	 * @implNote this call has no effect if the powerup has not been activated.
	 */
	public void pushData(String powerup, Tuple t)
	{
		PowerupActor powerupActor = locatePowerup(powerup);

		if(powerupActor != null)
		{
			powerupActor.pushData(t);
		}
	}
	
	/**
	 * Checks whether the requested type of powerup is in the armed state.
	 * @param powerupType is the name of the powerup type
	 */
	public boolean isPowerupArmed(String powerupType)
	{
		PowerupActor powerup = locatePowerup(powerupType);
		return (powerup != null) && (powerup.armed == true);
	}
	
	/**
	 * Currently has no effect.
	 * @param powerUp is the name of the powerup to deactivate
	 */
	public void deactivatePowerup(String powerUp)
	{
	}
	
	/**
	 * Currently always returns <code>null</code>.
	 */
	public String[] getActivatedPowerups()
	{
		return null;
	}

	/**
	 * Shows the current timeout values that a powerup may have.
	 * This is shown on the HUD under the active powerups.
	 */
	public void showUpdatedPowerupTimeouts()
	{
		// Uses wall-clock time rather than frame deltas, so the once-per-second throttle does not
		// depend on update() being called.
		long currentTime = Calendar.getInstance().getTimeInMillis();

		// Update the UI at most once every 1000 ms.
		if(currentTime - lastUIUpdateTime >= 1000)
		{
			lastUIUpdateTime = currentTime;
			for (int i = 0; i < activatedPowerups.size(); i++)
			{
				PowerupActor currentPowerup = activatedPowerups.get(i);
				// Relies on labelList being aligned with activatedPowerups.
				Label label = labelList.get(i);
				long timeLeft = currentPowerup.getTimeout();
				// Integer division truncates and seconds are not zero-padded, e.g. 65000 ms shows
				// "1:5" and 125999 ms shows "2:5". The "0:00" placeholder is replaced on the first
				// refresh.
				String timeoutString = Long.toString((timeLeft/1000)/60) + ":" + Long.toString((timeLeft/1000) % 60);
				label.setText(timeoutString);
			}
		}
	}

	/**
	 * Helper method to create a text label with which we can show the timeout for powerups.
	 * This is shown on the HUD along with each of the active powerups in this game.
	 *
	 * @return {@link Label} object that can be used to display the powerup timeout.
	 */
	private Label getTimeoutLabel()
	{
		// Each activation builds a new style and label using the HUD skin's 12-point font.
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(12, CustomSkin.FontWeight.AVERIAREGULAR), Color.WHITE);
		Label label = new Label("0:00", lStyle);
		return label;
	}

	/**
	 * This method notifies all active powerups that the game has entered a "paused" state or exited a "paused" state.
	 * @param paused is the flag to indicate whether or not the game is in a "paused" state.
	 */
	public void setPaused(boolean paused)
	{
		for(int i = 0; i < activatedPowerups.size(); i++)
		{
			activatedPowerups.get(i).setPaused(paused);
		}
		
	}
	
	/**
	 * Method that updates the active powerups in the game. The elapsed time is passed in as an argument
	 * to this method.
	 * @param elapsedTime is the time elapsed in the current frame.
	 */
	public void update(float elapsedTime)
	{
		// Every activated powerup receives the same frame time, in list order.
		for(int i = 0; i < activatedPowerups.size(); i++)
		{
			activatedPowerups.get(i).update(elapsedTime);
		}
	}

    /**
     * Locates the instance of a specific powerup in the current game. This should return <code>null</code> if the powerup has not been
     * activated yet.
     *
     * @param powerUp is the name of the powerup to search for.
     * @return Instance of a {@link PowerupActor} that corresponds to the <code>powerUp</code> name passed. <code>null</code> is returned if the powerup cannot be found in this game.
     */
    public PowerupActor locatePowerup(String powerUp)
    {
        // Exact, case-sensitive match on type. The first match is the only one, because
        // activatePowerup refuses duplicates.
        for(int i = 0; i < activatedPowerups.size(); i++)
        {
            if(activatedPowerups.get(i).type.equals(powerUp))
            {
                return activatedPowerups.get(i);
            }
        }

        return null;
    }

	/**
	 * Preloads assets only for the most recently created powerup. Does nothing until one
	 * activation has succeeded.
	 */
	public void preloadPowerup()
	{
		if (newPowerupActor != null)
		{
			newPowerupActor.preload();
		}
	}
}
