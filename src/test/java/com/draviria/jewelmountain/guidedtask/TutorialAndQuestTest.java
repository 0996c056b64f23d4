package com.draviria.jewelmountain.guidedtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.stubs.GameServerStub;
import com.velvivia.jsbeta.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first-time start: the tutorial's first steps into the first level, then the first quest to its rewards. */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndQuestTest {

    @Test
    public void tutorialLeadsIntoTheFirstLevelAndTheFirstQuestPaysOut() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).frames(60);
        int gold = User.getResourceCount(Resource.GOLD), silver = User.getResourceCount(Resource.SILVER);
        int energy = User.getResourceCount(Resource.ENERGY), xp = User.getResourceCount(Resource.XP);
        // The FUE intro opens the tutorial; the quest's intro waits behind it and shows once it is closed.
        assertEquals("fue_intro_popup", shown());
        assertNotNull(BasePopUpManager.findPopUp("quest_intro_popup:guided_first_level_quest"));
        run.tap("fue_okay_button");
        assertEquals("quest_intro_popup:guided_first_level_quest", shown());
        run.tap("quest_intro_next_button");
        assertEquals("quest_popup", shown());
        assertEquals("0/1", label("score_by_total"));
        run.tap("quest_popup_close_button");

        // Step 1 points at the first level; a touch on the quest icon is held back.
        assertStep(WidgetId.LEVEL_ITEM_HOTSPOT, "Tap the first puzzle on the map.");
        run.tap("quest_icon:guided_first_level_quest");
        assertNull(shown());
        assertStep(WidgetId.LEVEL_ITEM_HOTSPOT, "Tap the first puzzle on the map.");
        run.frames(60).tap("level_item_hotspot:1"); // once the map has glided to it
        assertStep(WidgetId.LEVEL_UNLOCKED_GO_BUTTON, "Tap Go to play it!");
        run.tap("level_unlocked_go_button").frames(60);

        // The level starts: the step is done and the energy charged.
        assertTrue(KiwiGame.isPaused);
        assertTrue(GuidedTaskGroup.taskList.isEmpty());
        run.tap("match3hudpausebutton");
        assertEquals(energy - 5, (int) User.getResourceCount(Resource.ENERGY));
        assertEquals("mgpause_popup", shown());
        run.tap("returntojmbutton").frames(30);
        assertTrue(!KiwiGame.isPaused && KiwiGame.draggableMapStage.isActive);

        // The quest's other task is skipped with gold; closing the popup completes the quest.
        run.tap("quest_icon:guided_first_level_quest").tap("quest_intro_next_button").tap("quest_task_buy_skip_button");
        assertEquals(gold - 2, (int) User.getResourceCount(Resource.GOLD));
        // The quest's outro follows a second after the popup is closed.
        run.tap("quest_popup_close_button").until(() -> GameRun.find("quest_intro_next_button") != null, 1000).tap("quest_intro_next_button");
        assertEquals("quest_complete_popup", shown());
        assertEquals("+100", label("quest_reward_label_1"));
        assertEquals(silver + 100, (int) User.getResourceCount(Resource.SILVER));
        assertEquals(xp + 20, (int) User.getResourceCount(Resource.XP));

        // Closing it ends the tutorial with the FUE outro and starts the next quest, whose intro follows.
        run.tap("close_button");
        assertEquals("fue_outro_popup", shown());
        assertNotNull(Quest.getActiveQuest("second_level_quest"));
        assertNotNull(GameRun.find("quest_icon:second_level_quest"));
        run.tap("fue_outro_popup_ok");
        assertTrue(GuidedTaskGroup.fueOutroShown);
        assertEquals("quest_intro_popup:second_level_quest", shown());
        // The server was told of the task's progress, the skip and the completed quest.
        for (int i = 0; i < 100 && !actions().contains("/js/quests/progress_complete"); i++) {
            Thread.sleep(20);
        }
        assertTrue(actions().containsAll(java.util.Arrays.asList("/js/questtasks/progress", "/js/questtasks/skip", "/js/quests/progress_complete")));

        // The next quest's task is skipped with gold; after a restart (same player) it is still done: the quest pays out,
        // its OK tapped beside three rewards.
        run.tap("quest_intro_next_button").tap("quest_task_buy_skip_button");
        run.until(() -> actions().stream().filter(a -> a.endsWith("/questtasks/skip")).count() == 2, 300);
        run = new GameRun().untilLoaded(3000).until(() -> GameRun.find("quest_reward_label_3") != null, 1000);
        assertEquals("The Next Puzzle", label("quest_title"));
        assertEquals("+1", label("quest_reward_label_3"));
        run.tap("close_button");
        assertNull(GameRun.find("quest_reward_label_3"));

        // Then "Visit the Shop" shows its task; the HUD's gold button opens the shop, which completes it.
        run.tap("quest_popup_close_button");
        energy = User.getResourceCount(Resource.ENERGY);
        run.tap("jmgoldbutton").click("market_close_button").until(() -> "quest_complete_popup".equals(shown()), 1000);
        assertEquals("Visit the Shop", label("quest_title"));
        assertEquals(energy + 5, (int) User.getResourceCount(Resource.ENERGY));
        run.controller.pause().stop().destroy();
    }

    private static String label(String name) {
        return ((com.badlogic.gdx.scenes.scene2d.ui.Label) GameRun.find(name)).getText().toString();
    }

    private static String shown() {
        return BasePopUpManager.getInstance().getCurrentPopup() == null ? null : BasePopUpManager.getInstance().getCurrentPopup().name;
    }

    private static void assertStep(WidgetId widget, String narration) {
        Task task = GuidedTaskGroup.getCurrentTask();
        assertEquals(widget, task.currentWidgetId);
        assertNotNull(task.directedPointerMap.get(task.currentWidget).parent);
        assertTrue(GameRun.screen().contains('"' + narration + '"'));
    }

    private static java.util.List<String> actions() {
        return GameServerStub.getActions(User.getUserId());
    }
}
