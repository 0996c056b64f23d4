/*
 * Base for billing listeners: it holds the activity handed to onPurchaseStateChange and the
 * handler whose thread runs each BillingService callback, leaving subclasses only the four
 * abstract methods to implement.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Told by the BillingService how purchases went, on the thread of the given handler.
 */
public abstract class PurchaseObserver
{

	private final Activity activity;
	private final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * BillingService passes the observer's own activity as context and a quantity of 1.
	 */
	public abstract void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String itemId, String orderId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConfig.ResponseCode responseCode);

	Activity getActivity()
	{
		return activity;
	}

	void post(Runnable runnable)
	{
		// Handler.post queues the runnable, so callbacks run later on the handler's thread, even
		// when posted from it.
		handler.post(runnable);
	}
}
