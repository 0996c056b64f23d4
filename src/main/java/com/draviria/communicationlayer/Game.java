/*
 * Hosts two ICommunicationLayer games in one libGDX application and routes every lifecycle and
 * input call to whichever is current, starting with the isometric game. create registers this
 * object as the input processor, creates both games and pauses the mini game. pause and resume
 * also store a session end time and call the isometric game's hooks, unless CommunicationManager
 * reports a swap in progress. The isometric game gets onRender every frame even while the mini
 * game is current.
 */
package com.draviria.communicationlayer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.user.IDeviceApplication;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.MiniGame;

public class Game extends com.badlogic.gdx.Game implements ApplicationListener, InputProcessor
{
  private ICommunicationLayer isogame;
  private ICommunicationLayer minigame;
  private ICommunicationLayer currentgame;
  public IDeviceApplication deviceApp = null;
  /**
   * Separate from isPaused(), which asks the current game instead of reading this field.
   */
  public boolean isPaused = false;

  public boolean isPaused()
  {
	return currentgame.isPaused();
  }
  
  public void setPaused(boolean paused)
  {
	  currentgame.setPaused(paused);
  }
  
  public void  swapGame()
  {
        // If the mini game is current the isometric game becomes current; in every other case the
        // mini game does.
        currentgame = (currentgame == minigame)?isogame:minigame;
  }
        
	public Game(ICommunicationLayer isogame, ICommunicationLayer minigame, IDeviceApplication deviceApp)
	{
        this.isogame = isogame;
		this.minigame = minigame;
		this.currentgame = isogame;
		this.deviceApp = deviceApp;
	}

	/**
	 * Leaves every game reference null, so the lifecycle methods need the other constructor to
	 * have been used.
	 */
	public Game()
	{
	}
	
	@Override
	public void create()
	{
		Gdx.input.setInputProcessor(this);

		isogame.create();
		minigame.create();
		minigame.pause();
	}

	@Override
	public void dispose()
	{
		minigame.dispose();
		isogame.dispose();
		isogame = null;
		this.minigame = null;
		deviceApp = null;
	}

	@Override
	public void pause()
	{
		currentgame.pause();
		// A pause caused by a game swap is not an app pause, so the session end time and
		// onGamePause are skipped then; the time is stored as decimal epoch milliseconds.
		if(!CommunicationManager.isSwapInProgress())
		{
		  if(User.userPreferences!=null)
		  User.userPreferences.put("session_end_time",""+System.currentTimeMillis());	
		  isogame.onGamePause();
		}
	}

	@Override
	public void render()
	{
		currentgame.render();
		// Called on the isometric game after the current game renders, whichever game is current.
		isogame.onRender();
	}

	@Override
	public void resize(int width, int height)
	{
		currentgame.resize(width, height);
	}

	@Override
	public void resume()
	{
		currentgame.resume();
		if(!CommunicationManager.isSwapInProgress())
		isogame.onGameResume();
	}

	@Override
	public boolean keyDown(int keycode)
	{
	  boolean retVal = true;
	  // When BasePopUpManager.onBackKeyPress returns true the key counts as handled and is not
	  // forwarded; otherwise the current game's result is returned and the guided-task group is
	  // refreshed.
	  if(!BasePopUpManager.onBackKeyPress())
	  {
		retVal = currentgame.keyDown(keycode);
		GuidedTaskGroup.updateGUE();
	  }
	  return retVal;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		boolean retVal = currentgame.keyUp(keycode);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean keyTyped(char character)
	{
		boolean retVal = currentgame.keyTyped(character);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{

		boolean retVal = currentgame.touchDown(screenX, screenY, pointer, button);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		boolean retVal = currentgame.touchUp(screenX, screenY, pointer, button);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		boolean retVal = currentgame.touchDragged(screenX, screenY, pointer);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean touchMoved(int screenX, int screenY)
	{
		return currentgame.touchMoved(screenX, screenY);
	}

	@Override
	public boolean scrolled(int amount)
	{
		return currentgame.scrolled(amount);
	}
	public void minimizeApp()
	{
		deviceApp.minimizeApp();
	}
	
	public static void disposePopupGroup(Group group)
	{
		// Removes the group from both the isometric UI stage and the mini game stage.
		KiwiGame.uiStage.removeActor(group);
		MiniGame.gameStage.removeActor(group);
	}
	public void onDbUpgrade()
	{
		currentgame.onDbUpgrade();
	}

	public AssetScopeManager.AssetScope getAssetScope()
	{
		return currentgame.getAssetScope();
	}

  public void logSessionStartTime()
  {
	isogame.logAppStartEvents();
  }

}
