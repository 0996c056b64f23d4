/*
 * Plays the game to a level and reads what AndroidAudio records: the map's music, then the level's
 * music and a game sound. It then switches music and sound off in the settings popup and checks
 * that no music plays and no sound is added afterwards.
 */
package com.draviria.jewelmountain.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.velvivia.jsbeta.GameRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Music on the map and in a level, button and game sounds, all off once the settings say so. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void mapAndLevelMusicAndSoundsStopWhenTheSettingsSaySo() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).frames(40);
        List<String> music = AndroidAudio.playingMusic();
        // The map plays either of two tracks, so both are accepted.
        assertTrue(music.toString(), music.equals(List.of("bg1.mp3")) || music.equals(List.of("bg2.mp3")));

        // Clicks level 1's marker button, then GO on the callout after 30 frames.
        GameRun.click(((Group) KiwiGame.draggableMapStage.findActor("level_item_hotspot:1")).findActor("btnchapterselectlevela"));
        run.frames(30);
        GameRun.click(KiwiGame.uiStage.findActor("level_unlocked_go_button"));
        // 240 frames let the level start and pieces drop.
        run.frames(240);
        assertEquals(List.of("egyptminigame.mp3"), AndroidAudio.playingMusic());
        assertTrue(AndroidAudio.played.contains("gamepiecedrop.mp3"));

        PopUpCallOuts.showSettings(); // what the level's pause menu does for its settings button
        Group settings = BasePopUpManager.findPopUp(WidgetId.SETTINGS_POPUP.getName());
        GameRun.click(settings.findActor("settings_music_button"));
        // The music button's tap sound plays before the music stops, so it is the last sound
        // recorded.
        assertEquals("buttontap.mp3", AndroidAudio.played.get(AndroidAudio.played.size() - 1));
        assertEquals(List.of(), AndroidAudio.playingMusic());
        GameRun.click(settings.findActor("settings_sound_button"));
        // Counted after the sound button, so its own tap sound is included and later clicks must
        // add none.
        int sounds = AndroidAudio.played.size();
        GameRun.click(settings.findActor("close_button"));
        run.frames(300);
        assertEquals(List.of(), AndroidAudio.playingMusic());
        // Neither the close button nor 300 frames of play add a sound.
        assertEquals(sounds, AndroidAudio.played.size());
    }
}
