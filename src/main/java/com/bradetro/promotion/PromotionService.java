/*
 * Runs once per start: it loads the app's ICustomR class named in the start bundle, reads the
 * stored target list from the default shared preferences, posts at most one notification, and
 * stops that start. The resources class must load before the targets are read, because no
 * notification is built without it.
 */
package com.bradetro.promotion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Receives the promotion settings and the app's resources (its ICustomR), shows the first game
 * promoted for this app (from the target data BundleData stored, "package:game,game|...") as a
 * notification in the app's promotion layout, then stops.
 */
public class PromotionService extends Service {
	ICustomR customR;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, a missing bundle or a missing class name leaves customR as it was, so
		// only a ICustomR loaded by an earlier start on this instance can still show a
		// notification.
		Bundle data = intent == null ? null : intent.getBundleExtra(KiwiPromotion.DATA);
		if (data != null && data.getString(KiwiPromotion.CUSTOM_R) != null) {
			try {
				// newInstance needs a public no-argument constructor; a missing class, a failing
				// constructor or a class that is not an ICustomR all land in the catch and only
				// print when debug is on.
				customR = (ICustomR) Class.forName(data.getString(KiwiPromotion.CUSTOM_R)).newInstance();
			} catch (Exception e) {
				if (KiwiPromotion.debug)
					System.out.println("Kiwi Promotion: no resources class " + data.getString(KiwiPromotion.CUSTOM_R));
			}
		}
		// The empty default splits into one empty entry, which fails the prefix test below, so
		// nothing is shown.
		String targets = PreferenceManager.getDefaultSharedPreferences(this).getString(KiwiPromotion.TARGET_DATA + "_0", "");
		for (String target : targets.split("\\|")) {
			// For package "a.b", the entry "a.b:x,y" gives game "x"; "a.b:" alone is skipped by
			// the length test, and entries for other packages are ignored.
			if (customR != null && target.startsWith(getPackageName() + ":") && target.length() > getPackageName().length() + 1) {
				String game = target.substring(getPackageName().length() + 1).split(",")[0];
				RemoteViews view = new RemoteViews(getPackageName(), customR.getPromotionLayout());
				view.setTextViewText(customR.getAdDescId(), game);
				Notification notification = new Notification.Builder(this).setSmallIcon(customR.getIconId())
						.setContentText(game).setContent(view).build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(customR.getPromotionLayout(), notification);
				break;
			}
		}
		// stopSelf with the start id stops the service only if no newer start has arrived since.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
