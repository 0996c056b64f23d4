package com.draviria.billing.android;

/**
 * The states and answers of the market's in-app billing.
 */
public class BillingConfig
{

	/**
	 * In the order of the numbers the market sends.
	 */
	public enum PurchaseState
	{
		PURCHASED, CANCELED
	}

	public enum ResponseCode
	{
		RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE, RESULT_ERROR
	}
}
