/*
 * Offers the player ways to get a resource they lack: buying a bundle or exchange plan, opening
 * the Tapjoy offer wall, or opening the shop. The static show() works out the shortfall, either
 * against a given cost or against an asset's costs, and showPopup() picks a plan for it and queues
 * a new popup through BasePopUpManager. The constructor fills the layout from the chosen plan.
 * Energy uses an exchange plan priced in another resource, and every other resource uses a
 * currency bundle plan. For some sources it also shows the last plan in the list as a maximum
 * offer. click() runs the chosen action, stashes the popup and logs an analytics event.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JamPopupLayout extends BasePopup implements IClickListener {

    private Resource activeResourceName = null;
    private String questId = null;
    private String activityId = null;
    /**
     * Holds the lower-cased enum name, because the payloads, server calls and event logging all
     * take strings; the constructor overwrites this default.
     */
    private String source = JamPopupSourceLayout.OTHERS.getName();
    private Asset activeAsset;

    /**
     * Null for energy popups, because showPopup passes null as the plan on that path.
     */
    Plan minBundlePlan; // smallest pack covering the missing quantity
    /**
     * Non-null only for energy popups, so click() and purchaseResource() use it to tell the energy
     * path from the currency path.
     */
    ExchangePlan exPlan; // exchange plan which will give certain quantity at a cost
    /**
     * Set only when the source is MG_ENERGY_REQ; otherwise it stays null.
     */
    ExchangePlan maxExPlan;
    /**
     * Set only for the MG_POWERUP, MG_GOLD and EDIT_MODE sources, and null for every other source.
     */
    Plan maxBundlePlan; // pack with maximum value

    public JamPopupLayout(Resource resource, JamPopupSourceLayout source, Plan plan, int pos, Asset activeAsset, String questId, String activityId, ExchangePlan exPlan){
        // The layout file depends on the resource, so each resource can name different cells and
        // labels.
        super(KiwiGame.getHudSkin(), Config.JAMPOPUPLAYOUT.getLayoutFile(resource), null, source.getName());
        final TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
        this.getCell("background").setWidget(backGround);
        this.activeResourceName = resource;
        this.activeAsset = activeAsset;
        this.questId = questId;
        this.activityId = activityId;
        this.source = source.getName();
        this.minBundlePlan = plan;
        this.exPlan = exPlan;
        setCharacterImage();

        this.setListener(this);

        if (resource.equals(Resource.ENERGY)) {
            showEnergyPlan(resource);

            // Here source is the enum parameter, not the String field of the same name.
            if (source == JamPopupSourceLayout.MG_ENERGY_REQ) {
                List<ExchangePlan> planList = AssetHelper.getExchangePlansbyBaseResourceID(resource.getName());
                // The last exchange plan in the list serves as the maximum offer, and its row is
                // made visible only here.
                maxExPlan = planList.get(planList.size()-1);
                (((Table)(this.getCell("maxresourceplan").getWidget()))).visible = true ;
                this.replaceLabel("maxenergyquantity", (int)maxExPlan.quantity + " " + resource.getCamelNamePlural());
                this.replaceLabel("goldamountmax", (int)maxExPlan.cost);
            }
        } else {
            showMinimumBundlePlan(resource);
            if (source == JamPopupSourceLayout.MG_POWERUP || source == JamPopupSourceLayout.MG_GOLD || source == JamPopupSourceLayout.EDIT_MODE) {
                String planName = Shop.getExclusivePlanName(resource);
                List<Plan> planList = Shop.getExclusivePlanList(planName);
                maxBundlePlan = planList.get(planList.size()-1);
                (((Table)(this.getCell("maxresourceplan").getWidget()))).visible = true ;
                // The amount shown is the quantity of the plan's first item; other items are
                // ignored.
                int count = ((PlanItem) maxBundlePlan.getPlanItems().toArray()[0]).quantity;
                this.replaceLabel("goldamountmax", count + " " + resource.getCamelNamePlural());
                this.replaceLabel("currencyamountmax", Utility.getFormattedCurrency(maxBundlePlan.cost));
            }
        }
    }

    private void setCharacterImage(){
        GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get("ui/quest/quest_tasks/angela_neutral.png", 0, 0, 256, 294, false);
        tAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        TextureAssetImage assetImage = new TextureAssetImage(tAsset);
        this.getCell("characterimage").setWidget(assetImage);
    }

    @Override
    public boolean scope() {
        return true;
    }

    public void showMinimumBundlePlan(Resource resource){
        // Bundle size is the first plan item's quantity, and the cost is formatted as real
        // currency, not as a game resource.
        int minBundle = ((PlanItem) minBundlePlan.getPlanItems().toArray()[0]).quantity;
        final double bundleCost = minBundlePlan.cost;

        this.replaceLabel("goldamount", minBundle + " " + resource.getCamelNamePlural());
        this.replaceLabel("currencyamount", Utility.getFormattedCurrency(bundleCost));
    }

    public void showEnergyPlan(Resource res) {
        // Quantity and cost are truncated to int; the cost is in the plan's counter resource and
        // fills the "goldamount" label.
        final int minBundle = (int)exPlan.quantity;
        final int bundleCost = (int)exPlan.cost;
        this.replaceLabel("energyquantity", minBundle + " " + res.getCamelNamePlural());
        this.replaceLabel("goldamount", bundleCost);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Cancel is the default, so an unmatched widget still logs a cancel event; assetId stays
        // empty when there is no asset.
        String assetId = "", actionTaken = JamPopupAction.CANCEL.getName();
        if(activeAsset != null) {
            assetId = activeAsset.id;
        }
        switch (widgetId){
            case CLOSE_BUTTON:
                this.stash();
                actionTaken = JamPopupAction.CANCEL.getName();
                break;
            case JAMPOPUP_TAPJOY_OPTION_BUTTON:
                this.stash();
                // String concatenation turns a null quest or activity id into the text "null" in
                // the payload.
                String devPayLoad = this.source + "|" + assetId + "|" + this.questId + "|" + this.activityId; //source|asset|quest|activity
                KiwiGame.tapjoyInstance.displayTapjoyOfferWall(activeResourceName, devPayLoad);
                actionTaken = JamPopupAction.TAPJOY.getName();
                break;
            case JAMPOPUP_BESTVALUE_OPTION_BUTTON:
                // The purchase runs before stash, so any follow-up popup that buyExchangePlan
                // opens is queued while this one is still active.
                this.purchaseResource();
                this.stash();
                actionTaken = JamPopupAction.BEST_VALUE.getName();
                break;
            case JAMPOPUP_MARKET_OPTION_BUTTON:
                this.stash();
                actionTaken = JamPopupAction.MARKET.getName();
                Shop popUp = ((Shop)BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName()));
                popUp.activate();

                //if it is the energy market
                if(exPlan != null) {
                    //if it is on map, then close map.
                    if(KiwiGame.draggableMapStage.isActive) {
                        KiwiGame.draggableMapStage.close();
                    }
                    popUp.initEnergyShop(WidgetId.ENERGY_BUTTON, 0);

                    // The level-up popup is stashed and put on the manager's wait queue while the
                    // energy shop is open.
                    if(BasePopUpManager.findPopUp(WidgetId.MG_LEVELUP_POPUP.getName()) != null) {
                        BasePopup popup = BasePopUpManager.findPopUp(WidgetId.MG_LEVELUP_POPUP.getName());
                        popup.stash();
                        BasePopUpManager.getInstance().addPopUpToWaitQ(popup);
                    }
                }
                else //otherwise open the exclusive currency market
                {
                    // The widget id is the resource's absolute name plus "_button", looked up with
                    // WidgetId.getValue.
                    popUp.initCurrencyShop(WidgetId.getValue(activeResourceName.getAbsoluteName() + "_button")); //fetching gold_button or gem_button widgetId from activeResourceName
                }

                // At most one of these popups is parked; the building requirements popup takes
                // precedence over the inventory popup.
                if(BasePopUpManager.findPopUp(WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName()) != null) {
                    BasePopup popup = BasePopUpManager.findPopUp(WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName());
                    popup.stash();
                    BasePopUpManager.getInstance().addPopUpToWaitQ(popup);
                }
                else if(BasePopUpManager.findPopUp(WidgetId.INVENTORY_POPUP.getName()) != null) {
                    BasePopup popup = BasePopUpManager.findPopUp(WidgetId.INVENTORY_POPUP.getName());
                    popup.stash();
                    BasePopUpManager.getInstance().addPopUpToWaitQ(popup);
                }

                break;
            case JAMPOPUP_MAXPLAN_OPTION_BUTTON:
                this.buyCurrencyPlan(maxBundlePlan);
                this.stash();
                actionTaken = JamPopupAction.MAX_VALUE.getName();
                break;
            case JAMPOPUP_MAXEXPLAN_OPTION_BUTTON:
                // maxExPlan is null unless the source was MG_ENERGY_REQ; then nothing is bought,
                // but the popup still closes and logs max_value.
                if (maxExPlan != null) {
                    this.buyExchangePlan(maxExPlan);
                }
                this.stash();
                actionTaken = JamPopupAction.MAX_VALUE.getName();
                break;
            default:
                break;
        }

        // Every click is logged, including unmatched widgets, with the player's XP level and their
        // aura level as an extra parameter.
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("level_aura", String.valueOf(User.getLevel(Resource.AURA)));
        EventManager.logJamPopupEvent(User.getLevel(Resource.XP), this.source, actionTaken, assetId, this.questId, this.activityId, extraParams);
    }

    public void purchaseResource() {
        if(exPlan!=null) {
            buyExchangePlan(exPlan);

        }
        else
        {
            buyCurrencyPlan(minBundlePlan);
        }
    }

    /**
     * If the player holds less of the counter resource than the cost, another jam popup opens for
     * that resource and nothing is bought. Example: a plan of 10 energy for 5 gold with 3 gold
     * held calls show(null, GOLD, 5, …), which finds a shortfall of 2.
     */
    private void buyExchangePlan(ExchangePlan exchangeplan) {
        Resource baseResource = exchangeplan.getBaseResource();
        Resource counterResource = exchangeplan.getCounterResource();
        int quantity = (int)exchangeplan.quantity;
        int cost = (int)exchangeplan.cost;

        int currentCounterCount = User.getResourceCount(counterResource);

        if(currentCounterCount < cost){
            // This compares the String field; an energy request chains to a gold popup with the
            // MG_GOLD source, and that source shows the maximum bundle row.
            if(source.equals(JamPopupSourceLayout.MG_ENERGY_REQ.getName())) {
                show (null, counterResource, cost, JamPopupSourceLayout.MG_GOLD, null, null);
            } else {
                show (null, counterResource, cost, JamPopupSourceLayout.COMPLETE_ASSET, null, null);
            }
        }
        else {
            // The base resource is credited and the counter resource debited locally before the
            // server action is sent.
            Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(baseResource, quantity);
            resourcesDifference.put(counterResource, cost*-1);
            User.updateResourceCount(resourcesDifference);
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, exchangeplan, null, null, null, null, null, resourcesDifference, true);
        }
    }

    /**
     * When a billing manager exists and market purchases are enabled, a store purchase is
     * requested with a comma-separated payload of source, asset id, quest and activity. When
     * market purchases are disabled, the plan quantity is credited directly and reported to the
     * server.
     */
    private void buyCurrencyPlan(Plan plan) {

        // The credited amount is the quantity of the plan's first item.
        int value = ((PlanItem) plan.getPlanItems().toArray()[0]).quantity;
        String assetName = "";
        if(activeAsset != null)
        {
            assetName = activeAsset.id;
            if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED){
                KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, this.source+","+activeAsset.id+","+this.questId+","+this.activityId);
            }
        }
        else
        {
            if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED){
                KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, this.source+","+assetName+","+this.questId+","+this.activityId);
            }
        }

        if(!Config.MARKET_PURCHASE_ENABLED) {
            Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(activeResourceName, value);
            // Unlike buyExchangePlan, this sends the server action before updating the local
            // resource counts.
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", source, assetName, this.questId, this.activityId, resourcesDifference, true);
            User.updateResourceCount(resourcesDifference);
        }
    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * getName() lower-cases the constant, e.g. MG_ENERGY_REQ becomes "mg_energy_req", and that
     * string is stored and logged.
     */
    public enum JamPopupSourceLayout {

        QUEST_SKIP,
        QUEST_TASK_SKIP,
        SPEED_UP,
        EXPANSION,
        COMPLETE_ASSET,
        MARKET,
        DAILY_NEWS,
        MG_POWERUP,
        MG_ENERGY_REQ,
        MG_GOLD,
        EDIT_MODE,
        MINIGAME_LEVEL_PLAY_REQ,
        OTHERS;

        public String getName() {
            return this.toString().toLowerCase();
        }
    }

    public static enum JamPopupAction{
        CANCEL,
        TAPJOY,
        BEST_VALUE,
        MARKET,
        MAX_VALUE;

        public String getName() {
            return this.toString().toLowerCase();
        }
    }

    /**
     * Returns true only when a popup was queued. With a resource and a cost, the shortfall is cost
     * minus the held count, e.g. cost 50 with 20 held gives 30. Otherwise it falls to the asset's
     * costs.
     */
    public static boolean show(Asset activeAsset, Resource resource, int resourceCost, JamPopupSourceLayout source, String questId, String activityId) {
        boolean showPopup = false;
        if(resource != null && User.getResourceCount(resource) < resourceCost){
            int minBundle = resourceCost - User.getResourceCount(resource);
            showPopup = showPopup(resource, minBundle, source, activeAsset, questId, activityId);
        } else {
            // Walks the asset's costs in collection order and acts only on the first non-negative
            // cost the player cannot cover, so at most one popup opens.
            Collection<AssetCost> list = activeAsset.getCosts();
            DbResource.Resource resource1;
            AssetCost aCost;
            for(int i = 0;  i < list.toArray().length; i++){
                aCost = (AssetCost)list.toArray()[i];
                if(aCost.quantity >=0){
                    resource1 = aCost.getResource();
                    if(User.getResourceCount(resource1) < aCost.quantity){
                        int minBundle = aCost.quantity - User.getResourceCount(resource1);
                        showPopup = showPopup(resource1, minBundle, source, activeAsset, questId, activityId);
                        break;
                    }
                }
            }
        }
        return showPopup;
    }

    /**
     * Takes the first plan whose quantity reaches minCost; if none does, the loop ends on the last
     * plan. Example: plans of 10, 50 and 100 with minCost 30 pick 50 at index 1, passed on as pos
     * 2. An empty list leaves the plan null.
     */
    private static boolean showPopup(Resource res, int minCost, JamPopupSourceLayout source, Asset activeAsset, String questId, String activityId) {

        if(res.equals(Resource.ENERGY)) {
            ExchangePlan explan = null;
            List<ExchangePlan> planList = AssetHelper.getExchangePlansbyBaseResourceID(res.getName());
            for(ExchangePlan exchangePlan: planList) {
                explan = exchangePlan;
                if(exchangePlan.quantity >= minCost){
                    break;
                }
            }
            // Energy popups get no bundle plan and pos 0; only the exchange plan is passed.
            BasePopUpManager.addPopUp(new JamPopupLayout(res, source, null, 0, activeAsset, questId, activityId, explan));
            return true;
        }
        else {
            Plan plan = null;
            int pos = 0;
            String planName = Shop.getExclusivePlanName(res);
            List<Plan> planList = Shop.getExclusivePlanList(planName);
            for (Plan p : planList) {
                plan = p;
                pos = planList.indexOf(p);
                if (((PlanItem) p.getPlanItems().toArray()[0]).quantity >= minCost) {
                    break;
                }
            }
            // pos is passed one-based.
            BasePopUpManager.addPopUp(new JamPopupLayout(res, source, plan, pos + 1, activeAsset, questId, activityId, null));
            return true;
        }
    }
}
