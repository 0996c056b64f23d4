/*
 * Opens the shop from the map's HUD and drives its tabs, plans and popups, checking resources,
 * purchase records, toasts and the requests GameServerStub receives. shop() cuts the HUD section
 * out of GameRun's screen dump, where actors show as quoted names. sent counts the player's
 * requests ending with a path, and awaitAction runs frames until that count grows past one taken
 * before the step. The run field is set by startOnTheMap and closed after each test.
 */
package com.draviria.jewelmountain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.MarketBillingService;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.stubs.GameServerStub;
import com.tapjoy.TapjoyConnect;
import com.velvivia.jsbeta.GameRun;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop, opened from the map's HUD as a player would. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private GameRun run;

    @After
    public void closeTheGame() {
        // The field is also reassigned by the jewel test's restart, so this stops whichever game
        // ran last.
        run.controller.pause().stop().destroy();
    }

    private GameRun startOnTheMap() throws Exception {
        // Starts past the intro and past the first level, so every shop test begins on the map.
        run = new GameRun().untilLoaded(3000).pastIntro().frames(60).pastTheFirstLevel();
        return run;
    }

    private static String shop() {
        // The first pattern is greedy and removes everything up to the last "== hud"; the second
        // removes from the first "== minigame" to the end, leaving only the HUD section.
        return GameRun.screen().replaceAll("(?s).*== hud", "").replaceAll("(?s)== minigame.*", "");
    }

    @Test
    public void currencyShopAsksTheStoreWhichAnswersNotPaid() throws Exception {
        // The local run is the object startOnTheMap stored in the field.
        GameRun run = startOnTheMap().click("jmgoldbutton");
        String shop = shop();
        // The gold tab lists the three gold plans and the offer-wall plan, but no coins plan.
        for (String plan : new String[] {"tapjoyPlan:gold", "buy_item_id:gold_10", "buy_item_id:gold_50", "buy_item_id:gold_120"}) {
            assertTrue(plan + " listed:\n" + shop, shop.contains("'" + plan + "'"));
        }
        assertTrue(shop, !shop.contains("buy_item_id:coins_1000"));

        int gold = User.getResourceCount(Resource.GOLD);
        // The count is taken before the purchase so only the new failure request is waited for.
        long failures = sent("/plans/failure");
        // The store answers not paid: gold stays the same, no transaction is stored, the player
        // gets a toast and the failure is reported.
        run.click("buy_item_id:gold_10", "buy_button").frames(10);
        assertEquals(gold, (int) User.getResourceCount(Resource.GOLD));
        assertTrue(AssetHelper.getPlanPurchaseTransacionDao().queryForAll().isEmpty());
        assertTrue("the player is told", ShadowToast.getTextOfLatestToast().contains("not completed"));
        assertTrue(awaitAction("/plans/failure", failures));

        run.click("tapjoyPlan:gold", "buy_button");
        assertTrue(TapjoyConnect.getTapjoyConnectInstance().userId, TapjoyConnect.getTapjoyConnectInstance().userId.contains("|market|||"));

        // Each tab and each BUY under it, then BACK and the menu's X, take a tap at their centre.
        for (String tab : new String[] {"silver_button", "gold_button"}) {
            run.click(tab);
            // Captures each quoted name starting with buy_item_id: or tapjoyPlan:; for
            // 'buy_item_id:gold_10' group 1 is buy_item_id:gold_10, whose buy button is then
            // clicked.
            Matcher plan = Pattern.compile("'((buy_item_id|tapjoyPlan):\\w+)'").matcher(shop());
            while (plan.find()) {
                run.click(plan.group(1), "buy_button");
            }
        }
        run.click("return_button").click("market_close_button");
        // BACK and the X leave no popup open.
        assertTrue(BasePopUpManager.getInstance().getCurrentPopup() == null);
    }

    @Test
    public void energyShopPaysGoldAndTooLittleGoldOpensTheGoldShortagePopupWhoseBestValueIsPaid() throws Exception {
        GameRun run = startOnTheMap().click("energyshopbutton");
        int gold = User.getResourceCount(Resource.GOLD), energy = User.getResourceCount(Resource.ENERGY);
        long purchases = sent("/plans/purchase");
        // energy_5 takes 10 gold and adds 5 energy.
        run.click("buy_item_id:energy_5", "buy_button");
        assertEquals(gold - 10, (int) User.getResourceCount(Resource.GOLD));
        assertEquals(energy + 5, (int) User.getResourceCount(Resource.ENERGY));
        assertTrue(awaitAction("/plans/purchase", purchases));

        // 45 gold asked, less held: the gold shortage popup waits behind the shop and shows when it closes.
        run.click("buy_item_id:energy_30", "buy_button").click("market_close_button");
        // complete_asset is the gold shortage popup; the failed purchase left gold and energy as
        // they were.
        assertEquals("complete_asset", BasePopUpManager.getInstance().getCurrentPopup().name);
        assertEquals(gold - 10, (int) User.getResourceCount(Resource.GOLD));
        assertEquals(energy + 5, (int) User.getResourceCount(Resource.ENERGY));

        // A fresh RSA key pair: MarketBillingService signs with the private key, and the client
        // verifies with the public key in its Base64 X.509 form.
        KeyPair store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        MarketBillingService.setPaidForTest(store.getPrivate());
        BaseInAppPurchaseClient.setMarketPublicKey(Base64.getEncoder().encodeToString(store.getPublic().getEncoded()));
        try {
            run.click("complete_asset", "jampopup_bestvalue_option_button").frames(5);
        } finally {
            // Reset in finally so later purchases are unpaid again.
            MarketBillingService.setPaidForTest(null);
        }
        // The smallest gold plan covering the 35 missing (of a new player's 20) is gold_50.
        assertEquals(gold - 10 + 50, (int) User.getResourceCount(Resource.GOLD));
        // One stored record for the gold_50 product shows the best-value option bought that plan.
        List<PlanPurchaseTransaction> records = AssetHelper.getPlanPurchaseTransacionDao().queryForAll();
        assertEquals(1, records.size());
        assertEquals("plan.gold_50", records.get(0).productId);
        assertTrue(awaitAction("/plans/purchase", purchases + 1));
        // Refreshes the record from the database for up to 100 frames until the server's answer
        // marks it processed.
        for (int i = 0; i < 100 && !records.get(0).processed; i++) {
            run.frames(1);
            Thread.sleep(10);
            records.get(0).refresh();
        }
        assertTrue("the server's answer marks the record processed", records.get(0).processed);
    }

    @Test
    public void jewelShopFromTheCategoryGridAddsTheJewelForGold() throws Exception {
        GameRun run = startOnTheMap().click("jmgoldbutton").click("return_button");
        String grid = shop();
        for (String category : new String[] {"currency", "energy", "jewels"}) {
            // The grid offers the currency, energy and jewels categories.
            assertTrue(category + " in the grid:\n" + grid, grid.contains("'marketmenubutton:" + category + "'"));
        }
        assertTrue("a category hidden in the market stays out", !grid.contains("townbldgs"));

        run.click("marketmenubutton:jewels", "marketmenubutton:jewels");
        String jewels = shop();
        assertTrue(jewels, jewels.contains("'Collectable_ID_ruby'") && jewels.contains("'Collectable_ID_sapphire'"));
        assertTrue("only jewels are sold", !jewels.contains("mastery"));
        int gold = User.getResourceCount(Resource.GOLD);
        // A sapphire trades at 0.5 gold: one gold buys two.
        run.click("Collectable_ID_sapphire", "jewel_collection_button");
        // One gold spent on sapphires at 0.5 gold each gives two.
        assertEquals(2, User.getCollectableCount("sapphire"));
        assertEquals(gold - 1, (int) User.getResourceCount(Resource.GOLD));
        run.click("Collectable_ID_ruby", "jewel_collection_button").click("return_button").click("market_close_button");
        assertTrue(User.getCollectableCount("ruby") > 0);
        assertTrue(BasePopUpManager.getInstance().getCurrentPopup() == null);

        // The server keeps them: a restart (same player; the last game is closed first) still has them.
        assertTrue(awaitAction("/collectables/update", 1));
        // Stored in the field so closeTheGame stops this second game.
        this.run = new GameRun().untilLoaded(3000);
        assertEquals(2, User.getCollectableCount("sapphire"));
    }

    private static long sent(String path) {
        // Counts this player's requests whose path ends with the given one.
        return GameServerStub.getActions(User.getUserId()).stream().filter(a -> a.endsWith(path)).count();
    }

    /** Runs frames until the server has the action: the game sends batched requests on some frames only. */
    private boolean awaitAction(String path, long before) throws InterruptedException {
        // Up to 300 frames with 10 ms sleeps; with before 1, as in the jewel test, it waits for a
        // second request of that path.
        for (int i = 0; i < 300 && sent(path) <= before; i++) {
            run.frames(1);
            Thread.sleep(10);
        }
        return sent(path) > before;
    }
}
