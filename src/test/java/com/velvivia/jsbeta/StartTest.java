package com.velvivia.jsbeta;

import static org.junit.Assert.assertNotNull;

import com.draviria.jewelmountain.KiwiGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: run with -Dframes=N to play N frames and print what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheChapterMap() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).frames(Integer.getInteger("frames", 60));
        System.out.println(GameRun.screen());
        assertNotNull(KiwiGame.draggableMapStage);
        run.controller.pause().stop().destroy();
    }
}
