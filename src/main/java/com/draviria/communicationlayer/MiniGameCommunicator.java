/*
 * Operations CommunicationManager invokes on the mini game; setCommunicationmanager is called from
 * the manager's constructor so the mini game can call back into it.
 */
package com.draviria.communicationlayer;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.match3.MiniGameExitEnum;

import org.json.JSONObject;

public interface MiniGameCommunicator
{
	/**
	 * CommunicationManager calls this before switching the active game.
	 */
	public void startGame(JSONObject resourceList);

	public void setPaused(boolean pause, boolean showPauseMenu);

	public void updateResources();
	
	public void updateQuest();

	public void preloadGame();

	public void resumeIsoGame(MiniGameExitEnum miniGameExitEnum);

	public String helloText();

	public void updateMarket(String param);

	public void setCommunicationmanager(CommunicationManager communicationmanager);

	public void loadDB(ConnectionSource connectionSource);

}
