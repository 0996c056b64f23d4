/*
 * Declares the calls the town answers through the CommunicationManager set with
 * setCommunicationmanager: rewards, quests, resource checks and charges, replays, launches, the
 * exit popup and market updates.
 */
package com.draviria.communicationlayer;

import com.draviria.jewelmountain.db.DbResource;

import org.json.JSONObject;

/**
 * The town side of the communication layer, the counterpart of MiniGameCommunicator.
 */
public interface IsometricCommunicator
{
	public void setCommunicationmanager(CommunicationManager communicationManager);

	public void updateResources(JSONObject rewardList);

	public void updateQuest(String questId);

	public void showExitPopup();

	public boolean chargeResource(DbResource.Resource resource, int quantity);

	public boolean checkResource(DbResource.Resource resource, int quantity);

	public void replayMinigame(int energyCost);

	public void launchMiniGame(JSONObject resourceList);

	public void updateMinigameMarket(String response);
}
