/*
 * Shows one asset as a market tile. The constructor picks the layout file and fills the title,
 * aura reward, collectable count and price. It overlays a lock and its required level when the
 * player's XP level is too low. Images are loaded at once, or later through lazyInitialize when
 * isBlocking is true. unlockAtNewLevel hides the lock overlay once the level is reached. A click
 * on an unlocked tile either defers to a popup or starts the purchase, closes the market and plays
 * a sound.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.List;

public class ShopItemLayout extends GenericTable implements IClickListener {
  private static final String BUTTON_NAME = "shopitembgbtn";
  public String loadedAssetId;
  public Asset backedAsset;
  public Container overlayContainer;
  boolean assetAdded = false;
  Label levelLabel;
  Skin skin;
  Label unlockLeveltext;
  List<AssetStateCollectable> collectables;

  private TextureAssetImage itemImg;
  private TextureAssetImage lockImg;
  private TextureAssetImage jewelItemIm;


  public ShopItemLayout (Skin skin, Asset asset, boolean isBlocking) {
    // getLayoutFile is static because it runs inside the super call, before any field is set.
    super(skin, Gdx.files.internal(getLayoutFile(asset)), "shop_item_id:" + asset.id, 0, 0);
    this.skin = skin;
    backedAsset = asset;
    loadedAssetId = asset.id;
    setListener(this);
    initializeTextAndIcon();
    initializeLockedImage();
    if(!isBlocking) {
      initialize();
    }
    // The background button is renamed with the asset id appended, and this tile is registered as
    // its listener.
    renameButton(BUTTON_NAME, "market_item_panel:" + asset.id, this);
  }

  public static String getLayoutFile(Asset asset) {
    // The jewel layout is used only when both checks hold: the category comparison succeeds and
    // the asset has at least one collectable.
    return asset.getAssetCategory().equals(Config.AssetCategoryName.TOWNBLDGS) && asset.getCollectables().size() > 0 ? "layouts/shopitemjewellayout" :
      "layouts/shopitemlayout";
  }

  public void initialize() {
    insertAssetImage();
   }

  @Override
  public void lazyInitialize() {
    insertAssetImage();
  }

  /**
   * The null checks keep initialize and lazyInitialize from adding the same images twice.
   * Asset.getDefaultMarketAsset is given as a second texture for the market image.
   */
  public void insertAssetImage() {
    if(itemImg == null) {
      itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
      Cell cell = getCell("shopitemimage");
      if (cell != null) {
        cell.setWidget(itemImg);
      }
    }

    // collectables is set by initializeTextAndIcon in the constructor. Only the first
    // collectable's special item is shown, next to a minus sign from the skin.
    if (collectables != null && collectables.size() > 0 && jewelItemIm == null) {
      GameAssetManager.TextureAsset collectableAsset = collectables.get(0).getCollectable().getSpecialItemAsset();
      jewelItemIm = new TextureAssetImage(collectableAsset, null, true);
      Cell cell = getCell("shopitemjewel");
      if (cell != null) {
        cell.setWidget(jewelItemIm);
      }

      Image image = new Image(skin.getPatch("minus"));
      cell = getCell("collectableminussign");
      if (cell != null) {
        cell.setWidget(image);
      }
    }


  }

  public void initializeLockedImage () {
    if (isLocked()) {
      // The lock image is 313 pixels high and padTop(-313) pulls it up over the tile. The label
      // offsets of -190 and -219 then place the level text on top of that image.
      lockImg = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/shopitemlockedbg.png", 0, 0, 219, 313, false));
      add(lockImg).top().left().padLeft(0).padTop(-313);
      unlockLeveltext = new Label("LEVEL "+backedAsset.minLevel, skin.getStyle("averia_bold_18_white", Label.LabelStyle.class));
      add(unlockLeveltext).top().center().padTop(-190).padLeft(-219);
    }
  }
  
  private void initializeTextAndIcon() {
    replaceLabelWithAlign("title", backedAsset.name, 0);
    replaceLabel("aurarewards", backedAsset.getAuraRewards());
    collectables = backedAsset.getCollectables();
    if (collectables.size() > 0) {
      replaceLabel("collectablecount", collectables.get(0).quantity);
    }

    
    // Gold is checked before silver. For example, a gold cost of 5 and a silver cost of 200 show
    // the gold icon with 5. When neither cost is positive, the coin icon is shown with 0.
    if (backedAsset.getCost(DbResource.Resource.GOLD)!= null && backedAsset.getCost(DbResource.Resource.GOLD).quantity > 0) {
      showImage("shopgold");
      replaceLabel("unlockcoinscount", backedAsset.getCost(DbResource.Resource.GOLD).quantity);
      if (getCell("shopitempremiumbg") != null && getCell("shopitempremiumbg").getWidget() instanceof Button) {
        ((Button)getCell("shopitempremiumbg").getWidget()).visible = true;
      }
    } else if (backedAsset.getCost(DbResource.Resource.SILVER) != null && backedAsset.getCost(DbResource.Resource.SILVER).quantity > 0){
      showImage("shopcoin");
      replaceLabel("unlockcoinscount", backedAsset.getCost(DbResource.Resource.SILVER).quantity);
    } else {
      showImage("shopcoin");
      replaceLabel("unlockcoinscount",0);
    }
  }

  /**
   * The cell's image is made visible only if it exists and holds an Image.
   */
  public void showImage(String imageName) {
    Cell cell = getCell(imageName);
    if(cell != null && cell.getWidget() instanceof Image) {
      ((Image)cell.getWidget()).visible = true;
    }
  }

  /**
   * The overlay is only hidden, never removed. Nothing happens while the asset is still locked or
   * when no overlay was created.
   */
  public void unlockAtNewLevel () {
    if (!isLocked()) {
      if(lockImg!=null) {
        lockImg.visible = false;
      }
      if(unlockLeveltext!=null) {
      unlockLeveltext.visible = false;
    }
    }
  }
  @Override
  public void focus () {
  }

  @Override
  public void unfocus () {
  }

  @Override
  public void click (WidgetId widgetId) {
    // Clicks on locked tiles are ignored.
    if (!isLocked()) {
      if(Config.DEBUG) {
      Gdx.app.log(getClass().getName(), "Purchasing asset : " + backedAsset);
      }
      // The purchase starts only when show returns false.
      if(!JamPopupLayout.show(backedAsset, null, 0, JamPopupLayout.JamPopupSourceLayout.MARKET, null, null)) {
      backedAsset.startPurchase();
      KiwiGame.uiStage.market.deactivate();
      SoundManager.play(SoundConfig.SoundName.ITEMBOUGHT);
    }
  }
  }

  @Override
  public void doubleClick (WidgetId widgetId) {
  }

  /**
   * With minLevel 5, a player at XP level 4 sees the tile locked and one at level 5 does not.
   */
  public boolean isLocked() {
    return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
  }

}
