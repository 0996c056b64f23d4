/*
 * Declares the events a tracker receives: screen views, the payer flag, level ups, purchases with
 * or without a category, Tapjoy transactions, and the game's lifecycle hooks.
 */
package com.draviria.adnetwork;

/**
 * Analytics and ad-network events of the game.
 */
public interface IAnalyticsTracker {
	void trackPageView(String pageName);

	void trackPayerFlag();

	void trackLevelUpgrade(int level);

	void trackInappPurchase(String orderId, String name, double cost);

	void trackInappPurchase(String orderId, String category, String name, double cost);

	void trackTapjoyTransaction(String category, double cost);

	void onResumeEvents();

	void onPauseEvents();

	void initializeAdNetworks();

	void onDestroyEvents();
}
