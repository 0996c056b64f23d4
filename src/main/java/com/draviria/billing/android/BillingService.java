/*
 * Calls MarketBillingService synchronously and then posts the results to the observer's handler:
 * first an OK response, then one state change per order in the signed data. Each purchase gets a
 * random nonce that is removed from the set by the first answer carrying it, so answering data
 * counts only once.
 */
package com.draviria.billing.android;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Talks to the market's billing service. A purchase the market reports paid reaches the observer
 * as paid only when its data verifies against the market public key and carries a nonce of ours.
 */
public class BillingService
{

	private static final String TAG = "BillingService";

	private final Context context;
	/**
	 * Not final: unbind sets it to null, and post then drops callbacks.
	 */
	private PurchaseObserver observer;
	/**
	 * Holds nonces handed out for purchases that no answer has used yet.
	 */
	private final Set<Long> nonces = Collections.synchronizedSet(new HashSet<Long>());
	private final SecureRandom random = new SecureRandom();

	public BillingService(Context context, PurchaseObserver observer)
	{
		this.context = context;
		this.observer = observer;
	}

	public class RequestPurchase
	{
		public final String mProductId;

		RequestPurchase(String productId)
		{
			mProductId = productId;
		}
	}

	/**
	 * The request type of the observer's restore answer; the game restores no transactions.
	 */
	public class RestoreTransactions
	{
	}

	public void checkBillingSupported()
	{
		// Support is asked synchronously on the caller's thread; only the result goes through the
		// handler.
		final boolean supported = MarketBillingService.isBillingSupported(context.getPackageName());
		post(new Callback()
		{
			@Override
			void run(PurchaseObserver target)
			{
				target.onBillingSupported(supported);
			}
		});
	}

	public void requestPurchase(String productId, String developerPayload)
	{
		RequestPurchase request = new RequestPurchase(productId);
		// SecureRandom keeps the nonce unpredictable.
		long nonce = random.nextLong();
		nonces.add(nonce);
		String[] answer = MarketBillingService.requestPurchase(context.getPackageName(), productId, developerPayload, nonce);
		// The OK response is posted before the outcome is known; a purchase that then fails
		// verification also gets RESULT_ERROR.
		respond(request, BillingConfig.ResponseCode.RESULT_OK);
		// The first element is the signed data and the second its signature.
		purchaseStateChanged(request, answer[0], answer[1]);
	}

	/**
	 * Callbacks posted after this are dropped.
	 */
	public void unbind()
	{
		observer = null;
	}

	private void purchaseStateChanged(RequestPurchase request, String signedData, String signature)
	{
		boolean verified = BaseInAppPurchaseClient.verifyPurchase(signedData, signature);
		try
		{
			JSONObject data = new JSONObject(signedData);
			// A missing "nonce" or "orders" throws JSONException, so only RESULT_ERROR is posted
			// and no order reaches the observer.
			boolean ourNonce = nonces.remove(data.getLong("nonce"));
			verified = verified && ourNonce;
			JSONArray orders = data.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++)
			{
				final JSONObject order = orders.getJSONObject(i);
				// purchaseState indexes the enum: 0 is PURCHASED, 1 CANCELED; any other value
				// throws and posts RESULT_ERROR, after the earlier orders have been posted.
				final BillingConfig.PurchaseState state = BillingConfig.PurchaseState.values()[order.getInt("purchaseState")];
				// Only paid orders need the signature and our nonce; canceled orders are passed on
				// either way.
				if (state == BillingConfig.PurchaseState.PURCHASED && !verified)
				{
					Log.w(TAG, "Purchase of " + request.mProductId + " did not verify");
					respond(request, BillingConfig.ResponseCode.RESULT_ERROR);
					continue;
				}
				final String itemId = order.getString("productId");
				final String orderId = order.getString("orderId");
				final long purchaseTime = order.getLong("purchaseTime");
				final String developerPayload = order.optString("developerPayload");
				post(new Callback()
				{
					@Override
					void run(PurchaseObserver target)
					{
						// Quantity is always 1, and the context is the observer's activity.
						target.onPurchaseStateChange(target.getActivity(), state, itemId, orderId, 1, purchaseTime, developerPayload);
					}
				});
			}
		}
		catch (JSONException e)
		{
			respond(request, BillingConfig.ResponseCode.RESULT_ERROR);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			respond(request, BillingConfig.ResponseCode.RESULT_ERROR);
		}
	}

	private void respond(final RequestPurchase request, final BillingConfig.ResponseCode responseCode)
	{
		post(new Callback()
		{
			@Override
			void run(PurchaseObserver target)
			{
				target.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	private abstract static class Callback
	{
		abstract void run(PurchaseObserver target);
	}

	private void post(final Callback callback)
	{
		// The observer is read once, so callbacks posted before unbind still run against it.
		final PurchaseObserver target = observer;
		if (target != null)
		{
			target.post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.run(target);
				}
			});
		}
	}
}
