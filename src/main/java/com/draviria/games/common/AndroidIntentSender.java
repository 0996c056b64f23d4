package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.draviria.jewelmountain.util.IntentSender;

/**
 * Sends the game's Android intents.
 */
public class AndroidIntentSender implements IntentSender {
	/**
	 * Store link prefix that the package name completes, e.g. "market://details?id=".
	 */
	public static String MARKET_STATIC_STRING = "market://details?id=";

	private final Activity activity;

	public AndroidIntentSender(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens this game's page in the store.
	 */
	@Override
	public void rateApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("AndroidIntentSender", "No store app to rate the game in");
		}
	}
}
