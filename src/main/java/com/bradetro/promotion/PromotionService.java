package com.bradetro.promotion;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives the promotion settings and the app's resources (its ICustomR). It shows no ads, so it
 * stops once it has read them.
 */
public class PromotionService extends Service {
	ICustomR customR;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent == null ? null : intent.getBundleExtra(KiwiPromotion.DATA);
		if (data != null && data.getString(KiwiPromotion.CUSTOM_R) != null) {
			try {
				customR = (ICustomR) Class.forName(data.getString(KiwiPromotion.CUSTOM_R)).newInstance();
			} catch (Exception e) {
				if (KiwiPromotion.debug)
					System.out.println("Kiwi Promotion: no resources class " + data.getString(KiwiPromotion.CUSTOM_R));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
