/*
 * Tests the board of level 1 and the animation layer under it, opening the level through
 * PlayLevelTest's helpers before each test and keeping the static JewelGrid.jewelGrid board then
 * in play. The first test plays through synthetic touches: a swap that makes no match goes back,
 * real swaps score and refill every cell, a planted layout leaves a simple bomb, and a board with
 * no move gets shuffled. The second test queues two tweens for one jewel under a new user move and
 * checks they end in order, then checks that a CounterLabel fires its completion listener once.
 * The fill and set helpers rewrite cells with jewels taken from KINDS by an index that a Pattern
 * returns.
 */
package com.draviria.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.Animator.AnimationAction;
import com.draviria.match3.Animator.AnimationBuffer;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.AnimationType;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.Jewel;
import com.velvivia.jsbeta.GameRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board of level 1 from the bundled database, played through touches, and the animation layer under it. */
@RunWith(RobolectricTestRunner.class)
public class JewelGridTest {

    /**
     * Indexed by the Pattern values, which must stay within 0 to 4; for example, 4 gives amethyst.
     */
    private static final String[] KINDS = {"ruby", "sapphire", "emerald", "topaz", "amethyst"};
    private GameRun run;
    private JewelGrid grid;

    @Before
    public void openLevel() throws Exception {
        run = new GameRun().untilLoaded(3000).pastIntro();
        PlayLevelTest.openLevel(run, 1);
        grid = JewelGrid.jewelGrid;
    }

    @Test
    public void swapsMatchesBombsAndShuffle() {
        // From row 1, column 0, j moves past every column whose swap to the right would match, so
        // the pair that is used makes no match.
        int i = 1, j = 0;  // a swap that makes no match is played and swapped back
        while (grid.isMoveExist(-1, i, j, Direction.RIGHT)) j++;
        // Both actors are kept so that their identity can be checked after the swap back.
        GravityActor a = grid.getGravityActor(i, j), b = grid.getGravityActor(i, j + 1);
        drag(a, 30, 0);
        assertSame(a, grid.getGravityActor(i, j));
        assertSame(b, grid.getGravityActor(i, j + 1));
        // The swap back also restores a's x to column j's coordinate, within half a pixel.
        assertEquals(Util.getXCoordinateFromJewelIndex(j), a.x, 0.5f);
        assertEquals(0, MiniGame.game.getLevelScore());

        PlayLevelTest.playSwaps(run, 1);  // a match scores, clears and refills
        assertTrue(MiniGame.game.getLevelScore() > 0);
        for (Block[] row : grid.blocks) {
            for (Block block : row) {
                // After the refill, every cell that can hold a jewel has a gravity actor that is
                // attached to a parent.
                assertTrue(!block.tileActor.canHoldJewel() || block.gravityActor != null && block.gravityActor.parent != null);
            }
        }

        // This base alternates two kinds along each row and steps by one kind down each column, so
        // it holds no match; row 1, for example, reads 1,3,1,3,1.
        fill((r, c) -> (r + 2 * c) % 4);  // four in a row after the swap leaves a simple bomb
        // Kind 4 goes at row 1, columns 1, 2 and 4, and at (2,3), so moving (2,3) into (1,3) makes
        // four in a row on row 1, columns 1 to 4.
        for (int[] cell : new int[][] {{1, 1}, {1, 2}, {1, 4}, {2, 3}}) {
            set(cell[0], cell[1], 4);
        }
        drag(grid.getGravityActor(2, 3), 0, -30);
        assertNotNull(grid.getGravityActorByName(Config.BOMB_SIMPLE));

        // With five kinds, this layout leaves no swap that makes a match, which findMove's -1
        // confirms before the board reacts.
        fill((r, c) -> (r + 2 * c) % 5);  // a board with no move is shuffled
        assertEquals(-1, PlayLevelTest.findMove(grid));
        // The shuffle counts as done once a move can be found again, within the limit of 1500.
        run.until(() -> PlayLevelTest.findMove(grid) >= 0, 1500);
    }

