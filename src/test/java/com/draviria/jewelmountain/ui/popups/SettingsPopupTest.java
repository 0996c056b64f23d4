package com.draviria.jewelmountain.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;
import com.velvivia.jsbeta.GameRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The settings popup: music and sound switch off, the music stops, and both stay off after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPopupTest {

    @After
    public void end() {
        GameRun.end();
    }

    @Test
    public void musicAndSoundTurnOffAndStayOffAfterARestart() throws Exception {
        GameRun run = openSettings(new GameRun().untilLoaded(3000).pastIntro().frames(60)); // the map glides to the first level
        run.tap("settings_music_button").tap("settings_sound_button");
        assertFalse(UserGameSettings.getMusic());
        assertFalse(UserGameSettings.getSound());
        assertFalse("the background music stops", musicPlays());
        assertEquals("MUSIC: OFF", String.valueOf(((TextButton) BasePopUpManager.getInstance().getCurrentPopup()
                .getWidget(WidgetId.SETTINGS_MUSIC_BUTTON.getName())).getText()));
        run.tap(BasePopUpManager.getInstance().getCurrentPopup().findActor("close_button"));
        assertFalse(WidgetId.SETTINGS_POPUP.getName().equals(BasePopUpManager.getInstance().getCurrentPopup().name));

        run.controller.pause().stop().destroy();
        run = new GameRun().untilLoaded(3000);
        assertFalse(User.getBooleanPreference(UserGameSettings.MUSIC_KEY, true));
        assertFalse(User.getBooleanPreference(UserGameSettings.SOUND_KEY, true));
        assertFalse(UserGameSettings.getMusic());
        assertFalse("no music after the restart", musicPlays());

        // The map opens away from the first level now: the player drags it into view, clear of the quest bar.
        openSettings(run.drag(400, 240, 790, 174).drag(400, 240, 790, 174)).tap("settings_music_button");
        assertTrue(UserGameSettings.getMusic());
        assertTrue("the background music resumes", musicPlays());
    }

    /** From the map: the first level's marker, Go, the level's pause button, then SETTINGS. */
    private static GameRun openSettings(GameRun run) {
        return run.intoTheFirstLevel().tap("match3hudpausebutton").tap("settingsbutton");
    }

    private static boolean musicPlays() {
        Object backgroundSound = ReflectionHelpers.getStaticField(SoundManager.class, "bgSoundManager");
        return ReflectionHelpers.<Boolean>callInstanceMethod(backgroundSound, "canPlay");
    }
}
