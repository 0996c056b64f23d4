/*
 * Runs guided tutorial steps as an overlay group: each GuidedTask is wrapped in a Task subclass
 * picked by activity type, and these are kept in a static, ordered taskList whose head is the
 * current step. A task is activated only when its quest is hidden or already seen. It is activated
 * either at once in addTask or later by updateGUE, which needs no visible popup. Every draw and
 * camera pan re-attaches pointers and realigns the narration to each activated task's actors.
 * onFinish and deactivateTask drop tasks, and activateGame and deactivateGame switch touch input
 * on the game, minigame and map stages. All this state is static, so a GuidedTaskGroup must be
 * constructed before the static helpers run, and disposeOnFinish nulls it again.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LevelItemHotSpot;
import com.draviria.jewelmountain.PanListener;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.PlaceableActorWithoutStatus;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.ActivityStatus;
import com.draviria.jewelmountain.ui.BuildingCallout;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.match3.GravityActor;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.MiniGame;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Implements PanListener so that any camera pan reaches pan(), which moves the pointers to the
 * actors' new screen spots.
 */
public class GuidedTaskGroup extends Group implements PanListener{

    /**
     * One shared narration box for every task. It is added as a child in the constructor and
     * starts hidden. onFinish hides it when the list empties, unless a timeout toast is running.
     */
    public GuidedTaskNarrationContainer narrationContainer = null;
    /**
     * Drained in draw(): each polled task is reported to QuestTask.notifyAction and finished with
     * a quantity of 1. No method in this class adds to it.
     */
    static Queue<Task> completedTaskList;

    /**
     * Created by the constructor, and only mainGroup is added as a child. disposeOnFinish clears
     * all three and sets them to null.
     */
    public static Group mainGroup;
    public static Group popupGroup;
    public static Group hudGroup;

    /**
     * Cleared by addTask for tasks of most "fue_" quests. While it is false, disableButtons and
     * fixedJewelsEnabled return true and canAddBombs may refuse. In this class only the
     * constructor sets it back to true.
     */
    public static boolean fueOutroShown;

    /**
     * Guards activateGame and deactivateGame so each applies its touch changes once per state
     * change.
     */
    private static boolean isGameActive;
    private static boolean isHudActive;

    /**
     * Replaces every static field, so a second instance drops the tasks of the first.
     */
    public GuidedTaskGroup(String name, CustomSkin skin) {
        super(name);
        mainGroup = new Group("MAIN_GROUP");
        hudGroup = new Group("HUD_GROUP");
        popupGroup = new Group("POPUP_GROUP");

        taskList = new ArrayList<>();
        completedTaskList = new LinkedList<>();

        addActor(mainGroup);

        narrationContainer = new GuidedTaskNarrationContainer(skin);

        // All flags start active so that the first deactivateGame call takes effect.
        isGameActive = true;
        isHudActive = true;
        fueOutroShown = true;
        isMgGameBoardActive = true;

        addActor(narrationContainer);

        narrationContainer.deactivate();
     }

    /**
     * Re-attaches the pointer and realigns the narration for every actor of every activated task,
     * so they follow actors that moved. Unactivated tasks are skipped.
     */
    static void refreshUi()
    {
        for (int t = 0; t < taskList.size(); ++t) {
            if (taskList.get(t).isActivated()) {
                Set<Actor> actorSet = taskList.get(t).getAllActors();
                for (Actor actor : actorSet) {
                    taskList.get(t).attachPointer(actor);
                    taskList.get(t).alignNarrationContainer(actor);
                }
            }
        }
    }

    /**
     * Ordered list in which index 0 is the current task for getCurrentTask, focusAfterMiniGame and
     * updateGUE. It holds both activated tasks and queued ones that are not yet activated.
     */
    static List<Task> taskList;

