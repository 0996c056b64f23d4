/*
 * Builds and runs the popup shown when a match-3 level is lost. The constructor loads a layout by
 * path and fills its named cells in order: the background image, the title, the engraved button
 * captions and title, the replay energy label and the announcer portrait. It then registers itself
 * as its own click listener. The home button tears down the loss experience and the popup and
 * hands control back to the main game. The replay button does the same teardown only when the
 * stored energy cost can be paid, and then resets the restart flags.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class LevelLoseScoreboard extends BasePopup implements IClickListener {
    
    protected Skin skin;
    /**
     * Energy cost of a replay, shown in the replay_energy label and checked against the player's
     * energy when replay is clicked.
     */
    protected int energy;
    protected LevelLoseExperience levelLoseExperience;
    
    public LevelLoseScoreboard(Skin skin, LevelLoseExperience levelLoseExperience, int energy) {
        super(skin, "layouts/popup/LevelLosePopupLayout", null, WidgetId.LEVELLOSESCOREBOARD.getName());
        this.skin = skin;
        this.energy = energy;
        this.levelLoseExperience = levelLoseExperience;

        final TextureAssetImage backGround = new TextureAssetImage(UiAsset.LEVEL_COMPLETE_WIN_BG.getAsset());
        getCell("background").setWidget(backGround);

        final Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
        final StylizedText text = new StylizedText("HELLO", labelStyle, StylizedText.Style.DROP_SHADOW);
        getCell("title").setWidget(text);

        engraveText();
        replaceLabel("replay_energy", energy);
        setAnnouncer();

        // Routes this popup's widget clicks to click below.
        setListener(this);
    }
    
    protected void engraveText()
    {
    	final Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
        final StylizedText returnText = new StylizedText("RETURN HOME", labelStyle, StylizedText.Style.ENGRAVED);
        getCell("return_home").setWidget(returnText);

        final StylizedText playAgainText = new StylizedText("PLAY AGAIN", labelStyle, StylizedText.Style.ENGRAVED);
        getCell("play_again").setWidget(playAgainText);

        final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(32, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
        final StylizedText titleText = new StylizedText("FINAL SCORE", titleLabelStyle, StylizedText.Style.ENGRAVED);
        getCell("title").setWidget(titleText);
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public boolean scope() {
        // Returns the game's global paused flag directly, so the answer follows that flag rather
        // than any state of this popup.
        return KiwiGame.isPaused;
    }

    @Override
    public void click(final WidgetId widgetId) {
        // Widget ids other than the two buttons fall through and are ignored.
        switch (widgetId) {
        case LEVEL_LOSE_HOME:
            {
                levelLoseExperience.dispose();
                // Teardown order: the loss experience is disposed, the popup is stashed and queued
                // popups are processed, all before the minigame skins are released and the main
                // game resumes with the lose exit reason.
                stash();
                BasePopUpManager.getInstance().processWaitQ();
                GameAssetLibrary.SkinAssets.disposeMgSkins();
                MiniGame.game.resumeIsoGame(MiniGameExitEnum.LEVEL_COMPLETE_LOSE);
            }
            break;

        case LEVEL_LOSE_REPLAY:
            // If the energy check fails, nothing is disposed or stashed, so the popup stays open
            // and a later click can try again.
            if (MiniGame.game.checkResourceAval(DbResource.Resource.ENERGY, energy)) {
                levelLoseExperience.dispose();
                stash();
                BasePopUpManager.getInstance().processWaitQ();
                // Unlike the home path, the minigame skins are kept and the main game is not
                // resumed; only the restart flags are reset.
                MiniGame.game.resetRestartFlags();
            }
            break;
        }
    }
    
    @Override
    public void doubleClick(WidgetId widgetId) {
    }

    protected void setAnnouncer() {
        String announcer = "angela";
        String expression = "_sad";
        // The path joins the quest task folder, the announcer name and the expression suffix, then
        // adds .png.
        String imagepath = "ui/quest/quest_tasks/" + announcer + expression + ".png";
        String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
        // The default announcer image path is passed along with the built path.
        GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0, 232, 292, false);

        Image characters = new TextureAssetImage(characterTexture);
        getCell("characterImage").setWidget(characters);
    }
}
