package com.velvivia.jsbeta;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.util.Utility.ActorUtils;
import com.draviria.match3.MiniGame;
import com.draviria.stubs.GameServerStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as Android does, with the game-server stand-in beside it, and runs its frames. End each run with
 * controller.pause().stop().destroy(), which clears the game's static state for the next run in this JVM.
 */
public class GameRun {

    public final ActivityController<AndroidGame> controller;
    public final AndroidGame activity;

    private static GameRun running;

    /** A new player's game; the game of an earlier test is closed first, as Android would. */
    public GameRun() throws Exception {
        end();
        // A start is a new process: the preferences singleton would still wrap an earlier test's store.
        ReflectionHelpers.setStaticField(AndroidUserPreference.class, "instance", null);
        GameServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(AndroidGame.class).setup();
        activity = controller.get();
        running = this;
    }

    /** Ends the last run as Android would (the game's statics outlive a test); for a test's @After. */
    public static void end() {
        if (running != null && !running.activity.isDestroyed()) {
            running.controller.pause().stop().destroy();
        }
        running = null;
    }

    /** Runs about n frames of 16 ms on the main looper. */
    public GameRun frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return this;
    }

    /** Clicks the named widget of the popup on top through its table's listener, then runs a frame. */
    public GameRun click(WidgetId widget) {
        click(BasePopUpManager.getInstance().getCurrentPopup().getWidget(widget.getName()));
        return frames(1);
    }

    /** Presses and releases a key on the game view, then runs a frame. */
    public GameRun key(int keyCode) {
        activity.getWindow().getDecorView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.getWindow().getDecorView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return frames(1);
    }

    /** Runs frames until the map has loaded, or fails after the given number of frames. */
    public GameRun untilLoaded(int maxFrames) {
        frames(1); // the game's create() clears the flags an earlier run in this JVM left set
        for (int i = 0; i < maxFrames && !(KiwiGame.isGameInitialized && KiwiGame.isDraggableStageInitialized); i++) {
            frames(1);
            try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (!(KiwiGame.isGameInitialized && KiwiGame.isDraggableStageInitialized)) {
            throw new AssertionError("the game did not load in " + maxFrames + " frames");
        }
        return frames(10);
    }

    /** Past a first start's welcome, the first quest's intro and task list and the guide's note, as a player taps them. */
    public GameRun pastIntro() {
        frames(60).tap("fue_okay_button").tap("quest_intro_next_button").tap("quest_popup_close_button").frames(30);
        return find("narration_text_button") != null ? tap("narration_text_button").frames(30) : this;
    }

    /** Past the tutorial's forced first step, which holds the map's other input back: the first level opened, then paused back to the map. */
    public GameRun pastTheFirstLevel() {
        return intoTheFirstLevel().tap("match3hudpausebutton").tap("returntojmbutton").frames(30);
    }

    /** From the map into the first level, by its marker and Go, until its timer runs. */
    public GameRun intoTheFirstLevel() {
        return tap("level_item_hotspot:1").tap("level_unlocked_go_button").until(() -> MiniGame.game.isGameTimerActive(), 600);
    }

    /** Runs frames, a little wall-clock time each (some animations count it), until done holds; fails after maxFrames. */
    public GameRun until(BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            frames(1);
            try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not reached in " + maxFrames + " frames; the screen:\n" + screen());
        }
        return this;
    }

    /** A touch on the game view at the actor's centre moved by (dx, dy) in its stage, then one frame. */
    public GameRun touch(Actor actor, int action, float dx, float dy) {
        if (actor == null || actor.stage == null) {
            throw new AssertionError("nothing shown to touch; the screen:\n" + screen());
        }
        Vector2 at = ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
        at = ActorUtils.stageToScreenCoordinates(actor.stage, at.x + dx, at.y + dy);
        int x = (int) at.x, y = view().getHeight() - 1 - (int) at.y;
        if (action == MotionEvent.ACTION_DOWN) {
            // The stage's hit test finds the actor meant, or a part of it, under the finger; where a picture that takes
            // no touch lies over it, the stage must hand the touch on to the actor.
            Vector2 point = new Vector2();
            actor.stage.toStageCoordinates(x, y, point);
            Actor hit = actor.stage.hit(point.x, point.y);
            touch(action, x, y);
            if (!within(hit, actor) && !within(actor.stage.getTouchFocus(0), actor)) {
                throw new AssertionError("a touch on '" + actor.name + "' at " + point + " lands on "
                        + (hit == null ? "nothing" : "'" + hit.name + "' (" + hit.getClass().getSimpleName() + ")") + "; the screen:\n" + screen());
            }
            return hudLeaves(actor);
        }
        return touch(action, x, y);
    }

    /** The HUD stage gets each touch before the map: a press meant for the map must not be taken by the HUD. */
    private GameRun hudLeaves(Actor actor) {
        Actor taken = KiwiGame.uiStage.getTouchFocus(0);
        if (actor.stage == KiwiGame.draggableMapStage && taken != null) {
            throw new AssertionError("a touch on '" + actor.name + "' is taken by the HUD's '" + taken.name + "' ("
                    + taken.getClass().getSimpleName() + "); the screen:\n" + screen());
        }
        return this;
    }

    /** A tap on the actor through the game view. */
    public GameRun tap(Actor actor) {
        return touch(actor, MotionEvent.ACTION_DOWN, 0, 0).touch(actor, MotionEvent.ACTION_UP, 0, 0);
    }

    /** Taps the actor found by following the names down from the HUD stage's root. */
    public GameRun click(String... names) {
        Actor actor = KiwiGame.uiStage.getRoot();
        for (String name : names) {
            Actor found = ((Group) actor).findActor(name);
            if (found == null) {
                throw new AssertionError("no '" + name + "' on the HUD:\n" + screen());
            }
            actor = found;
        }
        return tap(actor).frames(1);
    }

    /** Drags a finger across the game view between two screen points, in ten moves. */
    public GameRun drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        return touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** A touch at that point of the game view (y down), which it must lie on, then one frame. */
    private GameRun touch(int action, float x, float y) {
        View view = view();
        if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            throw new AssertionError("a touch at (" + x + ", " + y + ") is off the " + view.getWidth() + "x" + view.getHeight() + " game view; the screen:\n" + screen());
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        return frames(1);
    }

    private static boolean within(Actor hit, Actor actor) {
        for (Actor a = hit; a != null; a = a.parent) {
            if (a == actor) {
                return true;
            }
        }
        return false;
    }

    private View view() {
        return ((AndroidGraphics) activity.getGraphics()).getView();
    }

    /** Clicks the widget through the listener chain of the table that holds it. */
    public static void click(Actor widget) {
        GenericTable.getGenericTableAncestor(widget).click(widget, 0, 0);
    }

    /** The shown actor of that name on the HUD, the map or the minigame stage (in that order), or null. */
    public static Actor find(String name) {
        for (Stage stage : new Stage[] { KiwiGame.uiStage, KiwiGame.draggableMapStage, MiniGame.gameStage }) {
            Actor actor = stage == null ? null : find(stage.getRoot(), name);
            if (actor != null) {
                return actor;
            }
        }
        return null;
    }

    private static Actor find(Actor actor, String name) {
        if (!actor.visible) {
            return null;
        }
        if (name.equals(actor.name)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getActors()) {
                Actor found = find(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches the game view at the centre of the actor of that name once it shows, as a finger would, and runs a few frames. */
    public GameRun tap(String name) {
        return tap(until(() -> find(name) != null, 300).find(name)).frames(5);
    }

    /** What the screen holds: the stages' visible actors with their names and texts, and the popups shown. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        dump(out, "map", KiwiGame.draggableMapStage);
        dump(out, "hud", KiwiGame.uiStage);
        dump(out, "minigame", MiniGame.gameStage);
        if (BasePopUpManager.getInstance().getCurrentPopup() != null) {
            out.append("popup shown: ").append(BasePopUpManager.getInstance().getCurrentPopup().name).append('\n');
        }
        return out.toString();
    }

    private static void dump(StringBuilder out, String title, Stage stage) {
        if (stage == null) {
            return;
        }
        out.append("== ").append(title).append('\n');
        dump(out, stage.getRoot(), 1);
    }

    private static void dump(StringBuilder out, Actor actor, int depth) {
        if (!actor.visible) {
            return;
        }
        String text = actor instanceof Label ? String.valueOf(((Label) actor).getText())
                : actor instanceof TextButton ? String.valueOf(((TextButton) actor).getText()) : null;
        if (actor.name != null || text != null) {
            out.append("  ".repeat(depth)).append(actor.getClass().getSimpleName());
            if (actor.name != null) {
                out.append(" '").append(actor.name).append('\'');
            }
            if (text != null) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getActors()) {
                dump(out, child, depth + 1);
            }
        }
    }
}
