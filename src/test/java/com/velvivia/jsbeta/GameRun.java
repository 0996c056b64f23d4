package com.velvivia.jsbeta;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.match3.MiniGame;
import com.draviria.stubs.GameServerStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the game as Android does, with the game-server stand-in beside it, and runs its frames. */
public class GameRun {

    public final ActivityController<AndroidGame> controller;
    public final AndroidGame activity;

    private static GameRun last;
    private boolean closed;

    /** A new player's game; the game of an earlier test is closed as Android would, and the stand-in forgets its player. */
    public GameRun() throws Exception {
        if (last != null) {
            last.close();
        }
        last = this;
        GameServerStub.stop();
        GameServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(AndroidGame.class).setup();
        activity = controller.get();
    }

    /** Pauses, stops and destroys the activity, once. */
    public void close() {
        if (!closed) {
            closed = true;
            controller.pause().stop().destroy();
        }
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
        for (int i = 0; i < maxFrames && !(KiwiGame.isGameInitialized && KiwiGame.draggableMapStage != null); i++) {
            frames(1);
            try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (!KiwiGame.isGameInitialized) {
            throw new AssertionError("the game did not load in " + maxFrames + " frames");
        }
        return frames(10);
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
        float x = actor.width / 2 + dx, y = actor.height / 2 + dy;
        for (Actor a = actor; a != null; a = a.parent) {
            x += a.x;
            y += a.y;
        }
        Vector3 point = new Vector3(x, y, 0);
        actor.stage.getCamera().project(point);
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point.x, view.getHeight() - 1 - point.y, 0));
        return frames(1);
    }

    /** A tap on the actor through the game view. */
    public GameRun tap(Actor actor) {
        if (actor == null) {
            throw new AssertionError("nothing to tap; the screen:\n" + screen());
        }
        return touch(actor, MotionEvent.ACTION_DOWN, 0, 0).touch(actor, MotionEvent.ACTION_UP, 0, 0);
    }

    /** A key pressed and released on the game view. */
    public GameRun key(int keyCode) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return frames(1);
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
