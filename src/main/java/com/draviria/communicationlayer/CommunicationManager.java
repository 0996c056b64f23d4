/*
 * Mediates between the isometric game, the mini game and the Game host, forwarding resource,
 * quest, market and database calls to the matching communicator. The constructor hands itself to
 * both communicators so they can call back into it. Switching the active game sets a static flag
 * for its duration, which Game reads to skip session bookkeeping in pause and resume.
 * startMinigame, resumeIsoGame and exitGame all use the same toggle, so the direction of a switch
 * depends only on which game is current.
 */
package com.draviria.communicationlayer;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.jewelmountain.LoadingScreen;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.match3.Config;

import org.json.JSONObject;

public class CommunicationManager
{
	private IsometricCommunicator isometricCommunicator;
	private MiniGameCommunicator miniGameCommunicator;
	private Game game;
	/**
	 * Static so that Game can read it through isSwapInProgress without a reference to this
	 * manager.
	 */
	private static boolean swapGame;

	public CommunicationManager(IsometricCommunicator isometricCommunicator, MiniGameCommunicator miniGameCommunicator, Game game)
	{
		this.isometricCommunicator = isometricCommunicator;
		this.miniGameCommunicator = miniGameCommunicator;
		this.game = game;

		this.isometricCommunicator.setCommunicationmanager(this);
		this.miniGameCommunicator.setCommunicationmanager(this);
	}

	public void startMinigame(JSONObject resourceList)
	{
		if (Config.DEBUG)
		{
			Gdx.app.log(getClass().getName(), "starting mini game");
		}

		if (miniGameCommunicator != null)
		{
			if (Config.DEBUG)
			{
				Gdx.app.log(getClass().getName(), "calling start game");
			}
			miniGameCommunicator.startGame(resourceList);
		}
		swapGame();
	}

	public void pauseMiniGame(boolean pause, boolean showPauseMenu)
	{
		if (miniGameCommunicator != null)
		{
			miniGameCommunicator.setPaused(pause, showPauseMenu);
		}
	}

	public void updateResources(JSONObject resourceList)
	{
		if (isometricCommunicator != null)
		{
			isometricCommunicator.updateResources(resourceList);
		}
	}
	
	public void updateQuest(String questId)
	{
		if (isometricCommunicator != null)
		{
			isometricCommunicator.updateQuest(questId);
		}
	}

	public void preloadMinigameAssets()
	{
		miniGameCommunicator.preloadGame();
	}

	public void resumeIsoGame()
	{
		swapGame();
	}

	/**
	 * Pauses the current game, toggles to the other one, frees textures the new game's asset scope
	 * does not use, then resumes the new game; the flag stays set throughout so those pause and
	 * resume calls are seen as part of the swap.
	 */
	private void swapGame()
	{
		swapGame=true;
		if(game!=null)
		{
		if (Config.DEBUG)
		{
			Gdx.app.log(getClass().getName(), "swapping game");
		}
		game.pause();
		game.swapGame();
		
		// Runs after the toggle, so getAssetScope returns the scope of the game that is now
		// active.
		GameAssetManager.TextureAsset.disposeUnusedTextures(game.getAssetScope());
		game.resume();
		}
		swapGame=false;
	}

	public void exitGame()
	{
		swapGame();
		isometricCommunicator.showExitPopup();
	}

	public void updadeMinigameMarket(String json)
	{
		miniGameCommunicator.updateMarket(json);
	}

	/**
	 * Returns whatever the isometric game reports for the charge.
	 */
	public boolean chargeResources(DbResource.Resource resource, int chargeAmount)
	{
		return isometricCommunicator.chargeResource(resource,chargeAmount);
	}
	
	public boolean checkResource(DbResource.Resource resource,int quantity)
	{
		return isometricCommunicator.checkResource(resource,quantity);
	}

	public void replayMinigame(int costgold)
	{
		isometricCommunicator.replayMinigame(costgold);
	}
	
	public void minimizeApp()
	{
		game.minimizeApp();
	}

	public void loadMinigameDb(ConnectionSource connectionSource)
	{
		miniGameCommunicator.loadDB(connectionSource);
	}
	public void setScreen(final LoadingScreen screen)
	{
		game.setScreen(screen);
	}

  public static boolean isSwapInProgress()
  {
	  return swapGame;
  }
  
	public void logSessionStartTime()
	{
		game.logSessionStartTime();
	}
}
