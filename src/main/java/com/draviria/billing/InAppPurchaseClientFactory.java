package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.android.AndroidInAppPurchaseClient;

/**
 * Makes the purchase client of the store the build is for. The Android market's is the only one.
 */
public class InAppPurchaseClientFactory {

    private static InAppPurchaseClientFactory instance;

    public static synchronized InAppPurchaseClientFactory getInstance() {
        if (instance == null) {
            instance = new InAppPurchaseClientFactory();
        }
        return instance;
    }

    public BaseInAppPurchaseClient createIAPClient(String appstoreName, Activity activity, Handler handler) {
        return new AndroidInAppPurchaseClient(activity, handler);
    }
}
