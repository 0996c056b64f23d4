package com.draviria.jewelmountain.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.draviria.jewelmountain.KiwiGame;

/**
 * Shows a short message over the game as an Android toast.
 */
public class ATToastMessage {
	public static void displayMessage(final String message) {
		final Context context = (Context) KiwiGame.deviceApp.getContextObject();
		((Handler) KiwiGame.deviceApp.getHandlerObject()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