    /**
     * Does nothing while skipForSpecialCase holds. Otherwise, with tasks pending, it flushes
     * finished tasks, refreshes the pointers and draws the children; a running narration timeout
     * also draws the children.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        if (!skipForSpecialCase()) {
            if (!taskList.isEmpty()) {
                for (int i = 0; i < completedTaskList.size(); i++) {
                    Task completedTask = completedTaskList.poll();
                    QuestTask.notifyAction(completedTask.guidedTask.getActivityTaskType(), completedTask.guidedTask.getTarget(), completedTask.guidedTask.getAction());
                    completedTask.guidedTask.onFinish(1);
                }

                refreshUi();
                super.draw(batch, parentAlpha);
            }
            if (narrationContainer.timeoutEnabled) {
                narrationContainer.timeoutToast();
                super.draw(batch, parentAlpha);
            }
        }
    }

    /**
     * Applies only while the current quest id is "fue_quest_5". The overlay is hidden while the
     * intro popup of fue_quest_6 is active, or while the outro popup of the special jewel
     * collection quest is active or still pending. Popup keys are a widget name, the separator and
     * a quest id, and the second lookup runs only when the first finds nothing.
     */
    private boolean skipForSpecialCase()
    {
        boolean skip = false;
        String currQuestId = getCurrentQuestId();
        if ("fue_quest_5".equals(currQuestId)) {
            BasePopup popup = BasePopUpManager.findPopUp(WidgetId.QUEST_INTRO_POPUP.getNameWithoutSuffix() + WidgetId.SEPERATOR +"fue_quest_6");
            if (popup == null) {
                popup = BasePopUpManager.findPopUp(WidgetId.QUEST_OUTRO_POPUP.getNameWithoutSuffix() + WidgetId.SEPERATOR +"fue_special_jewel_collection_quest");
            }

            if ((popup != null && popup.isActivated()) || Quest.getPendingOutroQuest("fue_special_jewel_collection_quest") != null){
                skip = true;
            }
        }

        return skip;
    }

