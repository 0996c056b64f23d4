package com.velvivia.jsbeta;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.KiwiGame;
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
        for (int i = 0; i < maxFrames && !(KiwiGame.isGameInitialized && KiwiGame.draggableMapStage != null); i++) {
            frames(1);
            try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (!KiwiGame.isGameInitialized) {
            throw new AssertionError("the game did not load in " + maxFrames + " frames");
        }
        return frames(10);
    }

    /** Clicks the named widget through the listener chain of the table that holds it. */
    public static void click(Actor widget) {
        Actor table = widget;
        while (!(table instanceof GenericTable)) {
            table = table.parent;
        }
        ((GenericTable) table).click(widget, 0, 0);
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
