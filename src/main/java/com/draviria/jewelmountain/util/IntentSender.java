package com.draviria.jewelmountain.util;

/**
 * Intents the game sends to other apps.
 */
public interface IntentSender {
	void rateApp();
}
