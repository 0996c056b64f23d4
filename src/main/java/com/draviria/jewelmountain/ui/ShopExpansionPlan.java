/*
 * Builds a market panel that offers land expansion paid in silver or in gold. The constructor
 * finds the two expansion assets in the given list, fills the cost and duration labels from them,
 * and then puts the same icon into both option cells. A click maps the pressed widget to one of
 * the two stored assets. Unless JamPopupLayout.show returns true, the asset is then either handed
 * to a pending border actor or used to start expansion mode, and the market is closed in both
 * cases.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.List;

public class ShopExpansionPlan extends GenericTable implements IClickListener {

  private Asset goldAsset;
  private Asset silverAsset;
  private List<Asset> assets;

  public ShopExpansionPlan(Skin skin, List<Asset> assets) {
    super(skin, Gdx.files.internal("layouts/expansionlayout"), "expansionlayout", 0, 0);
    this.assets = assets;
    initializeText();
    setExpansionImage();
    setListener(this);
  }

  public void initializeText() {
    // Ids are matched by substring. If several assets match, the last one wins, because each match
    // overwrites the field and its labels.
    for(Asset asset : assets) {
      if (asset.id.contains("expansionsilver")) {
        silverAsset = asset;
        // Only the silver asset supplies the activity timer, taken from its first state's
        // duration. The gold asset fills only the gold amount.
        replaceLabel("coinsamount", asset.getCost(DbResource.Resource.SILVER).quantity);
        replaceLabel("activitytime", Utility.getTimer(asset.getFirstState().activityDuration));
      } else if (asset.id.contains("expansiongold")) {
        goldAsset = asset;
        replaceLabel("goldamount", asset.getCost(DbResource.Resource.GOLD).quantity);
      }
    }
  }

  private void setExpansionImage() {
    // The texture path comes from the silver asset's category, so this must run after
    // initializeText has set silverAsset.
    GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get(silverAsset.getAssetCategory().id + "/iconexpand.png", 18, 0, 220, 128, false);
    TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
    Cell cell = getCell("expansionnormal");
    if (cell != null) {
      cell.setWidget(itemImg);
    }
    // A second image is built from the same texture because a scene2d actor can sit in only one
    // parent, so one instance cannot fill both cells.
    itemImg = new TextureAssetImage(textureAsset);
    cell = getCell("expansionpremium");
    if (cell != null) {
      cell.setWidget(itemImg);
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
    Asset selectedAsset = null;
    switch(widgetId) {
      case SHOPEXPANSIONSILVER :
        selectedAsset = silverAsset;
        break;
      case SHOPEXPANSIONGOLD :
        selectedAsset = goldAsset;
        break;
    }
    // Placement goes ahead only when show returns false.
    if(!JamPopupLayout.show(selectedAsset, null, 0, JamPopupLayout.JamPopupSourceLayout.MARKET, null, null)) {
    // With a pending border actor, the asset is placed on it directly. The static reference is
    // then cleared so that the next click takes the expansion-mode branch.
    if (UserAsset.borderActor != null) {
      KiwiGame.uiStage.market.deactivate();
      UserAsset.borderActor.placeExpansionActor(selectedAsset);
      UserAsset.borderActor = null;
    } else {
        // The chosen asset is stored in UserAsset.expansionAsset for the expansion mode started
        // here, and queued popups are dropped.
        KiwiGame.gameStage.startExpansionMode();
        UserAsset.expansionAsset = selectedAsset;
        BasePopUpManager.getInstance().clearWaitQ();
        KiwiGame.uiStage.market.deactivate();
    }
  }
  }


  @Override
  public void doubleClick(WidgetId widgetId) {
  }
}
