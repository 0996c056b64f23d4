// Stand-in for the Tapjoy SDK (old TapjoyConnect API): only the members this project uses; no offer wall is shown.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	public String appId;
	public String userId;
	public int featuredAppDisplayCount;
	public final List<String> completedActions = new ArrayList<String>();

	private TapjoyConnect(String appId) {
		this.appId = appId;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setFeaturedAppDisplayCount(int count) {
		featuredAppDisplayCount = count;
	}

	public void actionComplete(String actionId) {
		completedActions.add(actionId);
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	/**
	 * Empty in this stub, so no offer wall opens, unlike the Tapjoy SDK, which shows its offers
	 * screen.
	 */
	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
	}
}