    /**
     * Tries every unactivated, in-scope task whose quest is hidden or seen. On the first failed
     * activation it removes that task and stops; the break also keeps the for-each loop from
     * stepping on after the list changed. The remaining tasks are tried on a later updateGUE call.
     */
    private static void activateTask()
    {
        for (Task task : taskList) {
            if (!task.isActivated() && task.scope()) {
                Quest guidedQuest = getQuestForTask(task);
                if (!guidedQuest.isVisible() || guidedQuest.isSeen()) {
                    boolean activated = task.activate();
                    if (!activated) {
                        taskList.remove(task);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Input is restored before the activated tasks reinitialize and refocus, and the pointers are
     * refreshed last.
     */
    public void initialize () {
        activateGame();

        for (Task task : taskList) {
            if (task.isActivated()) {
                task.reInitialize();
                task.focus();
            }
        }

        refreshUi();
    }

    /**
     * A non-stampable asset with a quantity above 1 is split by recursion: a quantity of 3 becomes
     * three tasks of quantity 1, and the method returns without adding a task of its own.
     */
    public void addTask (GuidedTask guidedTask, int quantity)
    {

        Task task;

        switch (guidedTask.getActivityTaskType()) {
            case ASSET_STATE:
                Asset asset = (Asset)guidedTask.getTarget();
                if (asset.isStampable() || quantity == 1) {
                    task = new GuidedAssetStateTask(guidedTask, quantity);
                } else {
                    for (int c = 0; c < quantity; ++c) {
                        addTask(guidedTask, 1);
                    }
                    return;
                }
                break;
            case WIDGET_ACTIVITY:
                // Minigame tiles get a tile task. Minigame widgets, and any widget of the jewel
                // counter highlight quest, get a widget task. Other widgets get a plain Task,
                // which is shuffled with popups when it targets the quest icon.
                if (((WidgetId)guidedTask.getTarget()).isMgTile()) {
                    task = new GuidedMgTileActivityTask(guidedTask, quantity);
                } else if (((WidgetId)guidedTask.getTarget()).isMgWidget() || getQuestForTask(guidedTask).id.equals("mg_fue_jewel_counter_highlight_quest")) {
                    task = new GuidedMgWidgetActivityTask(guidedTask, quantity);
                } else {
                    task = new Task(guidedTask, quantity);
                    if (guidedTask.getActivityTask().getTarget() == WidgetId.QUEST_ICON) {
                        task.shuffleGUEandPopup(true);
                    }
                }
                break;
            case GAME_EVENT:
                String gameEvent = (String)guidedTask.getAction();
                if (GameEvent.isMgGameEvent(gameEvent)) {
                    task = new GuidedMgGameEventTask(guidedTask, quantity);
                } else {
                    task = new Task(guidedTask, quantity);
                }
                break;
            case SPEED_UP:
                task = new GuidedSpeedUpTask(guidedTask, quantity);
                break;
            default:
                task = new Task(guidedTask, quantity);
                break;
        }

        // Matching is by substring, so "mg_fue_quest_2" also clears fueOutroShown. Only the
        // special jewel collection quest and the jewel counter highlight quest leave it set.
        Quest guidedQuest = getQuestForTask(task);
        if (guidedQuest.id.contains("fue_") && !guidedQuest.id.contains("fue_special_jewel_collection_quest") && !guidedQuest.id.contains("mg_fue_jewel_counter_highlight_quest")) {
            fueOutroShown = false;
        }

        // Immediate activation is tried only for minigame widget tasks, when no popup is visible,
        // or for mg_fue_quest_5. Any other task is queued for activateTask. An in-scope task whose
        // activation fails is dropped rather than queued.
        if ((task instanceof GuidedMgWidgetActivityTask) || BasePopUpManager.hasNoVisiblePopup() || guidedQuest.id.equals("mg_fue_quest_5")) {
            if (guidedQuest == null || !guidedQuest.isVisible() || (guidedQuest.isSeen())) {
                if (task.scope()) {
                    boolean activated = task.activate();
                    if (activated) {
                        taskList.add(task);
                    }
                } else {
                    taskList.add(task);
                }
            } else {
                taskList.add(task);
            }
        } else {
            taskList.add(task);
        }
    }

    /**
     * Checks every task, including unactivated ones.
     */
    public boolean hasFocusedTask () {
        for (Task task : taskList) {
            if (task.guidedTask.isFocused) {
                return true;
            }
        }

        return false;
    }

    public boolean hasForcedTask () {
        for (Task task : taskList) {
            if (task.guidedTask.isForced) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every task for this GuidedTask is updated, and those whose update returns true are collected
     * and removed after the loop, so the list is not changed mid-iteration. The new head task then
     * takes focus.
     */
    public void onFinish (GuidedTask guidedTask, int quantity) {
        List<Task> completedTasks = new ArrayList<>();

        if (!taskList.isEmpty()) {
            for (Task task : taskList) {
                if (task.guidedTask.equals(guidedTask)) {
                    if (task.update(quantity)) {
                        completedTasks.add(task);
                    }
                }
            }
            if (!completedTasks.isEmpty()) {
                taskList.removeAll(completedTasks);
                if (taskList.isEmpty()) {
                    if (!narrationContainer.timeoutEnabled) {
                        narrationContainer.deactivate();
                    }
                } else {
                    taskList.get(0).focus();
                }
            }
        }
    }

    /**
     * Counts queued, unactivated tasks as pending too.
     */
    public static boolean hasPendingTasks () {
        return !taskList.isEmpty();
    }

    /**
     * Pans so the actor lands a fixed part of the viewport from the camera centre. For example,
     * with a viewport width of 800, an actor at x 500 and width 100, and the camera at x 400,
     * deltaX is 100 + 160 + 50 = 310, which is cast to int. PlaceableActor pans the game stage and
     * LevelItemHotSpot pans the map; any other actor is ignored.
     */
    static void focus (Actor actor) {
        float deltaX, deltaY;
        if (actor instanceof PlaceableActor) {
            deltaX = (actor.x - (KiwiGame.gameStage.camera.position.x)) + (Config.VIEWPORT_DEFAULT_WIDTH *0.2f) + (actor.width / 2);
            deltaY = (actor.y - (KiwiGame.gameStage.camera.position.y)) + (Config.VIEWPORT_DEFAULT_HEIGHT *0.5f);
            KiwiGame.gameStage.panCamera((int) deltaX, (int) deltaY, Config.FUE_PAN_TIME);
            refreshUi();
        } else if (actor instanceof LevelItemHotSpot) {
            deltaX = (actor.x - (KiwiGame.draggableMapStage.camera.position.x)) + (Config.VIEWPORT_DEFAULT_WIDTH *0.2f) + (actor.width / 2);
            deltaY = (actor.y - (KiwiGame.draggableMapStage.camera.position.y)) + (Config.VIEWPORT_DEFAULT_HEIGHT *0.5f);
            KiwiGame.draggableMapStage.panCamera((int) deltaX, (int) deltaY, Config.MAP_PAN_TIME);
           refreshUi();
        }
    }

    /**
     * Focuses the first element of the head task's actor set, whether or not that task is
     * activated.
     */
    public static void focusAfterMiniGame(){
        if(taskList.size() > 0) {
            Task task = taskList.get(0);
            Set<Actor> actorSet = task.getAllActors();
            focus((Actor) actorSet.toArray()[0]);
        }
    }

    /**
     * Only acts when the game is inactive. It restores touch on the three stages, quest icons and
     * arrows, resets all three flags and restarts the minigame bonus timer.
     */
    public static void activateGame () {

        if (!isGameActive) {
            setActiveStatus(KiwiGame.gameStage, true);
            setActiveStatus(MiniGame.gameStage, true);
            setActiveStatus(KiwiGame.draggableMapStage, true);
            setQuestIconTouchable(true);

            isGameActive = true;
            isHudActive = true;
            isMgGameBoardActive = true;

            MiniGame.game.startGameBonusTimer();
        }
    }

    /**
     * Mirrors activateGame, and also clears jewel highlights and pauses the bonus timer. The
     * narration container stays touchable so the player can still tap through it.
     */
    public static void deactivateGame () {

        if (isGameActive) {
            setActiveStatus(KiwiGame.gameStage, false);
            setActiveStatus(MiniGame.gameStage, false);
            setActiveStatus(KiwiGame.draggableMapStage, false);
            setQuestIconTouchable(false);
            MiniGame.unhighlightAllJewels();

            isGameActive = false;
            isHudActive = false;
            isMgGameBoardActive = false;


            MiniGame.game.pauseGameBonusTimer();

            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.touchable = true;
        }
    }

    /**
     * Sets both the arrow and the icon of every active quest.
     */
    private static void setQuestIconTouchable (boolean touchable) {
        for (Quest quest : Quest.activeQuests) {
            quest.setArrow(touchable);
            quest.setIcon(touchable);
        }
    }

    /**
     * Turns on icons only, never arrows.
     */
    private static void activateQuestIcon() {
        for (Quest quest : Quest.activeQuests) {
            quest.setIcon(true);
        }
    }

    public static void forceDeactivateGame() {
        // sets game to be active so that deactivateGame actually deactivates the game.
        isGameActive = true;
        deactivateGame();
    }

    /**
     * Visits only the direct actors of each group the stage returns, and speed-up follows the same
     * flag. A null stage is ignored.
     */
    private static void setActiveStatus(Stage stage, boolean active) {
        if (stage != null) {
            List<Group> groups = stage.getGroups();
            for (Group group : groups) {
                List<Actor> actors = group.getActors();
                for (Actor actor : actors) {
                    setTouchable(actor, active, active);
                }
            }
        }
    }

    /**
     * Changes every sibling except the actor itself, so the target keeps its current state. A
     * market item panel also switches loading and touch on the market's active pane.
     */
    protected static void toggleSibblings(Actor actor, boolean touchable) {
        if (actor != null) {
            Group parent = actor.parent;
            if(parent != null) {
                List<Actor> actors = parent.getActors();
                for(Actor sibbling : actors) {
                    if (sibbling != actor) {
                        setTouchable(sibbling, touchable, touchable);
                    }
                }
                if (actor.name != null && actor.name.contains("market_item_panel")) {
                    KiwiGame.uiStage.market.currentActivePane.toggleLoad(touchable);
                    KiwiGame.uiStage.market.currentActivePane.setTouchable(touchable);
                }
            }
        }
    }

    public static void togglePurchaseContextMenuButtons(WidgetId widgetId, boolean touchable) {
        BuildingCallout menus = KiwiGame.uiStage.purchaseModeBuildingCallout;
        menus.configureButton(widgetId, touchable);
    }

    /**
     * Dispatches to each class's own setTouchable. Market item panels always enable their ancestor
     * table, whatever touchable is. In the plain branch, touching the quest icon re-enables every
     * quest icon, and buttons are tinted to show their state.
     */
    public static void setTouchable(Actor actor, boolean touchable, boolean enableSpeedUp) {

        // touchable behavior of different classes is handled here
        if (actor instanceof GenericTable) {
            ((GenericTable) actor).setTouchable(touchable);
        } else if (actor instanceof ChapterActor) {
            ((ChapterActor) actor).setTouchable(touchable);
        } else if (actor instanceof GravityActor) {
            ((GravityActor) actor).setTouchable(touchable);
        } else if (actor.name != null && actor.name.contains("market_item_panel")) {
            GenericTable.getGenericTableAncestor(actor).setTouchable(true);
        } else if (actor instanceof ActivityStatus) {
            ((ActivityStatus) actor).setTouchable(touchable);
        } else if(actor instanceof Match3TileActor) {
            ((Match3TileActor) actor).setTouchable(touchable);
        } else {
            actor.touchable = touchable;
            if (actor.name != null && actor.name.contains(WidgetId.QUEST_ICON.getNameWithoutSuffix())) {
                activateQuestIcon();
            }
            if (actor instanceof Button) {
                actor.color.set(touchable ? Config.ACTIVATED_COLOR : Config.DEACTIVATED_COLOR);
            }
        }

        // The status widget stays touchable when enableSpeedUp is true even if touchable is false.
        // It is left alone while transitioning, without a status, or for
        // PlaceableActorWithoutStatus.
        if (actor instanceof PlaceableActor) {
            PlaceableActor pActor = (PlaceableActor)actor;
            pActor.toggleSpeedUpTransitions(enableSpeedUp);
            if (!pActor.isTransitioning
                    && pActor.activityStatus != null
                    && !(pActor instanceof PlaceableActorWithoutStatus)) {
                pActor.activityStatus.setTouchable(touchable || enableSpeedUp);
            }
        }
    }

    /**
     * isGameActive is set so that the next deactivateGame acts. Afterwards the lists and groups
     * are null, so a new GuidedTaskGroup must be constructed before the helpers that read taskList
     * directly run again.
     */
    public static void disposeOnFinish () {
        isGameActive = true;
        if (mainGroup != null) {
            mainGroup.clear();
        }

        if (popupGroup != null) {
            popupGroup.clear();
        }

        if (hudGroup != null) {
            hudGroup.clear();
        }

        if (taskList != null) {
            taskList.clear();
        }

        completedTaskList.clear();
        hudGroup = null;
        popupGroup = null;
        mainGroup = null;
        taskList = null;
        completedTaskList = null;
    }

    public static boolean isGameActive () {
        return isGameActive;
    }

    public static boolean isHudActive () {
        return isHudActive;
    }
    
    public static void setHudActive(boolean status) {
        isHudActive = status;
    }
    
    /**
     * Compares by identity (==) against each QuestTask's activityTask and returns the first
     * matching active quest. It returns null when no active quest owns the task.
     */
    public static Quest getQuestForTask(Task task) {
        for (Quest quest : Quest.activeQuests) {
            for (QuestTask activityTask : quest.getQuestTasks()) {
                if (activityTask.activityTask == task.guidedTask) {
                    return quest;
                }
            }
        }
        return null;
    }
    
    /**
     * Same identity search for a bare GuidedTask, used by addTask before any Task wraps it.
     */
    public static Quest getQuestForTask(GuidedTask task) {
        for (Quest quest : Quest.activeQuests) {
            for (QuestTask activityTask : quest.getQuestTasks()) {
                if (activityTask.activityTask == task) {
                    return quest;
                }
            }
        }
        return null;
    }

    // Returns whether the current task belongs to a minigame fue or gue quest
    public static boolean isMinigameQuestActive() {
        // Only the head task counts, and only when it is activated.
        String questId;
        Task task = getCurrentTask();
        if (task != null && getQuestForTask(task) != null) {
            questId = getQuestForTask(task).id;
            if (questId.contains("mg_fue_") || questId.contains("mg_gue_")) {
                return true;
            }
        }
        return false;
    }
    
    public static String getCurrentQuestId() {
        Quest quest = getCurrentQuest();
        return (quest != null) ? quest.id : null;
    }
    
    /**
     * Null when there is no activated head task or its quest is no longer active.
     */
    public static Quest getCurrentQuest() {
        Task task = getCurrentTask();
        if (task != null) {
            Quest quest = getQuestForTask(task);
            if (quest != null) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Looks only at index 0: if the head is unactivated this is null even when later tasks are
     * activated.
     */
    public static Task getCurrentTask() {
        if (taskList != null && taskList.size() > 0) {
            Task task = taskList.get(0);
            if (task.isActivated()) {
                return task;
            }
        }
        return null;
    }

    /**
     * Despite the name, this is a substring test, so "fue_" also matches "mg_fue_" ids. The quest
     * must have guided tasks and be hidden or already seen.
     */
    public static boolean isPrefixQuestActive (String prefix) {
        for (Quest quest : Quest.activeQuests) {
            if (quest.hasGuidedTasks() && quest.id.contains(prefix) && (!quest.isVisible() || quest.isSeen())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Yields the current quest id only while the head task is forced.
     */
    public static String getForcedQuestId() {
        Task task = getCurrentTask();
        if (task != null && task.guidedTask.isForced) {
            return getCurrentQuestId();
        }
        return null;
    }
    
    @Override
    public void pan(float x, float y) {
        refreshUi();
    }

    /**
     * Set true by the constructor, activateGame and activateMgGameBoard, and false by
     * deactivateGame.
     */
    private static boolean isMgGameBoardActive;

    /**
     * Returns the task's quantity to its GuidedTask's pending count before that GuidedTask
     * activates its next task.
     */
    public void deactivateTask(GuidedAssetStateTask task) {

        task.isActivated = false;
        taskList.remove(task);
        deactivateArrowAndDialog(task);
        task.guidedTask.addToPendingTasks(task.quantity);
        task.guidedTask.activateNextTask();
    }

    /**
     * Hides the shared narration container, which removes the narration of every task, not only
     * this one.
     */
    public void deactivateArrowAndDialog(GuidedAssetStateTask task) {
        narrationContainer.deactivate();
        task.removeAllPointer();
    }

    public static boolean isMgGameBoardActive () {
        return isMgGameBoardActive;
    }

    /**
     * Restarts the board and bonus timer without changing isGameActive.
     */
    public static void activateMgGameBoard() {
        MiniGame.game.activateGameBoard();
        isMgGameBoardActive = true;
        MiniGame.game.startGameBonusTimer();
    }

    public boolean isPriorityTask (GuidedTask task) {
        Quest quest = getQuestForTask(task);
        return (quest.id.contains("mg_gue_bomb_quest_") || quest.id.contains("mg_fue_jewel_counter_highlight_quest"));
    }

    /**
     * Runs only once the UI stage has a guided task group. New activations wait for all popups to
     * close, while the activated head task advances its widget on every call.
     */
    public static void updateGUE () {
        if(KiwiGame.uiStage != null && KiwiGame.uiStage.getGuidedTaskGroup() != null) {
            if (!GuidedTaskGroup.taskList.isEmpty() && BasePopUpManager.hasNoVisiblePopup()) {
                activateTask();
            }

            if (!GuidedTaskGroup.taskList.isEmpty() && GuidedTaskGroup.taskList.get(0).isActivated()) {
                GuidedTaskGroup.taskList.get(0).activateNextWidget();
            }
        }
    }

    /**
     * While the outro is unseen, bombs are refused for quests listed in bombQuestDependencies or
     * while any "mg_fue_quest_4" quest is active. Otherwise they are allowed.
     */
    public static boolean canAddBombs() {
        if (!fueOutroShown) {
            if (Config.bombQuestDependencies.contains(getCurrentQuestId())) {
                return false;
            }
            for(Quest q: Quest.activeQuests){
                if(q.id.contains("mg_fue_quest_4")){
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    /**
     * && binds tighter than ||, so the level 10 test pairs only with the chain bomb quest check.
     */
    public static boolean fixedJewelsEnabled() {
        if(!fueOutroShown || (getCurrentTask() != null && getCurrentTask() instanceof GuidedMgTileActivityTask) ||
                Quest.getActiveQuest("mg_gue_chain_bomb_quest_2") != null && MiniGame.level == 10){
            return true;
        }
        return false;
    }

    /**
     * The "fue_" test already matches every "mg_fue_" id.
     */
    public static boolean useNoviceLevel() {
        return  GuidedTaskGroup.isPrefixQuestActive("mg_fue_") ||
                isPrefixQuestActive("fue_") || isPrefixQuestActive("mg_gue_")
                || (getCurrentTask() != null && getCurrentTask() instanceof GuidedMgTileActivityTask);
    }

    public static boolean disableButtons() {
        return !fueOutroShown || getForcedQuestId() != null;
    }

    /**
     * Returns false for level 2 during either named quest, and for level 1 during quests 2, 4 or
     * 5. Every other level returns true.
     */
    public static boolean getNewGravityActorStatus(int level){
        if(level == 2 && (isPrefixQuestActive("mg_fue_jewel_counter_highlight_quest") || isPrefixQuestActive("mg_fue_special_jewel_animation_quest"))){
            return false;
        }
        if(level == 1){
            if(isPrefixQuestActive("mg_fue_quest_5") || isPrefixQuestActive("mg_fue_quest_4") ||
                    isPrefixQuestActive("mg_fue_quest_2")){
                return false;
            }

            return true;
        }
        return true;
    }

    /**
     * Powerups stay hidden while mg_fue_quest_2 or mg_fue_quest_5 is active.
     */
    public static boolean showPowerup() {
        return Quest.getActiveQuest("mg_fue_quest_2") == null && Quest.getActiveQuest("mg_fue_quest_5") == null;
    }
}
