/*
 * Builds the main game HUD: silver and gold counts, progress bars for energy, XP and aura, and a
 * side menu that slides sideways. The constructor creates the bars and the side menu, then fills
 * every display from User data. updateResource refreshes one resource, and updateProgressBar turns
 * a count into a fill from 0 to 100. click and doubleClick send widget taps to shops, edit mode,
 * inventory, settings, the chapter selector, or one of two info boxes. Two boolean flags track
 * those boxes, so show calls toggle them and hide calls do nothing when a box is already hidden.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.DoubleLevelProgressBar;
import com.draviria.jewelmountain.ui.common.ProgressBarLayout;
import com.draviria.jewelmountain.ui.common.ProgressBarResource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

import java.io.File;

public class ActiveModeHud extends GenericTable implements IClickListener {

    /**
     * Order in which updateResources refreshes the displays; a resource left out here is not
     * refreshed by that method, though updateResource can still be called for it directly.
     */
    DbResource.Resource[] resources = new DbResource.Resource[] {
            DbResource.Resource.SILVER,
            DbResource.Resource.GOLD,
            DbResource.Resource.ENERGY,
            DbResource.Resource.XP,
            DbResource.Resource.AURA,
    };
    private GenericTable horizontalHud;
    private Image horizontalHudMenuLeftArrow;
    private Image horizontalHudMenuRightArrow;
    private TextureAssetImage auraBlackImage;
    private ProgressBarResource energyProgressBar;
    private ProgressBarResource xpProgressBar;
    private ProgressBarResource auraProgressBar;
    public DoubleLevelProgressBar auraLevelProgressbar;
    int noofprint = 2;
    /**
     * Track whether the aura level box and the energy info box are visible; show methods read them
     * to toggle and hide methods read them to skip work, so each flag must change together with
     * its box's visible field.
     */
    boolean auraLevelInfoBoxVisible = false;
    boolean energyProgressInfo = false;
    private String originalImagesPath = "/home/dev/workspace/mini-game-match3/match3-android/assets/temples/";
    Skin skin;

    public ActiveModeHud(int width, int height, final CustomSkin skin) {
        super(skin, Gdx.files.internal("layouts/hud/baseMenu"), "activemodehud", Config.HUD_BASE_X, Config.HUD_BASE_Y);
        // Assigned before initializeProgessBar and initializeHorizontalMenuBar run, since both
        // build widgets from this field and not from the constructor parameter.
        this.skin = skin;
        initializeProgessBar();
        setListener(this);
        alignText("auraLevelInfo", 1);
        initializeHorizontalMenuBar();
        // Runs last so that every label and bar it writes into already exists.
        updateResources();
    }

    private void initializeProgessBar() {
        energyProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.ENERGY_PROGRESS_FILE), 106);
        energyProgressBar.x = 318f;
        energyProgressBar.y = 470f;
        energyProgressBar.setListener(this);
        addActor(energyProgressBar);
        xpProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.XP_PROGRESS_FILE), 122);
        xpProgressBar.x = 4f;
        xpProgressBar.y = 471f;
        xpProgressBar.setListener(this);
        addActor(xpProgressBar);
        auraProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.AURA_PROGRESS_FILE), 122);
        auraProgressBar.x = 160f;
        auraProgressBar.y = 470f;
        // The aura bar gets an animated sprite in its auraanimation cell and a black line image in
        // onepixelscaleimage; the line's horizontal scale is animated to show how full the bar is.
        TextureAssetImage animation = new TextureAssetImage(SpriteAsset.getAuraAnimationSpriteAsset());
        auraProgressBar.getCell("auraanimation").setWidget(animation);
        auraBlackImage = new TextureAssetImage(
                GameAssetManager.TextureAsset.get("misc/auraanimation/onepixelblackline.png", 0, 0, 122, 32, false));
        // Starts at zero width; updateResource(AURA) sets the real scale through
        // animateAuraProgressBar.
        auraBlackImage.scaleX = 0;
        auraProgressBar.getCell("onepixelscaleimage").setWidget(auraBlackImage);
        auraProgressBar.setListener(this);
        addActor(auraProgressBar);
    }

    public void updateResources() {
        for (DbResource.Resource res : resources) {
            updateResource(res);
        }
    }

    public void animateAuraProgressBar(float scaleTo) {
        // Animates only the X scale toward scaleTo, keeping Y at 1, over the default progress bar
        // duration.
        auraBlackImage.action(ScaleTo.$(scaleTo, 1f, Config.PROGRESS_BAR_DEFAULT_DURATION));
    }

    public void updateResource(DbResource.Resource res) {
        int maxvalue = 0;
        switch (res) {
            case GOLD:
            case SILVER:
                // The label name is the resource name plus Count, so the layout must hold a label
                // with exactly that name; the count is shown with thousands separators.
                replaceLabel(res.getName() + "Count", Utility.addCommas(User.getResourceCount(res)));
                break;
            case ENERGY:
                // Energy fills from 0 up to the resource's configured maxQuantity.
                updateProgressBar(energyProgressBar, res, AssetHelper.getResource(res.toString().toLowerCase()).maxQuantity, 0);
                break;
            case XP:
                // XP fills from the current level's quantity up to the next level's, so the bar
                // starts empty again at each level.
                updateProgressBar(xpProgressBar, res, User.nextLevelQuantity(res), User.currentLevelQuantity(res));
                updateXpLevel();
                break;
            case AURA:
                // With no unlock level, maxvalue stays 0, so any current level quantity of 0 or
                // more takes the final-level branch below.
                Level unlockLevel = User.getLevelUnLock();
                if (unlockLevel != null) {
                    maxvalue = unlockLevel.minQuantity;
                }
                int minValue = User.currentLevelQuantity(res);
                updateProgressBar(auraProgressBar, res, maxvalue, minValue);
                // This early exit also keeps the division below from running when maxvalue equals
                // minValue.
                if (minValue >= maxvalue) {
                    // means final level for aura....
                    animateAuraProgressBar(Config.PROGRESS_BAR_DEFAULT_SCALING);
                    break;
                }
                // Shadow aura is added to the real count only for the black line;
                // updateProgressBar above used the count alone.
                int value = User.getResourceCount(res);
                value += UserAsset.getShadowAura();
                if (value > maxvalue) {
                    value = maxvalue;
                }
                // Computes S times (1 minus the filled fraction), where S is
                // PROGRESS_BAR_DEFAULT_SCALING. With minValue 100, maxvalue 300 and a total of
                // 200, the fraction is 0.5 and the scale is S/2. An empty bar gives S and a full
                // one gives 0.
                float scaleFactor = Config.PROGRESS_BAR_DEFAULT_SCALING
                        + (-Config.PROGRESS_BAR_DEFAULT_SCALING * ((float) (value - minValue) / (maxvalue - minValue)));
                // Keeps the scale between S and 0, which covers a total below minValue.
                if (scaleFactor < Config.PROGRESS_BAR_DEFAULT_SCALING) {
                    scaleFactor = Config.PROGRESS_BAR_DEFAULT_SCALING;
                }
                if (scaleFactor > 0) {
                    scaleFactor = 0;
                }
                animateAuraProgressBar(scaleFactor);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the raw count and sets the fill between minValue and maxvalue on a 0 to 100 scale. For
     * example, count 150 with minValue 100 and maxvalue 300 gives (50 * 100) / 200 = 25. An empty
     * or reversed range gives 0. The result is not clamped, so a count outside the range gives a
     * value below 0 or above 100.
     */
    private void updateProgressBar(ProgressBarLayout progressBar, DbResource.Resource res, int maxvalue, int minValue) {
        int value = User.getResourceCount(res);
        int totalChunk = 100;
        progressBar.displayScore(value);
        if (maxvalue <= minValue) {
            progressBar.updateProgress(0);
        } else {
            int finalPosition = (int) ((float) (value - minValue) * totalChunk) / (maxvalue - minValue);
            progressBar.updateProgress(finalPosition);
        }

    }

    /* update xpLevel on progressbar */
    private void updateXpLevel() {
        xpProgressBar.replaceLabel("xplevel", User.getLevel(DbResource.Resource.XP));
    }

    private void initializeHorizontalMenuBar() {
        // The side menu starts shifted left by HORIZONTAL_MENU_BAR_TOGGLE_WIDTH, its collapsed
        // position, so only the right arrow is shown at first.
        horizontalHud = new GenericTable(skin, Gdx.files.internal("layouts/hud/isohudsidebar"), "hudsideBar", -Config.HORIZONTAL_MENU_BAR_TOGGLE_WIDTH, 96);
        horizontalHud.setListener(this);
        addActor(horizontalHud);

        // An arrow is kept only if its cell holds an Image widget; toggleHorizontalHUD and
        // deactivate both read these two fields.
        Cell cell = horizontalHud.getCell("horizontalbararrowleft");
        if (cell != null && cell.getWidget() instanceof Image) {
            horizontalHudMenuLeftArrow = (Image) cell.getWidget();
            horizontalHudMenuLeftArrow.visible = false;
        }

        cell = horizontalHud.getCell("horizontalbararrowright");
        if (cell != null && cell.getWidget() instanceof Image) {
            horizontalHudMenuRightArrow = (Image) cell.getWidget();
            horizontalHudMenuRightArrow.visible = true;
        }

    }

    public void slideDown(float duration) {
    }

    public void slideDown() {
    }

    @Override
    public void hide() {
        super.hide();
    }

    public void slideUp(float duration) {
    }

    public void slideUp() {
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The visible arrow records the menu state. A visible left arrow means the menu is open, so
     * the menu slides left by HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE and the arrows swap;
     * otherwise it slides right by the same amount. The target is computed from the current x.
     */
    private void toggleHorizontalHUD() {
        if (Config.DEBUG) {
            Gdx.app.log(getClass().getName(), "toggle vertical hud");
        }
        if (horizontalHudMenuLeftArrow.visible) {
            horizontalHudMenuLeftArrow.visible = false;
            horizontalHudMenuRightArrow.visible = true;
            horizontalHud.action(MoveTo.$(horizontalHud.x - Config.HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE, horizontalHud.y, Config.HUD_HIDE_DURATION));
        } else {
            horizontalHudMenuLeftArrow.visible = true;
            horizontalHudMenuRightArrow.visible = false;
            horizontalHud.action(MoveTo.$(horizontalHud.x + Config.HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE, horizontalHud.y, Config.HUD_HIDE_DURATION));
        }
    }

    public void hideVerticalHUD() {
        if (Config.DEBUG) {
            Gdx.app.log(getClass().getName(), "hide vertical hud");
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        // The info boxes exclude each other. The energy bar hides the aura box before toggling its
        // own, the aura controls hide the energy box, and every other button that leads elsewhere
        // hides both.
        switch (widgetId) {
            case JMMENUBUTTON:
                toggleHorizontalHUD();
                break;
            case JMSHOPBUTTON:
                hideAllInfoBox();
                KiwiGame.uiStage.market.activate();
                break;

            case HUD_EDIT_BUTTON:
                hideAllInfoBox();
                KiwiGame.gameStage.startEditMode();
                break;
            case HUD_STORAGE_BUTTON:
                hideAllInfoBox();
                KiwiGame.uiStage.initializeInventory();
                break;
            case HUD_SETTINGS_BUTTON:
                hideAllInfoBox();
                PopUpCallOuts.showSettings();
                break;
            case JMSILVERBUTTON:
                hideAllInfoBox();
                // The market popup is found by the MARKET_ITEMS name, cast to Shop and opened on
                // the silver currency page; the gold and energy cases do the same with their own
                // page.
                Shop popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
                popUp.activate();
                popUp.initCurrencyShop(WidgetId.SILVER_BUTTON);
                break;
            case ENERGY_PROGRESS_BAR:
                hideAuraLevelInfoBox();
                showEnergyProgressInfo();
                break;
            case ENERGYSHOPBUTTON:
                hideAllInfoBox();
                Shop energyPopupShop = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
                energyPopupShop.activate();
                energyPopupShop.initEnergyShop(WidgetId.ENERGY_BUTTON, 0);
                break;
            case JMGOLDBUTTON:
                hideAllInfoBox();
                Shop popUpShop = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
                popUpShop.activate();
                popUpShop.initCurrencyShop(WidgetId.GOLD_BUTTON);
                break;
            case JMAURABUTTON:
                hideEnergyProgressBox();
                showAuralevelpopup();
                break;
            case AURA_PROGRESS_BAR:
                hideEnergyProgressBox();
                showAuralevelpopup();
                break;
            case JMCHAPTERBUTTON:
                hideAllInfoBox();
                if (Config.DEBUG) {
                    Gdx.app.log(getClass().getName(), "Starting minigame from hud");
                }
                KiwiGame.draggableMapStage.showChapterSelectorMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the aura info box and fills its label with fresh text each time it opens.
     */
    public void showAuralevelpopup() {
        if (auraLevelInfoBoxVisible) {
            hideAuraLevelInfoBox();
        } else {
            replaceLabel("auraLevelInfo", User.showAuraNextLevelInfo());
            ((Table) getCell("auralevelinfobox").getWidget()).visible = true;
            auraLevelInfoBoxVisible = true;
        }
    }

    /**
     * Toggles the energy info box; while it is open, act rewrites its label on every frame.
     */
    private void showEnergyProgressInfo() {
        if (energyProgressInfo) {
            hideEnergyProgressBox();
        } else {
            ((Table) getCell("energyprogressinfo").getWidget()).visible = true;
            replaceLabel("energyprogressInfolabel", User.energyProgressInfoText());
            energyProgressInfo = true;
        }
    }

    public void hideEnergyProgressBox() {
        if (energyProgressInfo) {
            ((Table) getCell("energyprogressinfo").getWidget()).visible = false;
            energyProgressInfo = false;
        }
    }

    public void hideAllInfoBox() {
        hideAuraLevelInfoBox();
        hideEnergyProgressBox();
    }

    public void hideAuraLevelInfoBox() {
        if (auraLevelInfoBoxVisible) {
            ((Table) getCell("auralevelinfobox").getWidget()).visible = false;
            auraLevelInfoBoxVisible = false;
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Collapses an open side menu when the HUD is deactivated, so the menu comes back closed.
        if (horizontalHudMenuLeftArrow.visible) {
            toggleHorizontalHUD();
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * Maps a HUD resource widget to its resource, the reverse of getResourceButton; any other
     * widget gives null, so callers must check the result.
     */
    public static DbResource.Resource getResource(WidgetId widgetId) {
        DbResource.Resource resource;
        switch (widgetId) {
            case JMSILVERBUTTON:
                resource = DbResource.Resource.SILVER;
                break;
            case JMGOLDBUTTON:
                resource = DbResource.Resource.GOLD;
                break;
            case JMAURABUTTON:
                resource = DbResource.Resource.AURA;
                break;
            case JMXPBUTTON:
                resource = DbResource.Resource.XP;
                break;
            case JMENERGYBAR:
                resource = DbResource.Resource.ENERGY;
                break;
            default:
                resource = null;
        }
        return resource;
    }

    /**
     * Maps a resource to the HUD widget that shows it; ENERGY maps to the bar JMENERGYBAR and not
     * to ENERGYSHOPBUTTON.
     */
    public static WidgetId getResourceButton(DbResource.Resource res) {
        WidgetId id;
        switch (res) {
            case GOLD:
                id = WidgetId.JMGOLDBUTTON;
                break;
            case SILVER:
                id = WidgetId.JMSILVERBUTTON;
                break;
            case ENERGY:
                id = WidgetId.JMENERGYBAR;
                break;
            case XP:
                id = WidgetId.JMXPBUTTON;
                break;
            case AURA:
                id = WidgetId.JMAURABUTTON;
                break;
            default:
                id = null;
        }
        return id;
    }

    @Override
    public void deactivateButtons() {
        super.deactivateButtons();
        // Passes the call on to each child table, so the progress bars and the side menu stop
        // reacting to taps as well.
        energyProgressBar.deactivateButtons();
        xpProgressBar.deactivateButtons();
        auraProgressBar.deactivateButtons();
        horizontalHud.deactivateButtons();
    }

    @Override
    public void activateButtons() {
        super.activateButtons();
        energyProgressBar.activateButtons();
        xpProgressBar.activateButtons();
        auraProgressBar.activateButtons();
        horizontalHud.activateButtons();
    }

    @Override
    public void doubleClick(WidgetId widgetId) {
        // A double tap toggles the bar's info box without hiding the other box, unlike click.
        switch (widgetId) {
            case ENERGY_PROGRESS_BAR:
                showEnergyProgressInfo();
                break;
            case AURA_PROGRESS_BAR:
                showAuralevelpopup();
                break;
            default:
                break;
        }
    }

    /*
     * Writes a copy of the temple image with every fully transparent pixel painted magenta.
     */
    public void makeHiddenObjectsOpaque() {
        // Reads from and writes to fixed names under originalImagesPath; the source image must
        // exist there.
        File file = new File(originalImagesPath + "temple_of_the_mountain_last.png");
        FileHandle handle = new FileHandle(file);
        Pixmap shadowPixmap = new Pixmap(handle);
        File opaqueFile = new File(originalImagesPath + "temple_of_the_mountain_last23.png");
        FileHandle opaqueHandle = new FileHandle(opaqueFile);
        // The copy is a new RGBA8888 pixmap of the same size, and the loop writes each of its
        // pixels exactly once.
        Pixmap opaquePixmap = new Pixmap(shadowPixmap.getWidth(), shadowPixmap.getHeight(), Pixmap.Format.RGBA8888);
        for (int x = 0; x < shadowPixmap.getWidth(); x++) {
            for (int y = 0; y < shadowPixmap.getHeight(); y++) {
                if (isTransparent(x, y, shadowPixmap)) {
                    opaquePixmap.drawPixel(x, y, Color.rgba8888(Color.MAGENTA));
                } else {
                    opaquePixmap.drawPixel(x, y, shadowPixmap.getPixel(x, y));
                }

            }
        }
        PixmapIO.writePNG(opaqueHandle, opaquePixmap);
        // Both pixmaps hold native memory and are disposed once the PNG is written.
        opaquePixmap.dispose();
        shadowPixmap.dispose();
    }

    private boolean isTransparent(int x, int y, Pixmap pixmap) {
        int rgbaValue = pixmap.getPixel(x, y);
        // getPixel returns RGBA8888 ints, so alpha is the lowest byte. Only alpha 0 counts as
        // transparent; a partly visible pixel is copied unchanged.
        int alpha = (rgbaValue >> 0) & 0xff;
        if (alpha == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        // Refreshes the energy info text on each frame while the box is open, so text that changes
        // over time stays current.
        if (energyProgressInfo) {
            replaceLabel("energyprogressInfolabel", User.energyProgressInfoText());
        }
        super.act(delta);
    }
}
