/*
 * Handles store purchase results. On success, the order is checked against the local journal when
 * journaling is on, recorded, matched to a Plan by product id, credited to the player's resources
 * and then reported to the server. On failure, the reason is shown to the player and reported. The
 * class is a lazily made singleton, and the static helpers findPlan and credit serve only
 * onPurchaseSuccessful.
 */
package com.draviria.jewelmountain.billing;

import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.ATToastMessage;

import java.sql.SQLException;
import java.util.Map;

/**
 * Credits a paid store purchase with the plan sold under its product id, journals it as a
 * PlanPurchaseTransaction and reports it to the game server (the journal entry stays unprocessed
 * until the server has it, and is sent again at the next start otherwise).
 */
public class ApplicationBillingManager extends BaseAppBillingManager {

    private static final String TAG = "ApplicationBillingManager";
    private static ApplicationBillingManager instance;

    private ApplicationBillingManager() {
    }

    /**
     * Synchronized so that two first calls cannot each create their own instance.
     */
    public static synchronized ApplicationBillingManager getInstance() {
        if (instance == null) {
            instance = new ApplicationBillingManager();
        }
        return instance;
    }

    @Override
    public void onPurchaseSuccessful(String itemId, String orderId, String developerPayload) {
        try {
            if (BaseInAppPurchaseClient.isLogTransactionsLocally()) {
                // A repeated order id returns here, before any credit or server report, so a
                // redelivered purchase is credited once; this check runs only when transactions
                // are logged locally.
                if (AssetHelper.getPlanPurchaseTransacionDao().idExists(orderId)) {
                    Log.w(TAG, "Order " + orderId + " was already credited");
                    return;
                }
                // The journal entry is written before crediting, so a later delivery of the same
                // order id is caught by the check above.
                PlanPurchaseTransaction.addTransaction(orderId, itemId, developerPayload);
            }
            Plan plan = findPlan(itemId);
            if (plan == null) {
                Log.w(TAG, "No plan is sold as " + itemId);
            } else {
                credit(plan, orderId);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not credit order " + orderId, e);
        }
        // Reached whether or not a plan was found or crediting succeeded; only the early return
        // for an already credited order skips it.
        ServerApi.takeAction(ServerAction.PURCHASE_PLAN, itemId, orderId, developerPayload, false);
    }

    @Override
    public void onPurchaseFailed(String itemId, String orderId, String reason) {
        Log.i(TAG, "Purchase of " + itemId + " failed: " + reason);
        ATToastMessage.displayMessage("The purchase was not completed (" + reason + ")");
        ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, itemId, orderId, reason, true);
    }

    private static Plan findPlan(String productId) {
        for (Plan plan : AssetHelper.findAll(Plan.class)) {
            // productId must not be null, because equals is called on it; when several plans share
            // a product id, the first one found wins.
            if (productId.equals(plan.productIdentificationNumber)) {
                return plan;
            }
        }
        return null;
    }

    private static void credit(Plan plan, String orderId) {
        Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        for (PlanItem item : plan.getPlanItems()) {
            Resource resource = item.getDBResource().getResource();
            Integer quantity = resourcesDifference.get(resource);
            // Items of the same resource add up: two items of 100 and 50 of one resource give a
            // difference of +150 for it.
            resourcesDifference.put(resource, (quantity == null ? 0 : quantity) + item.quantity);
        }
        User.updateResourceCount(resourcesDifference);
        if (KiwiGame.analyticsTracker != null) {
            // The payer flag is tracked only while this preference still reads "0", that is,
            // before the first credited purchase; it is set to "1" just below.
            if (User.getPreference("kiwi_payer_flag_007", "0").equals("0")) {
                KiwiGame.analyticsTracker.trackPayerFlag();
            }
            KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.productIdentificationNumber, plan.cost);
        }
        // Set even when no analytics tracker exists, so a purchase made without tracking keeps the
        // payer flag from being sent later.
        User.setPreference("kiwi_payer_flag_007", "1");
    }
}
