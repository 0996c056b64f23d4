package com.draviria.billing;

/**
 * The game's side of in-app purchases: asks the store client for a purchase and is told how it
 * ended.
 */
public abstract class BaseAppBillingManager {

    protected BaseInAppPurchaseClient inAppPurchaseClient;

    public void setInAppPurchaseClient(BaseInAppPurchaseClient client) {
        inAppPurchaseClient = client;
    }

    public void requestPurchase(String productId, String developerPayload) {
        if (inAppPurchaseClient == null) {
            onPurchaseFailed(productId, "", "billing_unavailable");
        } else {
            inAppPurchaseClient.requestPurchase(productId, developerPayload);
        }
    }

    /**
     * Called only for a purchase the store reported paid and whose signature verified.
     */
    public abstract void onPurchaseSuccessful(String itemId, String orderId, String developerPayload);

    public abstract void onPurchaseFailed(String itemId, String orderId, String reason);

    public void onActivityDestroy() {
        if (inAppPurchaseClient != null) {
            inAppPurchaseClient.onActivityDestroy();
        }
    }
}
