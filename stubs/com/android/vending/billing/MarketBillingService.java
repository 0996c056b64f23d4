// Stand-in for the Android market's in-app billing service: it answers every purchase as not paid (cancelled); only a test may make it answer paid.
package com.android.vending.billing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

public final class MarketBillingService {

    private static PrivateKey paidSigningKey;
    private static int orderCount = 0;

    private MarketBillingService() {
    }

    /** For tests only: purchases are answered paid, signed with signingKey; null answers them not paid again. */
    public static synchronized void setPaidForTest(PrivateKey signingKey) {
        paidSigningKey = signingKey;
    }

    public static boolean isBillingSupported(String packageName) {
        return true;
    }

    /** Returns the purchase data (JSON: the nonce and the order) and its base64 signature, "" when unsigned. */
    public static synchronized String[] requestPurchase(String packageName, String productId, String developerPayload, long nonce) {
        boolean paid = paidSigningKey != null;
        long now = System.currentTimeMillis();
        String data = "{\"nonce\":" + nonce + ",\"orders\":[{\"orderId\":\"order-" + now + "-" + (++orderCount)
                + "\",\"packageName\":" + quote(packageName) + ",\"productId\":" + quote(productId)
                + ",\"purchaseTime\":" + now + ",\"purchaseState\":" + (paid ? 0 : 1)
                + ",\"developerPayload\":" + quote(developerPayload) + "}]}";
        if (!paid) {
            return new String[] {data, ""};
        }
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(paidSigningKey);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return new String[] {data, Base64.getEncoder().encodeToString(signer.sign())};
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
