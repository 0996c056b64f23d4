/*
 * Joins an AndroidPurchaseObserver and a BillingService built for the same activity and handler,
 * and forwards the lifecycle and purchase calls to the service.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;

/**
 * Purchases through the Android market's in-app billing.
 */
public class AndroidInAppPurchaseClient extends BaseInAppPurchaseClient
{

	private final AndroidPurchaseObserver purchaseObserver;
	private final BillingService billingService;

	public AndroidInAppPurchaseClient(Activity activity, Handler handler)
	{
		// Built first because the service takes the observer as the target of its callbacks.
		purchaseObserver = new AndroidPurchaseObserver(activity, handler);
		billingService = new BillingService(activity, purchaseObserver);
	}

	@Override
	public void setAppBillingManager(BaseAppBillingManager billingManager)
	{
		super.setAppBillingManager(billingManager);
		// The manager is also registered on the observer, which is where the service's answers
		// arrive.
		purchaseObserver.registerBillingListener(billingManager);
	}

	@Override
	public void onActivityStart()
	{
		billingService.checkBillingSupported();
	}

	@Override
	public void requestPurchase(String productId, String developerPayload)
	{
		billingService.requestPurchase(productId, developerPayload);
	}

	@Override
	public void onActivityDestroy()
	{
		// Unbinding drops the service's observer, so no callbacks are posted after the activity is
		// gone.
		billingService.unbind();
	}
}
