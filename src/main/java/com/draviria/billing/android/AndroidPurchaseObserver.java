/*
 * Relays billing callbacks to a registered BaseAppBillingManager, turning each purchase state
 * change into a success or failure call. A list of order ids already handled makes a repeated
 * state change for the same order get logged and dropped. A request response other than RESULT_OK
 * is reported as a failure with an empty order id. registerBillingListener must run before
 * callbacks arrive, since the callbacks use the manager without a null check.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.util.Utilities;

import java.util.ArrayList;

public class AndroidPurchaseObserver extends PurchaseObserver
{

	private static final String TAG = AndroidPurchaseObserver.class.toString();
	/**
	 * Holds every order id seen so far and is never cleared, so duplicate detection covers the
	 * object's whole lifetime.
	 */
	private ArrayList<String> orderIdList;
	private BaseAppBillingManager iapBillingManager;
	{
		orderIdList = new ArrayList<String>();
	}
	public AndroidPurchaseObserver(Context activity, Handler handler)
	{
		super((Activity) activity, handler);
	}

	public void registerBillingListener(BaseAppBillingManager billingListener)
	{
		iapBillingManager =  billingListener;
	}
	
	@Override
	public void onBillingSupported(boolean supported)
	{
	}

	@Override
	public void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String itemId, String orderId, int quantity,
			long purchaseTime, String developerPayload)
	{
		Log.i(TAG, "onPurchaseStateChange() orderId: " + orderId + ", itemId: " + itemId + " " + purchaseState);

		if(orderIdList.contains(orderId))
		{
			Log.w(TAG, "onPurchaseStateChange() fired again for orderId: " + orderId + ", itemId: " + itemId  
					+ ". Ignoring, doing nothing");
			return;
		}
		
		// The id is recorded before the null check below, so a null order id is stored as null and
		// any later null id is treated as a repeat.
		orderIdList.add(orderId);
		if (developerPayload == null)
		{
			developerPayload = "";
		}
		
		if(orderId == null)
		{
			orderId = "";
		}
		
		// Every state other than PURCHASED goes to onPurchaseFailed, with the lower-cased enum
		// name as the reason.
		if(purchaseState==BillingConfig.PurchaseState.PURCHASED)
		{			
			iapBillingManager.onPurchaseSuccessful(itemId, orderId, developerPayload);
		}
		else
		{
			iapBillingManager.onPurchaseFailed(itemId, orderId, Utilities.toLowerCase(purchaseState.toString()));
		}
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode)
	{
		Log.d(TAG, request.mProductId + ": " + responseCode);

		if (responseCode == BillingConfig.ResponseCode.RESULT_OK)
		{
			Log.i(TAG, "purchase was successfully sent to server");
		}
		else if (responseCode == BillingConfig.ResponseCode.RESULT_USER_CANCELED)
		{
			Log.i(TAG, "user canceled purchase");
		}
		else
		{
			Log.i(TAG, "purchase failed");
		}		

		// RESULT_OK only means the request was sent, so nothing is reported here in that case;
		// only other codes are passed on as failures.
		if(responseCode!=BillingConfig.ResponseCode.RESULT_OK)
		{
			iapBillingManager.onPurchaseFailed(request.mProductId, "", Utilities.toLowerCase(responseCode.toString()));

		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConfig.ResponseCode responseCode)
	{
	}
}
