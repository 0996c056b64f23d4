/*
 * Map callout for a locked minigame level that offers to unlock it by paying gold. The price is
 * the skip cost of the level quest's first task, read once in the constructor. Pressing yes either
 * opens a jam popup for the missing gold or pays locally, sends the unlock purchase to the server,
 * and unlocks the level and activates its quest. Either close button only marks the callout for
 * removal.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LevelItemHotSpot;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

public class LevelLockCallout extends Callout implements IClickListener {
    public static final String LEVEL_UNLOCK_TITLE = "Unlock level";
    public static final String LEVEL_LABEL = "levelid";
    public static final String LEVEL_NAME_LABEL = "levelname";
    public static final String AURA_REQ_LABEL = "aurarequired";
    public static final String NUMBER_OF_GOLD = "unlockgoldamount";
    public static final String CALLOUT_BACKGROUND = "aurapopupbg";

    /**
     * The unlock is always paid in gold.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.GOLD;
    private int speedCost = 0;

    public LevelItemHotSpot levelItem;
    public MinigameLevel mgLevel;

    public LevelLockCallout(Skin skin, LevelItemHotSpot level) {
        super(skin, Gdx.files.internal("layouts/levellocklayout"));
        this.levelItem = level;
        mgLevel = level.minigameLevel;
        // The cost is cached here, so a change to the task's skip cost after construction is not
        // reflected in the affordability check.
        speedCost = mgLevel.quest.getQuestTasks().get(0).getSkipCost();
        initialize();

        this.setListener(this);
    }

    void initialize() {
        // The level label reads "SITE " plus the level id and a colon.
        replaceLabel(LEVEL_LABEL, "SITE " + mgLevel.id + ":");
        replaceLabel(LEVEL_NAME_LABEL, mgLevel.name);
    }

    /**
     * Does nothing for a null cell or a non-Label widget; the second alignment argument is fixed
     * at 1.
     */
    public void alignText(Cell cell, int alignment) {
        if (cell != null) {
            if (cell.getWidget() instanceof Label) {
                Label label = (Label) cell.getWidget();
                label.setAlignment(alignment, 1);
            }
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        // Runs before the switch, so every click, including close, marks a callout as opened on
        // the map stage.
        KiwiGame.draggableMapStage.setCalloutOpened(true);
        Map<DbResource.Resource, Integer> resourcesDifference;
        switch(widgetId) {
            case LEVEL_UNLOCK_POP_UP_CLOSE_BUTTON:
                markToRemove(true);
                break;
            case LEVEL_UNLOCK_NO_BUTTON:
                markToRemove(true);
                break;
            case LEVEL_UNLOCK_YES_BUTTON:
                {
                    if (User.getResourceCount(speedupResource) < speedCost) {
                        if (Config.DEBUG) {
                            Gdx.app.log(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                        }

                        // No asset is passed, so show() computes the shortfall from the gold cost.
                        // The level name goes in the quest id slot and the activity id is empty.
                        JamPopupLayout.show(
                                null,
                                DbResource.Resource.GOLD,
                                mgLevel.quest.getQuestTasks().get(0).getSkipCost(),
                                JamPopupLayout.JamPopupSourceLayout.QUEST_SKIP,
                                mgLevel.name,
                                ""
                        );
                    } else {
                        resourcesDifference = User.getNewResourceDifferenceMap();
                        // A negative amount debits the cached cost.
                        resourcesDifference.put(speedupResource, -speedCost);

                        User.updateResourceCount(resourcesDifference);

                        // A server failure is only logged; the local deduction above and the
                        // unlock below still go ahead.
                        try {
                            ServerApi.takeUnlockLevelPurchaseAction(
                                    ServerAction.PURCHASE,
                                    levelItem.levelId,
                                    User.getLevel(DbResource.Resource.XP),
                                    resourcesDifference,
                                    true);
                        } catch (Exception e) {
                            Log.e("Server Action Failed", e.getMessage(), e);
                        }

                        // Clears all callouts before marking this one, so no other map callout
                        // stays open after the unlock.
                        CalloutManager.clearAllCallouts();
                        markToRemove(true);

                        levelItem.unlockLevel();
                        mgLevel.quest.activate();
                        // Both the HUD and the map's drop-down menu refresh their aura display.
                        KiwiGame.uiStage.updateResource(DbResource.Resource.AURA);
                        KiwiGame.draggableMapStage.dropDownMenu.updateResource(DbResource.Resource.AURA);
                    }
                }break;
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
}
