package com.draviria.jewelmountain.tapjoy;

import com.draviria.jewelmountain.db.DbResource;

/**
 * Tapjoy actions of the game: pay-per-action reports and the offer wall.
 */
public interface ITapjoyTasks {
	void notifyOnLevelChange(int gameLevel);

	void notifyOnTutorialCompletion(int gameLevel);

	void displayTapjoyOfferWall(DbResource.Resource offerWallCurrency, String devPayload);

	void displayTapjoyFeatureWall(String placementName);

	void displayTapjoyFeatureWall();
}
