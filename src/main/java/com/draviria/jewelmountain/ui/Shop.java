/*
 * Builds the in-game market popup: a scrolling menu of asset categories, and for each category a
 * horizontal scroll pane of purchasable items or plans. Every click on a child widget becomes a
 * WidgetId that openShopView dispatches: the popup is cleared and the header and pane for the
 * chosen view are added again. The mode flag assetCategoryVisible tells initializeWidget and
 * reLoadPaneItems whether the pane being built or refreshed holds category buttons or item
 * layouts. Built panes and per-category asset lists live in static maps, so they are reused across
 * opens and instances until disposeOnFinish empties them.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.FeaturedAsset;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.ContainerGroup;
import com.draviria.jewelmountain.ui.common.GameScrollPane;
import com.draviria.jewelmountain.ui.common.GameStack;
import com.draviria.jewelmountain.ui.common.ScrollListener;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Shop extends BasePopup implements IClickListener,
        ScrollListener<ShopItemLayout, Table> {
    /**
     * Featured asset list; in the code here it is only emptied by disposeOnFinish, while
     * getCategoryItemCount fetches its own copy each time.
     */
    private static List<FeaturedAsset> fAssets = null;

    /**
     * Per category id, the assets currently listed for that category. Callers clear the list and
     * then refill it through getCategoryItemCount before reading it by index.
     */
    public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
    /**
     * Seeded with 0 for each visible category in intializeContents and emptied in disposeOnFinish.
     */
    private static Map<String, Integer> assetDbIndex = new HashMap<String, Integer>();
    private static Map<String, Boolean> isAssetCategoryLoaded = new HashMap<String, Boolean>();
    /**
     * Cached panes keyed by category id, plus the key "marketMenu" for the category menu itself.
     * Being static, a pane built once is reused by later openings and by later Shop instances.
     */
    private static Map<String, GameScrollPane> categoryScrollPanes = new HashMap<String, GameScrollPane>();
    /**
     * Cached panes for the energy, jewel, silver and gold views, keyed by the tab's WidgetId,
     * built once on first open.
     */
    private static Map<WidgetId, GameScrollPane> resourceScrollPanes = new HashMap<WidgetId, GameScrollPane>();

    public static String CATEGORY_BOX_STYLE = "shop_category_menu";

    /**
     * Number of levels above the player's XP level up to which featured assets are listed. The
     * constructor overwrites it from a game parameter, and because it is static, each new Shop
     * resets it for all.
     */
    public static int itemVisibilityIndex = 3;
    private List<AssetCategory> assetCategoryList;
    TextureAssetImage mainBrownBg = null;
    public Container resourceBar = null;

    public GameScrollPane currentActivePane;

    private List<WidgetId> currencytabs = new ArrayList<WidgetId>();

    /**
     * Currency tab last opened; the menu's currency button reopens this tab, and a click on the
     * tab already shown is ignored.
     */
    private WidgetId lastCurrencyTab = WidgetId.GOLD_BUTTON;
    TextureAssetImage resourcesPaneBg = null;

    /**
     * Mode flag: true while a generic category's items are shown, false for the category menu and
     * the dedicated currency, energy, jewel and expansion views.
     */
    boolean assetCategoryVisible = false;

    private GenericTable headerTable;
    GenericTable resourceTable;
    WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
    Skin skin;
    private VerticalContainer resourceTabs;
    GenericTable marketMenuHeader;
    ContainerGroup resourcesGroup;
    GameStack titleStack;
    Container categoryContainer;
    private Label titleLabel;
    public AssetCategory selectedCategory;

    /**
     * Registering this popup as its own listener makes child clicks arrive at click(WidgetId) and
     * so at openShopView. A non-numeric visibility parameter makes Integer.parseInt throw
     * NumberFormatException, which aborts construction.
     */
    public Shop(Skin skin) {
        super(WidgetId.MARKET_ITEMS.getName());
        this.skin = skin;
        this.setBackground(UiAsset.BACKGROUND_SHOP_ITEMS.getAsset());

        marketMenuHeader = new GenericTable(skin, Gdx.files.internal("layouts/marketmenu"), "MARKET_MENU_ITEMS", 0, 0);
        marketMenuHeader.setListener(this);
        this.align(Alignment.LEFT_BOTTOM);
        this.setListener(this);

        initializeShop();
        initializeCurrencytabs();

        GameParameter visibilityParam = AssetHelper
                .getGameParameter(Config.MARKET_ITEM_VISIBILITY_PARAM);
        if (visibilityParam != null)
            Shop.itemVisibilityIndex = Integer.parseInt(visibilityParam.value);

        invalidateHierarchy();
        layout();
        centre();
    }

    private void initializeCurrencytabs() {
        currencytabs.add(WidgetId.SILVER_BUTTON);
        currencytabs.add(WidgetId.GOLD_BUTTON);
    }


    /**
     * Rebuilds the starting view: header first, then the category list on first use, then the menu
     * pane, which reads that list.
     */
    private void initializeShop() {
        add(marketMenuHeader);
        intializeContents();
        initMarketMenu(assetCategoryList);
    }

    //used to init the shop category window
    public void initializeCategoryWindow() {
        clear();
        initializeShop();
    }

    //used to init the shop main window having category windows
    public void initializeMainWindow() {
        selectedCategory = null;
        clear();
        initializeShop();
    }

    /**
     * Runs its body only once per instance, while assetCategoryList is still null. Hidden
     * categories are gathered in one pass and removed in a second, so the list is never changed
     * while its iterator walks it. At least one visible category is required, since get(0) fails
     * on an empty list.
     */
    private void intializeContents() {
        if (assetCategoryList == null) {
            assetCategoryList = AssetHelper.getAllAssetCategories();
            List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
            Iterator<AssetCategory> categoryIterator = assetCategoryList
                    .iterator();
            while (categoryIterator.hasNext()) {
                AssetCategory category = categoryIterator.next();
                if (category.isHiddenInMarket()) {
                    toBeRemovedCategoryList.add(category);
                }
            }
            categoryIterator = toBeRemovedCategoryList.iterator();
            while (categoryIterator.hasNext()) {
                AssetCategory category = categoryIterator.next();
                assetCategoryList.remove(category);
            }
            // Map filled with items stored by their category id
            if (categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
                categoryIterator = assetCategoryList.iterator();
                while (categoryIterator.hasNext()) {
                    AssetCategory category = categoryIterator.next();
                    categoryAssetsMap.put(category.id, new ArrayList<Asset>());
                    assetDbIndex.put(category.id, 0);
                    isAssetCategoryLoaded.put(category.id, false);
                }
            }
        }

    }

    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        openShopView(widgetId);
    }

    /**
     * Opens a view without a starting item; firstPos 0 is what the scroll formulas below receive.
     */
    public void openShopView(WidgetId widgetId) {
        openShopView(widgetId, 0);
    }

    /**
     * Only MARKETMENUBUTTON depends on the suffix: it is upper-cased and parsed with valueOf, so a
     * suffix that matches no AssetCategoryName constant throws IllegalArgumentException. Currency,
     * energy, jewels and expansions return early to their own builders, and every other category
     * falls through to displayMarketCategory. A widget id that matches no case does nothing.
     */
    public void openShopView(WidgetId widgetId, int firstPos) {
            switch (widgetId) {
                case MARKET_CLOSE_BUTTON:
                    SoundManager.play(SoundConfig.SoundName.MENUCLOSE);
                    deactivate();
                    break;
                case SILVER_BUTTON:
                case GOLD_BUTTON:
                    // Rebuilds only on a real tab change, so clicking the tab already shown keeps
                    // the current pane.
                    if (!lastCurrencyTab.equals(widgetId)) {
                        clear();
                        initCurrencyShop(widgetId);
                    }
                    break;
                case RETURN_BUTTON:
                   // Closes the draggable map stage when it is active before the menu is rebuilt.
                   if(KiwiGame.draggableMapStage.isActive){
                       KiwiGame.draggableMapStage.close();
                   }
                    initializeCategoryWindow();
                    break;
                case MARKETMENUBUTTON:
                    clear();
                    Config.AssetCategoryName category = Config.AssetCategoryName
                            .valueOf(widgetId.getSuffix().toUpperCase());
                    switch (category) {
                        case CURRENCY:
                            initCurrencyShop(widgetId);
                            return;
                        case ENERGY:
                            initEnergyShop(WidgetId.ENERGY_BUTTON,firstPos);
                            return;
                        case JEWELS:
                            initJewelShop(WidgetId.JEWEL_BUTTON,firstPos);
                            return;
                        case EXPANSIONS:
                            initExpansionShop(widgetId,firstPos);
                            return;
                    }
                    displayMarketCategory(widgetId,firstPos);
                    break;
            }
    }

    public boolean isSelectedCategory(Config.AssetCategoryName categoryName) {
        // Returns false while no category is selected, as on the category menu.
        return selectedCategory != null && selectedCategory.equals(categoryName);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Drops the temples pane from the cache so it is rebuilt on the next visit;
        // initializeWidget omits temples the user already owns only when the pane is built.
        GameScrollPane templeActivePane = categoryScrollPanes.remove(Config.AssetCategoryName.TEMPLES.name().toLowerCase());
        if (templeActivePane != null) {
            templeActivePane.clear();
        }
        clear();
    }

    @Override
    public boolean activate() {
        // The popup is cleared and the header added again here, so it is built only once.
        clear();
        initializeShop();
        return super.activate();
    }

    public void openResourcePlan(WidgetId widgetId) {
        openShopView(widgetId);
    }


    /**
     * The flag must be set before initCategoryContents, so that initializeWidget builds item
     * layouts instead of category buttons.
     */
    private void displayMarketCategory(WidgetId widgetId,int firstPos) {
        assetCategoryVisible = true;
        selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
        initHeader(selectedCategory.name.toUpperCase(),true);
        initCategoryContents(selectedCategory.id,firstPos);
    }

    /**
     * Sub-menu categories use the layout with a return button (onBackPressed looks for it);
     * energy, jewels and expansions use the plain shop layout. Either way the category name is
     * written into the title label.
     */
    protected void initHeader(String labelText,boolean subMenu) {
        String layoutFile;
        if(subMenu) {
            layoutFile = "layouts/shopSubMenuItemsLayout";
        }
        else {
            layoutFile = "layouts/shopLayout";
        }
        headerTable = new GenericTable(KiwiGame.getHudSkin(),
                Gdx.files.internal(layoutFile),
                WidgetId.SHOP_CATEGORY_ITEMS.getName(), 0, 0);
        headerTable.setListener(this);
        headerTable.replaceLabel("marketcategorytitle", labelText);
        this.add(headerTable);
    }

    /**
     * Clearing the flag before initializeWidget makes it build the category button table. The pane
     * is built once and cached under "marketMenu", then added again with a fixed size and starting
     * scroll each time the menu is shown.
     */
    private void initMarketMenu(List<AssetCategory> assetCategoryList) {
        assetCategoryVisible = false;
        GameScrollPane marketMenuPane = categoryScrollPanes.get("marketMenu");
        if (marketMenuPane == null) {
            Table table = initializeWidget();
            marketMenuPane = new GameScrollPane(table, this, 146);
            categoryScrollPanes.put("marketMenu", marketMenuPane);
        }
        Cell<FlickScrollPane> paneCell = this.add(marketMenuPane).bottom().expand().padBottom(5).padLeft(-743);
        selectedCategory = null;
        paneCell.prefHeight(315);
        paneCell.prefWidth(800);
        marketMenuPane.width = 800;
        marketMenuPane.setScrollX(-150);
        marketMenuPane.refreshActiveAssets(marketMenuPane.getScrollX());
    }

    private Table initializeMarketMenu(List<AssetCategory> assetCategoryList) {
        Table table = new Table();
        int i = 1;
        float elementsInTopRow = (float) assetCategoryList.size() / 2;
        List<AssetCategory> temp = new ArrayList<AssetCategory>();
        temp.addAll(assetCategoryList);
        temp.addAll(assetCategoryList);
        for (AssetCategory assetCategory : temp) {
            GenericTable genTable = new GenericTable(KiwiGame.getHudSkin(),
                    Gdx.files.internal("layouts/marketmenuitems"), "marketmenubutton:" + assetCategory.id, 0, 0);
            genTable.renameButton("marketitemBtn", "marketmenubutton:" + assetCategory.id, this);
            GameAssetManager.TextureAsset textureAsset = assetCategory.getMarketCategoryAsset();
            textureAsset.load();
            TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
            genTable.replaceLabel("marketitemname", assetCategory.name);
            genTable.padRight(30);
            genTable.setListener(this);
            itemImg.x = 70;
            itemImg.y = 45;
            genTable.addActor(itemImg);
            table.add(genTable);
            if (i == 4 && i > elementsInTopRow) {
                table.row();
            }
            i++;
        }
        table.row();
        return table;
    }

    /**
     * A category's pane is built on first visit and cached by id; later visits reuse it after
     * refreshCategory re-checks item unlocks. The scroll step of 211 matches the value passed to
     * the pane. For example, firstPos 3 gives scrollX (3-1)*211 = 422.
     */
    private void initCategoryContents(String categoryId,int firstPos) {
        currentActivePane = categoryScrollPanes.get(categoryId);
        if (currentActivePane == null) {
            Table table = initializeWidget();
            currentActivePane = new GameScrollPane(table, this, 211);
            categoryScrollPanes.put(categoryId, currentActivePane);
            currentActivePane.setScrollX((firstPos-1) * 211);
        } else {
            refreshCategory(categoryId);
        }
        Cell<FlickScrollPane> paneCell = this.add(currentActivePane).bottom().expand().padBottom(5).padLeft(-800);
        paneCell.prefHeight(315);
        paneCell.prefWidth(800);
        currentActivePane.width = 800;
        // A reused pane keeps its previous scroll position unless a starting item is given.
        if(firstPos > 0) {
            currentActivePane.setScrollX((firstPos-1) * 211);
        }
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
    }


    /**
     * Scroll-pane callback that builds the pane's content table, choosing by assetCategoryVisible
     * between category buttons and item layouts for selectedCategory.
     */
    @Override
    public Table initializeWidget() {
        Table table;
        int size;
        if (!assetCategoryVisible) {
            table = new Table();
            boolean newrow = false;
            int i = 1;
            // Integer ceiling of half the category count. The row breaks once, after the first
            // button whose index is at least 4 and at least this value. With 7 categories: 4,
            // giving rows of 4 and 3. With 10: 5, giving 5 and 5. With 5: 3, but the index must
            // still reach 4, giving 4 and 1. With 3 or fewer, the row never breaks.
            int elementsInTopRow = (assetCategoryList.size() +1)/2;
            for (AssetCategory assetCategory : assetCategoryList) {
                GenericTable genTable = new GenericTable(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/marketmenuitems"), "marketmenubutton:" + assetCategory.id, 0, 0);
                genTable.renameButton("marketitemBtn", "marketmenubutton:" + assetCategory.id, this);
                GameAssetManager.TextureAsset textureAsset = assetCategory.getMarketCategoryAsset();
                textureAsset.load();
                TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
                genTable.replaceLabel("marketitemname", assetCategory.name);
                genTable.padRight(35);
                genTable.setListener(this);
                genTable.add(itemImg).align(Integer.valueOf(4)).align(Integer.valueOf(1)).padTop(-175).padRight(8);
                table.add(genTable);
                if (i >= 4 && i >= elementsInTopRow && !newrow) {
                    table.row();
                    newrow = true;
                }
                i++;
            }
            table.row();
        } else {
            // The list is emptied first because getCategoryItemCount appends rather than replaces.
            categoryAssetsMap.get(selectedCategory.id).clear();
            size = getCategoryItemCount(selectedCategory.id);
            table = new Table();
            table.padLeft(12);
            for (int i = 0; i < size; i++) {
                Asset asset = categoryAssetsMap.get(selectedCategory.id).get(i);
                // Temples the user already has are skipped, so the temple table can hold fewer
                // cells than the list, and cell positions then no longer match list positions.
                if (selectedCategory.id.equals(Config.AssetCategoryName.TEMPLES.name().toLowerCase())) {
                    if (!UserAsset.isAssetPresent(asset)) {
                        table.add(new ShopItemLayout(KiwiGame.getHudSkin(), asset, true));
                    }
                } else {
                    table.add(new ShopItemLayout(KiwiGame.getHudSkin(), asset, true));
                }
            }
        }
        return table;
    }

    /**
     * Appends to the category's list every asset from level 0 up to the player's XP level plus an
     * offset, and returns how many were added. Featured items use itemVisibilityIndex as the
     * offset; others use Config.MARKET_ASSET_VISIBILITY_LEVEL. For example, XP level 10 with
     * itemVisibilityIndex 3 lists featured assets up to level 13. The category's list must already
     * exist in categoryAssetsMap.
     */
    private int getCategoryItemCount(String categoryId) {
        List<Asset> assets;
        if (categoryId.equals(Config.AssetCategoryName.FEATURED.name()
                .toLowerCase())) {
            List<FeaturedAsset> fAssets = FeaturedAsset.getFeaturedItems();
            assets = AssetHelper.getFeaturedAssets(fAssets, 0, User
                    .currentLevelMap.get(DbResource.Resource.XP).level
                    + Shop.itemVisibilityIndex);
        } else {
            assets = AssetHelper.getCategoryAssets(categoryId, 0, User
                    .currentLevelMap.get(DbResource.Resource.XP).level
                    + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        }
        categoryAssetsMap.get(categoryId).addAll(assets);
        return assets.size();
    }

    /**
     * Shows the energy header and the exchange-plan pane.
     */
    public void initEnergyShop(WidgetId widgetId, int firstPos) {
        clear();
        assetCategoryVisible = false;
        selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.ENERGY);
        initHeader(selectedCategory.name.toUpperCase(),false);
        populateExchangePlans(widgetId,firstPos);
    }

    /**
     * No clear here: the MARKETMENUBUTTON path has already cleared the popup before calling this.
     */
    public void initJewelShop(WidgetId widgetId, int firstPos) {
        assetCategoryVisible = false;
        selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.JEWELS);
        initHeader(selectedCategory.name.toUpperCase(),false);
        populateCollectables(widgetId,firstPos);
    }

    /**
     * Refills the expansion category's list, keeps one silver and one gold entry through
     * filterAssets, and shows them in a single ShopExpansionPlan table instead of a scroll pane.
     */
    public void initExpansionShop(WidgetId widgetId, int firstPos) {
        clear();
        assetCategoryVisible = false;
        selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
        initHeader(selectedCategory.name.toUpperCase(),false);
        categoryAssetsMap.get(selectedCategory.id).clear();
        getCategoryItemCount(selectedCategory.id);
        List<Asset> assets = categoryAssetsMap.get(selectedCategory.id);
        assets = filterAssets(assets);
        GenericTable expansion = new ShopExpansionPlan(KiwiGame.getHudSkin(),assets);
        this.add(expansion).bottom().expand().padBottom(6).padLeft(-778);
    }

    /**
     * Splits the assets by whether the id contains "expansiongold", then picks from each group the
     * entry at the index equal to how many expansions of that kind the user has, clamped to the
     * group's last entry. With 3 silver entries, owning 1 picks index 1 and owning 5 picks index
     * 2. Each group needs at least one asset, since an empty group leads to get(-1).
     */
    private List<Asset> filterAssets(List<Asset> assets){
        List<Asset> retval = new ArrayList<Asset>();
        List<Asset> silverExpansionList = new ArrayList<Asset>();
        List<Asset> goldExpansionList = new ArrayList<Asset>();
        for(Asset asset : assets){
            if(asset.id.contains("expansiongold")){
                goldExpansionList.add(asset);
            }else{
                silverExpansionList.add(asset);
            }
        }
        int goldExpansionCount = User.getExpansionCount(Config.GOLD_EXPANSION_COUNT);
        int silverExpansionCount = User.getExpansionCount(Config.SILVER_EXPANSION_COUNT);
        int goldIndex;
        goldIndex = (goldExpansionList.size()<= goldExpansionCount)?(goldExpansionList.size()-1):goldExpansionCount;
        retval.add(silverExpansionList.get(silverExpansionList.size()<=silverExpansionCount?(silverExpansionList.size()-1):silverExpansionCount));
        retval.add(goldExpansionList.get(goldIndex));
        return retval;
    }

    public void initCurrencyShop(WidgetId widgetId) {
        clear();
        assetCategoryVisible = false;
        selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.CURRENCY);
        resourceTable = new GenericTable(skin, Gdx.files.internal("layouts/currencylayout"), "currencyLayout", 0, 0);
        TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_SHOP_ITEMS.getAsset());
        resourceTable.getCell("background").setWidget(backGround);
        this.add(resourceTable).align(Integer.valueOf(5));
        resourceTable.replaceLabel("currencymarkettitle", "GOLD");
        resourceTable.setListener(this);

        // Coming from the menu reopens the last used tab; a direct tab click records the new tab
        // before building it.
        if (widgetId.equals(WidgetId.MARKETMENUBUTTON)) {
            populateResourcePlans(lastCurrencyTab);
            initializecurrencyTabs(lastCurrencyTab);
        } else {
            lastCurrencyTab = widgetId;
            populateResourcePlans(widgetId);
            initializecurrencyTabs(widgetId);
        }
    }

    /**
     * The button of the shown tab is deactivated and each other tab's button is activated.
     */
    private void initializecurrencyTabs(WidgetId widgetId) {
        for (WidgetId wdgId : currencytabs) {
            if (wdgId.equals(widgetId)) {
                deactivateButton(wdgId.getName());
            } else
                activateButton(wdgId.getName());
        }
    }

    /**
     * The plan lookup uses the widget name up to its first underscore, lower-cased, as the base
     * resource id. When no plans are found, it returns before adding anything, leaving only the
     * header. The built pane is cached per widget id.
     */
    private void populateExchangePlans(WidgetId widgetId, int firstPos) {
        if (resourceScrollPanes.get(widgetId) == null) {
            Table resourcePlans = new Table();
            String baseResourceId = widgetId.getName().split("_")[0].toLowerCase();
            List<ExchangePlan> planList = AssetHelper.getExchangePlansbyBaseResourceID(baseResourceId);
            if (planList == null)
                return;

            // The first plan is passed twice: once to the two-argument constructor as a leading
            // item, then again with every other plan in the loop.
            resourcePlans.add(new ShopExchangePlanItem(skin, planList.get(0))).padLeft(14);
            for (ExchangePlan plan : planList) {
                resourcePlans.add(new ShopExchangePlanItem(skin, plan, false));
            }
            GameScrollPane resourceScroll = new GameScrollPane(resourcePlans, this, 240);
            resourceScrollPanes.put(widgetId, resourceScroll);
        }
        GameScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
        Cell<FlickScrollPane> paneCell = this.add(resourceScrollPane).bottom().expand().padBottom(5).padLeft(-800);
        paneCell.prefHeight(315);
        paneCell.prefWidth(800);
        // Unlike category panes, the scroll is reset on every open. With the default firstPos 0,
        // it becomes (0-1)*211 = -211.
        resourceScrollPane.setScrollX((firstPos-1) * 211);
    }

    /**
     * Builds the jewel pane once from every collectable whose isJewel is true, caches it under the
     * widget id, then re-adds it with its scroll set from firstPos and its visible items
     * refreshed.
     */
    private void populateCollectables(WidgetId widgetId, int firstPos) {
        if (resourceScrollPanes.get(widgetId) == null) {
            List<Collectable> collectables = AssetHelper.getAllCollectable();
            List<String> jewelsCollectables = new ArrayList<String>();
            for (Collectable collectable : collectables) {
                if (collectable.isJewel())
                    jewelsCollectables.add(collectable.id);
            }
            Table resourcePlans = initializeJewelsItems(jewelsCollectables);
            GameScrollPane collectibleScroll =
                    new GameScrollPane(resourcePlans, this, 210);
            resourceScrollPanes.put(widgetId, collectibleScroll);
        }
        GameScrollPane collectableItemsPane = resourceScrollPanes.get(widgetId);
        Cell<FlickScrollPane> paneCell = this.add(collectableItemsPane).bottom().expand().padBottom(5).padLeft(-800);
        paneCell.prefHeight(315);
        paneCell.prefWidth(800);
        collectableItemsPane.width = 800;
        collectableItemsPane.setScrollX((firstPos-1) * 211);
        collectableItemsPane.refreshActiveAssets(collectableItemsPane.getScrollX());
    }

    /**
     * Looks up each id again with Collectable.findById and adds one collectable layout per id, in
     * the given order.
     */
    public Table initializeJewelsItems(List<String> collectables) {
        Table table = new Table();
        table.padLeft(12);
        for (String  id : collectables) {
            Collectable collectable =  Collectable.findById(id);
            ShopCollectableLayout shopCollectableLayout = new ShopCollectableLayout(KiwiGame.getHudSkin(), collectable, true);
           table.add(shopCollectableLayout);
        }
        return table;
    }
    private long refreshAssetsMap(String categoryId, int startLevel,
                                  int endLevel) {
        List<Asset> assets;
        if (categoryId.equals(Config.AssetCategoryName.FEATURED.name()
                .toLowerCase())) {
            if (fAssets == null) {
                fAssets = FeaturedAsset.getFeaturedItems();
            }
            assets = AssetHelper.getFeaturedAssets(fAssets, startLevel,
                    endLevel);
        } else {
            assets = AssetHelper.getCategoryAssets(categoryId, startLevel,
                    endLevel);
        }

        categoryAssetsMap.get(categoryId).clear();
        categoryAssetsMap.get(categoryId).addAll(assets);
        return assets.size();
    }

    /**
     * Plans are looked up by the name "exclusive_" plus the widget name up to its first
     * underscore, lower-cased. A null result skips the pane entirely. The leading cell is built
     * from the resource of the first plan's first plan item, followed by one layout per plan; all
     * of it is cached per tab.
     */
    private void populateResourcePlans(WidgetId widgetId) {
        if (resourceScrollPanes.get(widgetId) == null) {
            Table resourcePlans = new Table();
            List<Plan> planList = getExclusivePlanList("exclusive_" + widgetId.getName().split("_")[0].toLowerCase());
            if (planList == null)
                return;
            resourcePlans.add(new ShopPlanItemLayout(KiwiGame.getHudSkin(), planList.get(0).getPlanItems().get(0).getDBResource().getResource())).padLeft(-2);
            for (Plan plan : planList) {
                resourcePlans.add(new ShopPlanItemLayout(skin, plan, false)).padLeft(-7);
            }

            GameScrollPane pane = new GameScrollPane(resourcePlans, this, 211);
            resourceScrollPanes.put(widgetId, pane);
        }
        GameScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
        Cell<FlickScrollPane> paneCell = this.add(resourceScrollPane).bottom().expand().padBottom(3).padLeft(-800);
        paneCell.prefHeight(315);
        paneCell.prefWidth(800);
        resourceScrollPane.width = 600;
        resourceScrollPane.setScrollX(-150);
    }

    /**
     * Any exception from the lookup is printed and swallowed, so callers get null and must check
     * for it, as both populate methods do.
     */
    public static List<Plan> getExclusivePlanList(String planName) {
        List<Plan> plansWithName = null;
        try {
            plansWithName = AssetHelper.getPlansWithName(planName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plansWithName;
    }

    /**
     * Walks the first four entries of Config.PURCHASABLE_RESOURCES and returns the plan name at
     * the same index in Config.EXCLUSIVE_RESOURCE_PLANS. Returns null when the resource is not
     * among them. Both arrays need at least four entries.
     */
    public static String getExclusivePlanName(DbResource.Resource resource) {
        String planName = null;
        for (int i = 0; i < 4; i++) {
            if (resource == Config.PURCHASABLE_RESOURCES[i]) {
                planName = Config.EXCLUSIVE_RESOURCE_PLANS[i];
                break;
            }
        }
        return planName;
    }

    /**
     * Scroll-pane callback that initializes the item layouts in cells startIndex through endIndex
     * inclusive. It is ignored outside category item mode, because menu cells are not
     * ShopItemLayout.
     */
    @Override
    public void reLoadPaneItems(int startIndex, int endIndex) {
        if (!assetCategoryVisible)
            return;
        List<Cell> cells = ((Table) categoryScrollPanes.get(selectedCategory.id).getWidget()).getCells();
        for (int i = startIndex; i <= endIndex; i++) {
            ((ShopItemLayout) cells.get(i).getWidget()).initialize();
        }
    }


    /**
     * Calls unlockAtNewLevel on every item in a cached category pane. The pane must exist, and
     * each of its cells must hold a ShopItemLayout.
     */
    public void refreshCategory(String categoryId) {
        GameScrollPane pane = categoryScrollPanes.get(categoryId);
        List<Cell> cells = ((Table) pane.getWidget()).getCells();
        for (Cell cell : cells) {
            ShopItemLayout item = (ShopItemLayout) cell.getWidget();
            item.unlockAtNewLevel();
        }
    }

    /**
     * Linear search of a cached category pane for the item whose loaded asset id matches. Returns
     * null when none matches; the pane itself must already be cached.
     */
    public Actor getShopItem(String categoryId, String itemId) {
        GameScrollPane pane = categoryScrollPanes.get(categoryId);
        List<Cell> cells = ((Table) pane.getWidget()).getCells();
        for (Cell cell : cells) {
            ShopItemLayout item = (ShopItemLayout) cell.getWidget();
            if (item.loadedAssetId != null && item.loadedAssetId.equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Empties every static cache so a later Shop rebuilds panes and lists from the database.
     * Instance fields such as assetCategoryList are left as they are.
     */
    public static void disposeOnFinish() {

        categoryAssetsMap.clear();
        assetDbIndex.clear();
        isAssetCategoryLoaded.clear();
        categoryScrollPanes.clear();
        resourceScrollPanes.clear();
        if (fAssets != null) {
            fAssets.clear();
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * A widget in a named cell of this popup is mapped by the cell name. Otherwise a button's name
     * is split on WidgetId.SEPERATOR into a WidgetId and a suffix, which is how category buttons
     * pass their id. With the listener set in the constructor, either path ends in openShopView.
     */
    @Override
    public void click(Actor actor, float x, float y) {
        if (listener != null) {
            Cell cell = getCell(actor);
            if (cell != null) {
                listener.click(WidgetId.getValue(cell.getName()));
            } else if (actor instanceof Button) {
                String[] array = actor.name.split(WidgetId.SEPERATOR);
                listener.click(WidgetId.getValue(array[0]).setSuffix(array[1]));
            }
        }
    }

    @Override
    public void doubleClick(WidgetId widgetId) {
    }

    /**
     * Does nothing for a category whose list or pane was never built. After refilling the list,
     * the table is rebuilt only when there are now more assets than cells. The existing item
     * actors are kept in order, after unlockAtNewLevel, and new layouts are added for the rest.
     * For example, 8 cells and 11 assets keep 8 items and add 3. Equal or fewer assets leave the
     * table unchanged.
     */
    public void repopulateCategoryItems(String categoryId) {
        if (categoryAssetsMap.get(categoryId)==null || categoryScrollPanes.get(categoryId)==null) {
            return;
        }
        categoryAssetsMap.get(categoryId).clear();
        int size = getCategoryItemCount(categoryId);
        Table table = (Table) categoryScrollPanes.get(categoryId).getWidget();
        List<Cell> cells = table.getCells();
        if (cells.size() < size) {
            Table newTable = new Table();
            categoryScrollPanes.remove(categoryId);
            newTable.padLeft(12);
            for (int i = 0; i < size; i++) {
                if (i < cells.size()) {
                    ShopItemLayout item = ((ShopItemLayout) cells.get(i).getWidget());
                    item.unlockAtNewLevel();
                    newTable.add(item);
                } else {
                    newTable.add(new ShopItemLayout(KiwiGame.getHudSkin(), categoryAssetsMap.get(categoryId).get(i), true));
                }
            }
            // The rebuilt pane replaces the cached one and becomes currentActivePane.
            currentActivePane = new GameScrollPane(newTable, this, 211);
            categoryScrollPanes.put(categoryId, currentActivePane);
        }
    }

    /**
     * Refreshes only town buildings and decorations; other categories pick up changes when their
     * pane is next built or refreshed.
     */
    public void repopulateAllCategory() {
        repopulateCategoryItems(Config.AssetCategoryName.TOWNBLDGS.name().toLowerCase());
        repopulateCategoryItems(Config.AssetCategoryName.DECORATIONS.name().toLowerCase());
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // A return button exists only in a category sub-menu header, so back goes to the category
        // menu there; everywhere else it is left to BasePopup.
        if (findActor(WidgetId.RETURN_BUTTON.getName()) != null) {
            openShopView(WidgetId.RETURN_BUTTON);
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }
}
