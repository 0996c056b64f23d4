/*
 * Drives a guided mini-game tutorial step that points at one board tile, whose grid cell (i, j) is
 * read from the task's meta info. While KiwiGame.isPaused, it finds the tile or jewel actor by an
 * "i,j" suffix. It also chooses the pointer image, direction, narration text index and alignment,
 * and wakes up neighbouring cells; when not paused it defers to GuidedMgLevelTask. The
 * tutorialShown flag is shared state: alignNarrationContainer sets it the first time a tile step
 * is aligned. After that, updateNarrationContainer moves to description index 5, and getWidget can
 * stop returning obstacle tiles.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;
import com.draviria.match3.MiniGame;

public class GuidedMgTileActivityTask extends GuidedMgLevelTask {
    /**
     * First grid index of the target cell; getWidget and setOtherActors apply offsets to it such
     * as i + 1 and i + 2.
     */
    private int i;
    /**
     * Second grid index of the target cell; attachPointer and setOtherActors treat the value 4 as
     * a special case.
     */
    private int j;
    /**
     * Set once by alignNarrationContainer, before which every tile step still uses the first
     * description text.
     */
    private boolean tutorialShown = false;

    public GuidedMgTileActivityTask(GuidedTask guidedTask, int level) {
        super(guidedTask, level);
        // When metaInfo has two or fewer entries, i and j stay 0; Integer.parseInt throws
        // NumberFormatException on non-numeric entries.
        if (metaInfo.length > 2) {
            i = Integer.parseInt(metaInfo[2]);
            j = Integer.parseInt(metaInfo[3]);
        }
    }

    @Override
    protected WidgetId getNextWidgetId() {
        if (currentWidgetId != null) {
            // Gold and blue tile steps return themselves, so guidance stays on the same tile
            // rather than advancing to another widget.
            switch (currentWidgetId) {
                case TILE_GOLD:
                case TILE_BLUE:
                    return (currentWidgetId);

                default:
                    break;
            }
        }
        return super.getNextWidgetId();
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        // While paused, the step starts at the task's raw target, which must already be a WidgetId
        // or the cast fails with ClassCastException.
        return KiwiGame.isPaused ? (WidgetId) guidedTask.getTarget() : super.getFirstWidgetId();
    }

    @Override
    protected Actor getWidget(WidgetId widgetId) {
        Actor actor;
        if (KiwiGame.isPaused) {
            int targetI = i;
            int targetJ = j;
            // Ids not listed below, such as TILE_CHAIN_BOMB, are looked up among jewels at the
            // exact (i, j) cell.
            Config.GAME_GROUP group = Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP;
            switch (widgetId) {
                case TILE_PLATINUM:
                case TILE_GOLD:
                case TILE_BLUE:
                    group = Config.GAME_GROUP.JEWELGRID_TILE_GROUP;
                    break;

                case TILE_IRON_2:
                case TILE_CHAIN_2:
                case TILE_CHAIN_1:
                case TILE_ICE:
                    // Once the first explanation has been shown and its narration hidden, obstacle
                    // steps resolve to no actor at all.
                    if (tutorialShown && KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.isHidden()) {
                        return null;
                    }
                    // Obstacle tiles are found one step further along i; for example i = 3, j = 4
                    // with TILE_ICE looks up suffix "4,4" in the tile group.
                    targetI = i + 1;
                    group = Config.GAME_GROUP.JEWELGRID_TILE_GROUP;
                    break;
                default:
                    break;
            }

            actor = MiniGame.game.getWidget(group, widgetId.setSuffix(targetI + "," + targetJ));
        } else {
            actor = super.getWidget(widgetId);
        }
        return actor;
    }

    @Override
    public void focus() {
        super.focus();
        if (currentWidgetId == null)
            return;

        // Only a gold tile step whose action is TURN_COMPLETE changes board activation here, and
        // only after the parent has focused the step.
        if (currentWidgetId == WidgetId.TILE_GOLD) {
            if (guidedTask.getAction().equals(WidgetActivity.TURN_COMPLETE)) {
                // The whole game is deactivated first, then only the mini-game board is switched
                // back on.
                GuidedTaskGroup.deactivateGame();
                GuidedTaskGroup.activateMgGameBoard();
            }
        }
    }

    @Override
    public GuidedTaskDirectedPointer attachPointer(Actor actor) {
        // A gold tile in column j == 4 on a TURN_COMPLETE task gets no pointer; callers receive
        // null instead of a GuidedTaskDirectedPointer.
        if (currentWidgetId != null && currentWidgetId == WidgetId.TILE_GOLD && j == 4 && guidedTask.getAction().equals(WidgetActivity.TURN_COMPLETE))
            return null;
        else
            return super.attachPointer(actor);
    }

    @Override
    public boolean update(int matchCount) {
        // Leaving a gold tile step hides its pointer, makes the tile untouchable and closes the
        // narration before the parent counts the match.
        if (currentWidgetId != null && currentWidgetId == WidgetId.TILE_GOLD) {
            GuidedTaskDirectedPointer directedPointer = directedPointerMap.get(currentWidget);
            if (directedPointer != null) {
                directedPointer.deactivate();
                currentWidget.touchable = false;
            }

            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
        }
        // Highlights are cleared for every step, not just gold, before the parent update decides
        // the result.
        MiniGame.game.jewelGrid.unhighlightAllJewels();
        return super.update(matchCount);
    }

    @Override
    protected void updateNarrationContainer() {
        // Index 4 is the first explanation text and 5 the follow-up; ids not handled below leave
        // currentDescriptionIndex unchanged.
        int descriptionIndex = 4;
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case TILE_GOLD:
                    // Gold uses 5 when the task waits for TURN_COMPLETE or the intro was already
                    // shown; otherwise 4.
                    if (guidedTask.getAction().equals(WidgetActivity.TURN_COMPLETE) || tutorialShown) {
                        descriptionIndex = 5;
                    }

                    currentDescriptionIndex = descriptionIndex;
                    break;

                case TILE_BLUE:
                    currentDescriptionIndex = 4;
                    break;

                case TILE_PLATINUM:
                case TILE_IRON_2:
                case TILE_CHAIN_2:
                case TILE_CHAIN_1:
                case TILE_ICE:
                case TILE_CHAIN_BOMB:
                    // Obstacle tiles show text 4 on the first refresh and 5 on every refresh after
                    // tutorialShown is set.
                    descriptionIndex = tutorialShown ? 5 : descriptionIndex;
                    currentDescriptionIndex = descriptionIndex;
                default:
                    break;
            }
        }
        super.updateNarrationContainer();
    }

    @Override
    public void alignNarrationContainer(Actor actor) {
        // The base alignment is computed from the actor first, so only gold overrides it; other
        // tile ids keep it.
        Alignment alignment = getAlignment(actor);
        if (KiwiGame.isPaused) {
            if (currentWidgetId != null) {
                switch (currentWidgetId) {
                    case TILE_GOLD:
                        alignment = Alignment.LEFT_TOP;
                        if (!tutorialShown) {
                            // The text is refreshed before the flag flips, so this first refresh
                            // still picks index 4 (or 5 for TURN_COMPLETE gold), and later ones
                            // pick 5.
                            updateNarrationContainer();
                            tutorialShown = true;
                        }
                        break;

                    case TILE_IRON_2:
                    case TILE_CHAIN_2:
                    case TILE_CHAIN_1:
                    case TILE_PLATINUM:
                    case TILE_CHAIN_BOMB:
                    case TILE_ICE:
                        if (!tutorialShown) {
                            updateNarrationContainer();
                            tutorialShown = true;
                        }
                    default:
                        break;
                }
            }
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(alignment);
        } else {
            super.alignNarrationContainer(actor);
        }
    }

    @Override
    protected RelativePosition getPointerDirection() {
        if (KiwiGame.isPaused) {
            // While paused, the listed tile ids point from CENTERBOTTOM; TILE_CHAIN_BOMB and
            // others use the parent's direction.
            switch (currentWidgetId) {
                case TILE_GOLD:
                case TILE_BLUE:
                case TILE_PLATINUM:
                case TILE_IRON_2:
                case TILE_CHAIN_2:
                case TILE_CHAIN_1:
                case TILE_ICE:
                    return RelativePosition.CENTERBOTTOM;

                default:
                    break;
            }
        }
        return super.getPointerDirection();
    }

    @Override
    protected void setOtherActors(WidgetId widgetId, boolean activate) {
        if (KiwiGame.isPaused && widgetId != null) {
            switch (widgetId) {
                case TILE_GOLD:
                    // Gold also calls activateTiles("tile_gold") whether activate is true or
                    // false; then, for example, i = 2, j = 4 affects cells (3,3), (4,3) and (2,4).
                    MiniGame.activateTiles("tile_gold");
                    MiniGame.activateNextActor(i + 1, j - 1, activate);
                    MiniGame.activateNextActor(i + 2, j - 1, activate);
                    MiniGame.activateNextActor(i, j, activate);
                    return;

                case TILE_BLUE:
                    // Without tiles and in column 4, blue uses the same neighbour pattern as gold;
                    // otherwise it uses (i, j-2) and (i, j-3), e.g. (2,2) and (2,1) for j = 4 with
                    // tiles.
                    if (!MiniGame.game.useTiles && j == 4) {
                        MiniGame.activateNextActor(i + 1, j - 1, activate);
                        MiniGame.activateNextActor(i + 2, j - 1, activate);
                        MiniGame.activateNextActor(i, j, activate);
                    } else {
                        MiniGame.activateNextActor(i, j - 2, activate);
                        MiniGame.activateNextActor(i, j - 3, activate);
                        MiniGame.activateNextActor(i, j, activate);
                    }
                    return;

                case TILE_PLATINUM:
                case TILE_CHAIN_2:
                    // The cells on both sides along i, one step back on j, plus the target itself.
                    MiniGame.activateNextActor(i - 1, j - 1, activate);
                    MiniGame.activateNextActor(i + 1, j - 1, activate);
                    MiniGame.activateNextActor(i, j, activate);
                    return;

                case TILE_IRON_2:
                case TILE_ICE:
                    MiniGame.activateNextActor(i + 1, j - 1, activate);
                    MiniGame.activateNextActor(i + 2, j - 1, activate);
                    MiniGame.activateNextActor(i, j, activate);
                    return;

                default:
                    break;
            }
        }
        // Reached when not paused, for a null id, or for ids such as TILE_CHAIN_1 and
        // TILE_CHAIN_BOMB.
        super.setOtherActors(widgetId, activate);
    }

    @Override
    protected UiAsset getPointerAsset() {
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case TILE_GOLD:
                case TILE_BLUE:
                case TILE_PLATINUM:
                case TILE_IRON_2:
                case TILE_CHAIN_2:
                case TILE_CHAIN_1:
                case TILE_ICE:
                case TILE_CHAIN_BOMB:
                    // This asset makes GuidedTaskDirectedPointer stack a second, separately
                    // animated image.
                    return UiAsset.GUIDED_TASK_MG_DIRECTED_POINTER;
            }
        }
        return super.getPointerAsset();
    }

    @Override
    protected boolean showAnimation() {
        // Pointer animation is always on for tile steps, whatever the parent decides.
        return true;
    }

    @Override
    public boolean getNewJewelStatus() {
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case TILE_GOLD:
                case TILE_BLUE:
                    // For gold and blue, new jewels are allowed only on TURN_COMPLETE tasks; any
                    // other non-null step allows them.
                    return guidedTask.getAction().equals(WidgetActivity.TURN_COMPLETE);
            }
            return true;
        }
        return super.getNewJewelStatus();
    }
}
