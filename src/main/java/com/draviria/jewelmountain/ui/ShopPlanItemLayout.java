/*
 * Shows a market tile either for a paid resource plan or for earning a resource for free. The
 * resource constructor sets freeResource and labels the tile "EARN <resource>" and "FREE". The
 * plan constructor labels it with the first plan item's quantity and resource and the plan's
 * price. A click checks freeResource: when it is set, the Tapjoy offer wall opens. Otherwise the
 * purchase goes to in-app billing, or, when market purchases are disabled, the resource is
 * credited locally and reported to the server.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

public class ShopPlanItemLayout extends GenericTable implements IClickListener {

  /**
   * The market action name is put into the payloads of both the offer wall and billing requests.
   */
  private static final String origin = JamPopupLayout.JamPopupAction.MARKET.getName();

  TextureAssetImage itemImg = null;
  Plan plan;
  PlanItem item;
  private DbResource.Resource freeResource;

  public ShopPlanItemLayout(Skin skin, DbResource.Resource res) {
    super(skin, Gdx.files.internal("layouts/buyitemlayout"), "tapjoyPlan:" + res.getName(), 0, 0);
    freeResource = res;
    replaceLabelWithAlign("title", "EARN "+ res.getName().toUpperCase(), 0);
    replaceLabel("amount", "FREE");
    setListener(this);
    initialize();
  }

  public ShopPlanItemLayout(Skin skin, Plan plan, boolean isblocking) {
    super(skin, Gdx.files.internal("layouts/buyitemlayout"), "buy_item_id:" + plan.id, 0, 0);
    this.plan = plan;
    initializeText();
    setListener(this);

    if (!isblocking) {
      initialize();
    }
  }

  private void initializeText() {
    // Only the first plan item is used, here and in purchaseResource.
    item = (PlanItem)(plan.getPlanItems().toArray())[0];
    replaceLabelWithAlign("title", item.quantity + " " + item.getDBResource().getResource().name().toUpperCase(), 0);
    replaceLabel("amount", "$"+plan.cost);
  }

  private void initialize() {
    if(itemImg == null) {
      // item is null only for free tiles. Their picture comes from the first item of the bundle
      // AssetHelper.getMinimumBundle returns for "exclusive_" plus the lowercased resource name.
      if (item != null) {
        GameAssetManager.TextureAsset asset = item.getPlanItemTextureAsset();
        itemImg = new TextureAssetImage(asset);
        // The negative top padding draws the image over the layout above it.
        add(itemImg).padTop(-400).padLeft(0);
      } else {
        PlanItem item = (PlanItem) (AssetHelper.getMinimumBundle("exclusive_"+freeResource.name().toLowerCase()).getPlanItems().toArray())[0];
        GameAssetManager.TextureAsset asset = item.getPlanItemTextureAsset();
        itemImg = new TextureAssetImage(asset);
        add(itemImg).padTop(-400).padLeft(0);
      }

    }
  }

  @Override
  public void focus() {

  }

  @Override
  public void unfocus() {

  }

  @Override
  public void click(WidgetId widgetId) {
    if(freeResource != null){
      earnFree();
    } else {
      purchaseResource(widgetId);
    }
  }

  private void earnFree() {
    // The payload is the origin name followed by "|||".
    String devPayLoad = origin + "|||";
    KiwiGame.tapjoyInstance.displayTapjoyOfferWall(freeResource, devPayLoad);
  }

  public void purchaseResource(WidgetId widgetId) {
    DbResource.Resource resource = ((PlanItem) plan.getPlanItems().toArray()[0]).getDBResource().getResource();
    int quantity = ((PlanItem) plan.getPlanItems().toArray()[0]).quantity;
    // The difference map gets only this resource and quantity, and is sent with the server action.
    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
    resourcesDifference.put(resource, quantity);
    // The two checks are independent. With purchases enabled but no billing manager, a click does
    // nothing.
    if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
      KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber,
          origin + ",,,");
    }
    if (!Config.MARKET_PURCHASE_ENABLED) {
      // The user's count is raised locally before the PURCHASE_PLAN action is sent to the server.
      User.updateResourceCount(resource, quantity);
      ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, null, origin,
          null, null, null, resourcesDifference, true);
    }
  }

  @Override
  public void doubleClick(WidgetId widgetId) {
  }
}
