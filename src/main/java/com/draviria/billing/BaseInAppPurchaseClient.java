package com.draviria.billing;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * A store's purchase client. Purchase data from the store counts only when it verifies against
 * the market public key; without a usable key nothing verifies.
 */
public abstract class BaseInAppPurchaseClient {

    private static String marketPublicKey;
    private static boolean logTransactionsLocally = false;

    protected BaseAppBillingManager appBillingManager;

    /**
     * The store's public key, base64 of its X.509 encoding.
     */
    public static void setMarketPublicKey(String publicKey) {
        marketPublicKey = publicKey;
    }

    /**
     * Whether paid purchases are journaled in the local database until the game server has them.
     */
    public static void setIfLogTransactionsLocally(boolean logLocally) {
        logTransactionsLocally = logLocally;
    }

    public static boolean isLogTransactionsLocally() {
        return logTransactionsLocally;
    }

    public static boolean verifyPurchase(String signedData, String signature) {
        if (marketPublicKey == null || signedData == null || signature == null || signature.length() == 0) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(marketPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    public void setAppBillingManager(BaseAppBillingManager billingManager) {
        appBillingManager = billingManager;
    }

    public abstract void onActivityStart();

    public abstract void requestPurchase(String productId, String developerPayload);

    public abstract void onActivityDestroy();
}
