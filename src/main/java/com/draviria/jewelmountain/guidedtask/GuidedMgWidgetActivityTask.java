/*
 * Guides the player to mini-game widgets while KiwiGame.isPaused: the HUD power-up button, the
 * level-complete home button, a bomb jewel, and a narration step. For the quest
 * "mg_fue_jewel_counter_highlight_quest", the narration step points at the HUD scoreboard, which
 * is cached in otherActor by getOtherActor. Bomb steps are tied to "mg_gue_bomb_quest_2":
 * getWidget and focus hand input to the board, and update closes the narration. deactivateBombGUE
 * then reports the explosion. The narrationContainerShown flag makes getWidget open the narration
 * once, the first time a visible bomb is found.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;
import com.draviria.match3.GravityActor;
import com.draviria.match3.MiniGame;

public class GuidedMgWidgetActivityTask extends GuidedMgLevelTask {
    /**
     * Cached HUD scoreboard actor; filled only for the jewel-counter quest, otherwise it stays
     * null and is looked up again on each call.
     */
    private Actor otherActor;

    public GuidedMgWidgetActivityTask(GuidedTask guidedTask, int level) {
        super(guidedTask, level);
    }

    @Override
    protected WidgetId getNextWidgetId() {
        if (currentWidgetId != null) {
            // All four listed steps return themselves, so the guided step does not advance past
            // them on its own.
            switch (currentWidgetId) {
                case MATCH3HUDPOWERUPBUTTON:
                    return (currentWidgetId);

                case LEVEL_COMPLETE_HOME:
                    return (currentWidgetId);

                case BOMB:
                    return (currentWidgetId);

                case NARRATION_CONTAINER:
                    return (currentWidgetId);

                default:
                    break;
            }
        }
        return super.getNextWidgetId();
    }

    @Override
    protected WidgetId getFirstWidgetId() {
        // The target is matched by its string form, so any target whose toString names a WidgetId
        // works.
        return KiwiGame.isPaused ? WidgetId.getValue(guidedTask.getActivityTask().getTarget().toString()) : super.getFirstWidgetId();
    }

    @Override
    public GuidedTaskDirectedPointer attachPointer(Actor actor) {
        if (guidedTask.isDirected && KiwiGame.isPaused && currentWidgetId != null) {
            switch (currentWidgetId) {
                case NARRATION_CONTAINER:
                    // If this test fails, the case falls through to default and the pointer
                    // attaches to the given actor.
                    if (getOtherActor() != null && GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_jewel_counter_highlight_quest")) {
                        return super.attachPointer(getOtherActor());
                    }

                default:
                    break;
            }
        }
        return super.attachPointer(actor);
    }

    private Actor getOtherActor() {
        // getQuestForTask is called twice here, and a null quest leaves otherActor null instead of
        // throwing.
        if (otherActor == null && GuidedTaskGroup.getQuestForTask(this) != null && GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_jewel_counter_highlight_quest")) {
            otherActor = MiniGame.game.getWidget(Config.GAME_GROUP.HUD_SCOREBOARD, WidgetId.MGHUDSCOREBOARD);
        }
        return otherActor;
    }

    @Override
    protected void addPointer(Actor actor) {
        if (guidedTask.isDirected) {
            // Pointers are reset before a free one is taken, so only one directed pointer is
            // mapped per call.
            resetPointerGroup();
            GuidedTaskDirectedPointer pointer = getFreePointer();
            // The pointer is keyed to the scoreboard when it exists, yet activeActors still
            // records the requested actor.
            if (getOtherActor() != null) {
                directedPointerMap.put(getOtherActor(), pointer);
            } else {
                directedPointerMap.put(actor, pointer);
            }
            activeActors.add(actor);
        }
    }

    @Override
    protected Actor getWidget(WidgetId widgetId) {
        Actor actor;
        if (KiwiGame.isPaused) {
            switch (widgetId) {
                case MATCH3HUDPOWERUPBUTTON:
                    actor = MiniGame.game.getWidget(Config.GAME_GROUP.HUD_SCOREBOARD, widgetId);
                    break;

                case LEVEL_COMPLETE_HOME:
                    actor = MiniGame.gameStage.findActor(widgetId.getName());
                    break;

                case BOMB:
                    actor = MiniGame.game.getWidget(Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP, widgetId);

                    // Until a visible bomb is found, every lookup keeps the narration closed; the
                    // first visible bomb opens it once and sets the flag.
                    if (!narrationContainerShown) {
                        if (actor != null && actor.visible) {
                            KiwiGame.uiStage.guidedTaskGroup.narrationContainer.activate();
                            narrationContainerShown = true;
                        } else {
                            KiwiGame.uiStage.guidedTaskGroup.narrationContainer.deactivate();
                        }
                    }
                    // Board input is handed over only when a bomb exists, no popup is visible and
                    // the bomb quest prefix is active; the board is switched on only if it is off.
                    if (actor != null && BasePopUpManager.hasNoVisiblePopup()) {
                        if (GuidedTaskGroup.isPrefixQuestActive("mg_gue_bomb_quest_2")) {
                            GuidedTaskGroup.deactivateGame();
                            if (!GuidedTaskGroup.isMgGameBoardActive()) {
                                GuidedTaskGroup.activateMgGameBoard();
                            }
                        }
                    }
                    break;

                case NARRATION_CONTAINER:
                    // The narration step has no actor of its own; it resolves to the scoreboard,
                    // or null outside the jewel-counter quest.
                    actor = getOtherActor();
                    break;

                default:
                    actor = super.getWidget(widgetId);
                    break;
            }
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

        if (currentWidgetId == WidgetId.BOMB) {
            Quest quest = Quest.getActiveQuest("mg_gue_bomb_quest_2");
            if (quest != null) {
        /*
         * For first bomb quest we need to activate game, else we wont get a chance to see the
         * activity run.
         */
                GuidedTaskGroup.deactivateGame();
                GuidedTaskGroup.activateMgGameBoard();
            }
        }
    }

    @Override
    protected void setCurrentWidget(Actor widget, WidgetId widgetId) {
        super.setCurrentWidget(widget, widgetId);
    }

    @Override
    protected void updateNarrationContainer() {
        // All four handled steps use description 4; other ids keep whatever index was set before.
        int descriptionIndex = 4;
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case MATCH3HUDPOWERUPBUTTON:
                case LEVEL_COMPLETE_HOME:
                case BOMB:
                case NARRATION_CONTAINER:
                    currentDescriptionIndex = descriptionIndex;
                    break;
            }
        }
        super.updateNarrationContainer();
        if (currentWidgetId == null)
            return;
        switch (currentWidgetId) {
            case NARRATION_CONTAINER:
                // The OK button is shown only for the narration step, after the parent has
                // refreshed the container.
                KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.showhideOKButton(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void alignNarrationContainer(Actor actor) {
        if (KiwiGame.isPaused) {
            // LEFT_TOP is also the fallback when there is no current widget.
            Alignment alignment = Alignment.LEFT_TOP;
            if (currentWidgetId != null) {
                switch (currentWidgetId) {

                    case MATCH3HUDPOWERUPBUTTON:
                        alignment = Alignment.LEFT_TOP;
                        break;

                    case LEVEL_COMPLETE_HOME:
                        alignment = Alignment.RIGHT_TOP;
                        break;

                    case BOMB:
                        alignment = getAlignmentForBomb();
                        break;
                    default:
                        alignment = getAlignment(actor);
                        break;
                }
            }
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(alignment);
        } else {
            super.alignNarrationContainer(actor);
        }
    }

    private Alignment getAlignmentForBomb() {
        // RIGHT_TOP is used when there is no bomb, or for a bomb with gridIndexI <= 3 and
        // gridIndexJ >= 5.
        Alignment alignment = Alignment.RIGHT_TOP;
        GravityActor gActor = MiniGame.game.getBombActor();
        if (gActor != null) {
            // For example a bomb at (5, 2) gives LEFT_BOTTOM, (5, 6) gives RIGHT_BOTTOM and (2, 3)
            // gives LEFT_TOP.
            if (gActor.gridIndexI > 3) {
                alignment = (gActor.gridIndexJ < 5) ? Alignment.LEFT_BOTTOM : Alignment.RIGHT_BOTTOM;
            } else if (gActor.gridIndexJ < 5) {
                alignment = Alignment.LEFT_TOP;
            }
        }
        return alignment;
    }

    @Override
    protected RelativePosition getPointerDirection() {
        if (KiwiGame.isPaused) {
            // The HUD button and home button are pointed at from TOPCENTER, the narration step
            // from RIGHTCENTER.
            switch (currentWidgetId) {
                case MATCH3HUDPOWERUPBUTTON:
                case LEVEL_COMPLETE_HOME:
                    return RelativePosition.TOPCENTER;
                case NARRATION_CONTAINER:
                    return RelativePosition.RIGHTCENTER;
                default:
                    break;
            }
        }
        return super.getPointerDirection();
    }

    @Override
    public boolean update(int matchCount) {
        if (KiwiGame.isPaused && currentWidgetId != null) {
            switch (currentWidgetId) {
                case MATCH3HUDPOWERUPBUTTON:
                    // After the power-up is used, text 5 is shown with an OK button and
                    // toast(5000).
                    currentDescriptionIndex = 5;
                    // The parent refresh is called directly, because this class's override would
                    // reset the index to 4.
                    super.updateNarrationContainer();
                    KiwiGame.uiStage.guidedTaskGroup.narrationContainer.showhideOKButton(true);
                    KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.toast(5000);
                    break;
                case BOMB:
                    // A bomb step closes the narration, then falls through to default.
                    KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
                default:
                    break;
            }
        }
        return super.update(matchCount);
    }

    @Override
    public void resetPointerGroup() {
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case NARRATION_CONTAINER:
                case LEVEL_COMPLETE_HOME:
                    // Narration and home steps call shuffleGUEandPopup(false), every other current
                    // step true; the parent reset runs only when there is no current widget.
                    shuffleGUEandPopup(false);
                    break;
                default:
                    shuffleGUEandPopup(true);
                    break;
            }
        } else {
            super.resetPointerGroup();
        }
    }

    @Override
    public boolean scope() {
        WidgetId widgetId;
        widgetId = WidgetId.getValue(guidedTask.getActivityTask().getTarget().toString());
        // A bomb task is in scope only while the game is paused; every other target uses the
        // parent's rule.
        if (widgetId == WidgetId.BOMB) {
            return KiwiGame.isPaused;
        } else {
            return super.scope();
        }
    }

    public static void deactivateBombGUE() {
        // Reports a BOMB EXPLODE widget activity only while "mg_gue_bomb_quest_2" is active;
        // otherwise it does nothing.
        if (Quest.getActiveQuest("mg_gue_bomb_quest_2") != null) {
            QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.BOMB, WidgetActivity.EXPLODE);
        }
    }

    /**
     * Package-visible, and the code here never sets it back to false.
     */
    boolean narrationContainerShown = false;
}