    @Test
    public void animatorPlaysAQueuedMoveInOrderAndCounterLabelFiresOnce() {
        GravityActor jewel = grid.getGravityActor(2, 2);
        // The path runs from (2,2) across one column to (2,3), then along one row to (3,3).
        Tuple from = pixel(2, 2), over = pixel(2, 3), to = pixel(3, 3);
        // The queued actions are keyed by the id of this new user move.
        int move = UserMove.addNewUserMove("test");
        AnimationBuffer.queue(move, new ArrayList<>(Arrays.asList(
                new AnimationAction(jewel, AnimationType.ACC_TWEEN, new ArrayList<>(Arrays.asList(from, over))),
                new AnimationAction(jewel, AnimationType.ACC_TWEEN, new ArrayList<>(Arrays.asList(over, to))))), 0);
        List<float[]> told = new ArrayList<>();
        AnimationBuffer.play(move, new AnimationTasks() {
            @Override
            public void onFinish() {
                // Records where the jewel stands at the moment onFinish fires.
                told.add(new float[] {jewel.x, jewel.y});
            }

            @Override
            public void onHalfFinish() {
            }
        });
        // play doesn't finish at once; nothing is reported until frames run.
        assertEquals(0, told.size());
        run.frames(120);
        // Exactly one onFinish comes for both legs, with the jewel at `to`, so the second tween
        // ran after the first; getI holds x and getJ holds y here.
        assertEquals(1, told.size());
        assertEquals(to.getI(), told.get(0)[0], 0.5f);
        assertEquals(to.getJ(), told.get(0)[1], 0.5f);

        CounterLabel counter = new CounterLabel("1,234", new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE));
        List<Action> fired = new ArrayList<>();
        counter.setCompletionListener(fired::add);
        // Added to the jewel-grid misc group so that the stage acts it each frame.
        MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(counter);
        counter.start();
        // After the first firing, 30 more frames pass so that a second firing would show in the
        // list.
        run.until(() -> !fired.isEmpty(), 300).frames(30);
        assertEquals("1,234", counter.textLabel.getText().toString());
        assertEquals(1, fired.size());
    }

    private void drag(GravityActor actor, float dx, float dy) {
        // Down at the actor, a move by the offset, and up at the same offset; the 90 frames let
        // the swap, any match and the refill settle.
        run.touch(actor, MotionEvent.ACTION_DOWN, 0, 0).touch(actor, MotionEvent.ACTION_MOVE, dx, dy)
                .touch(actor, MotionEvent.ACTION_UP, dx, dy).frames(90);
    }

    private interface Pattern {
        int kind(int row, int column);
    }

    private void fill(Pattern pattern) {
        for (int r = 0; r < grid.rows; r++) {
            for (int c = 0; c < grid.columns; c++) {
                set(r, c, pattern.kind(r, c));
            }
        }
    }

    /** The cell's piece replaced, through the board's own factory, by a jewel of the kind. */
    private void set(int r, int c, int kind) {
        Block block = grid.blocks[r][c];
        // Cells whose tile can't hold a jewel are skipped, so every pattern leaves them as they
        // are.
        if (!block.tileActor.canHoldJewel()) return;
        if (block.gravityActor != null) {
            Util.removeActor(block.gravityActor);
            // The old actor is removed from the stage and unset from the block before the new one
            // is set, so it isn't left behind on the board.
            block.unSetGravityActor();
        }
        Jewel jewel = AssetHelper.getJewel(KINDS[kind]);
        block.setGravityActor(GravityActor.getNewGravityActor(jewel.id, r, c, -1, jewel, false));
    }

    private static Tuple pixel(int i, int j) {
        // The row i gives the y coordinate and the column j gives the x coordinate.
        return new Tuple(Util.getXCoordinateFromJewelIndex(j), Util.getYCoordinateFromJewelIndex(i));
    }
}
