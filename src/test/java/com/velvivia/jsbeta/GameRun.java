package com.velvivia.jsbeta;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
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
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.MiniGame;
import com.draviria.stubs.GameServerStub;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the game as Android does, with the game-server stand-in beside it, and runs its frames. */
public class GameRun {

    public final ActivityController<AndroidGame> controller;
    public final AndroidGame activity;

    public GameRun() throws Exception {
        GameServerStub.start();
        // A fresh install: the preference singleton an earlier run in this JVM made would carry its player over.
        java.lang.reflect.Field preferences = AndroidUserPreference.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(AndroidGame.class).setup();
        activity = controller.get();
    }

    /** Runs about n frames of 16 ms on the main looper. */
    public GameRun frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return this;
    }

    /** Runs frames until the map has loaded, or fails after the given number of frames. */
    public GameRun untilLoaded(int maxFrames) {
        frames(1); // create() runs on the first frame and clears what an earlier run left in the statics
        for (int i = 0; i < maxFrames && !(KiwiGame.isGameInitialized && KiwiGame.areStagesInitialized()); i++) {
            frames(1);
            try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (!KiwiGame.isGameInitialized) {
            throw new AssertionError("the game did not load in " + maxFrames + " frames");
        }
        return frames(10);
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
        Actor actor = find(name);
        for (int i = 0; i < 300 && actor == null; i++) {
            frames(1);
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            actor = find(name);
        }
        if (actor == null) {
            throw new AssertionError("nothing named " + name + " shows\n" + screen());
        }
        Vector2 point = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
        point = Utility.ActorUtils.stageToScreenCoordinates(actor.stage, point.x, point.y);
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        float y = view.getHeight() - 1 - point.y;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, y, 0));
        frames(2);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, y, 0));
        return frames(5);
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
