/*
 * Keeps the match-3 board model and turns each player action into rule changes plus a queue of
 * animation phases. A move begins with startMove, which locks every piece under one move id; rule
 * steps such as clearMatches, explode and gravity alter the blocks immediately and append Phase
 * objects; play then runs them one at a time through nextPhase, each on its own AnimationDaemon
 * whose finish callback starts the next. finishMove applies whatever is left, snaps pieces to
 * their cells and releases the locks, and playGameLoopTasks forces it once a phase overruns
 * PHASE_TIMEOUT_MS.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.Animator.AnimationAction;
import com.draviria.match3.Animator.AnimationDaemon;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.AnimationType;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The board: one Block (tile and falling piece) per cell, indexed [row][column], row 0 at the
 * bottom. Each rule changes the blocks at once; the animations of a move are kept in phases
 * (swap, clear, fall) played one after the other, and a phase that does not end in time is cut
 * short, so the board never waits for a frame. The pieces stay locked by the move until then.
 */
public class JewelGrid {

	/**
	 * The only state nextOperation acts on: a bomb explosion, which runs checkExplosions and then
	 * the explosion cascade.
	 */
	public enum State {
		STATE_BOMB_EXPLODE
	}

	/**
	 * Set by the constructor, so it refers to the most recently built grid.
	 */
	public static JewelGrid jewelGrid;

	/**
	 * Delay before the WAIT step that vanish adds for a piece on stage, which keeps a clear phase
	 * running while its match or explosion effect plays.
	 */
	private static final int MATCH_WAIT_MS = 300;
	/**
	 * Extra start delay per column for the opening drop: column 3 begins 120 ms after column 0.
	 */
	private static final int STACK_COLUMN_DELAY_MS = 40;
	/**
	 * A phase running longer than this makes playGameLoopTasks call finishMove, which applies the
	 * rest of the move at once.
	 */
	private static final long PHASE_TIMEOUT_MS = 3000;
	/**
	 * Upper bound on the combo counter in cascade; the gravity-and-clear loop stops once the
	 * counter reaches 50.
	 */
	private static final int MAX_COMBO = 50;
	// one new jewel in this many is the special jewel, while some are still to come
	private static final int SPECIAL_JEWEL_ODDS = 10;

	public Group[] gameGroups;
	public int rows;
	public int columns;
	public Block[][] blocks;
	public MgLevel level;
	public HintManager hintManager;
	/**
	 * Number of target tiles still on the board; build counts them and updateTargetTileCount keeps
	 * the count in step as tiles change.
	 */
	public int unfinishedTiles;
	/**
	 * How many special jewels the level asks for; zero when the level has none, which makes the
	 * special-jewel part of the win test true at once.
	 */
	public int specialJewelCount;
	public boolean losePopupDisplayed = false;
	public boolean levelCompletePopupDisplayed = false;
	/**
	 * The last "GO!" text, kept so that a new one can remove it first.
	 */
	public Actor flyText1;

	private final Random random = new Random();
	/**
	 * The jewel kinds of the level, taken from its comma list; every new jewel is drawn from them.
	 */
	private List<Jewel> jewels;
	private Jewel specialJewel;
	/**
	 * Counted by newJewel and gravity; spawning stops at specialJewelCount, and the win test
	 * compares the collected count with it.
	 */
	private int specialJewelsSpawned, specialJewelsCollected;
	/**
	 * The cell of a first tap that is waiting for an adjacent second tap, or null.
	 */
	private Tuple clicked;
	/**
	 * stacked: the opening drop is queued; started: beginMatch3Game has run; shuffling: the game
	 * loop is driving GridShuffler.
	 */
	private boolean stacked, started, shuffling;
	// a swap that kind() sees without changing the blocks
	private Block swapA, swapB;
	/**
	 * Id of the move whose phases are queued and whose locks the pieces hold; -1 means no move is
	 * running.
	 */
	private int moveId = -1;
	/**
	 * Phases still to play, in order; current is the one running, and phaseStart is when it (or
	 * the move) began.
	 */
	private final List<Phase> phases = new ArrayList<Phase>();
	private Phase current;
	private long phaseStart;

	public JewelGrid(Group[] groups, int level, boolean preload) {
		jewelGrid = this;
		gameGroups = groups;
		build();
		if (preload)
			BombActor.cacheBombSprites();
	}

	/**
	 * Builds the board of MiniGame.game.currentLevel: its tiles, then jewels that make no match.
	 */
	private void build() {
		level = MiniGame.game.currentLevel;
		// A level without its own grid uses Config.INITIAL_TILES; columns comes from row 0, so
		// every row is taken to be that long.
		String[][] grid = level.currentMgGrid == null ? Config.INITIAL_TILES : level.currentMgGrid.getLevelGrid();
		rows = grid.length;
		columns = grid[0].length;
		// at least Config.rows x Config.columns
		blocks = new Block[Math.max(rows, Config.rows)][Math.max(columns, Config.columns)];
		unfinishedTiles = 0;
		for (int i = 0; i < blocks.length; i++)
			for (int j = 0; j < blocks[i].length; j++) {
				// Cells beyond the level's grid get a Block with no tile; getBlock's bounds keep
				// them out of every rule.
				if (i >= rows || j >= columns) {
					blocks[i][j] = new Block(i, j);
					continue;
				}
				blocks[i][j] = new Block(i, j, new Match3TileActor(i, j, grid[i][j]));
				// Only tiles that can still turn count towards the win.
				if (isTarget(blocks[i][j].tileActor.mgtile))
					unfinishedTiles++;
			}
		jewels = new ArrayList<Jewel>();
		// The level lists its jewel ids separated by commas; spaces around each id are trimmed.
		for (String id : level.jewels.split(","))
			jewels.add(AssetHelper.getJewel(id.trim()));
		specialJewel = MiniGame.game.isSpecialJewelPresent() ? MiniGame.game.getSpecialJewel() : null;
		// When a special jewel is present the level needs Config.MAX_JEWEL_HUNT_COUNT of them, and
		// the HUD shows that many as remaining.
		specialJewelCount = specialJewel == null ? 0 : Config.MAX_JEWEL_HUNT_COUNT;
		specialJewelsSpawned = specialJewelsCollected = 0;
		if (specialJewel != null)
			MiniGame.game.hud.setRemainingJewels(specialJewelCount);
		Hud.init();
		hintManager = new HintManager();
		clicked = null;
		stacked = started = shuffling = false;
		losePopupDisplayed = levelCompletePopupDisplayed = false;
		// Fills the board with no-match jewels; -1 is passed as the move id because no move is
		// running yet.
		populateGrid(-1);
	}

	/**
	 * Rebuilds the board for a replay or another level (the groups were cleared before).
	 */
	public void reset(int level) {
		// Any running move is completed first, so its phases, locks and user move are gone before
		// the blocks are replaced.
		finishMove();
		// During a shuffle, the pieces on the blocks are also taken off the stage once the
		// shuffler concludes.
		if (GridShuffler.isActive()) {
			GridShuffler.conclude();
			for (Block[] row : blocks)
				for (Block b : row)
					if (b.gravityActor != null)
						Util.removeActor(b.gravityActor);
		}
		// The level is reloaded only when a different one is asked for; a replay keeps the loaded
		// level.
		if (MiniGame.game.currentLevel == null || MiniGame.game.currentLevel.id != level)
			MiniGame.game.initCurrentLevel();
		build();
	}

	/**
	 * Returns null outside rows x columns, which every neighbour lookup relies on at the board's
	 * edge.
	 */
	public Block getBlock(int i, int j) {
		return Util.isInBound(i, j, rows, columns) ? blocks[i][j] : null;
	}

	public Match3TileActor getTile(int i, int j) {
		Block b = getBlock(i, j);
		return b == null ? null : b.tileActor;
	}

	public GravityActor getGravityActor(int i, int j) {
		Block b = getBlock(i, j);
		return b == null ? null : b.gravityActor;
	}

	/**
	 * Scans from row 0 upwards and returns the first piece with that name.
	 */
	public GravityActor getGravityActorByName(String name) {
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (blocks[i][j].gravityActor != null && name.equals(blocks[i][j].gravityActor.getName()))
					return blocks[i][j].gravityActor;
		return null;
	}

	/**
	 * A target tile is one that still turns (gold, ice, chains, iron); the level is won when none
	 * is left.
	 */
	private static boolean isTarget(MgTile tile) {
		return !Config.TILE_FLIP_OFF.equals(tile.flipcondition);
	}

	public List<Match3TileActor> getRemainingTiles() {
		List<Match3TileActor> tiles = new ArrayList<Match3TileActor>();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (isTarget(blocks[i][j].tileActor.mgtile))
					tiles.add(blocks[i][j].tileActor);
		return tiles;
	}

	/**
	 * Adjusts the count only when a tile moves in or out of the target set: a target that turns
	 * into Config.TILE_FLIP_OFF lowers it by one, the reverse raises it, and other changes leave
	 * it alone.
	 */
	public void updateTargetTileCount(MgTile from, MgTile to) {
		if (isTarget(from) != isTarget(to))
			unfinishedTiles += isTarget(to) ? 1 : -1;
	}

	/**
	 * The jewel a cell counts with in matches: a normal jewel on a tile that moves it.
	 */
	private String kind(int i, int j) {
		Block b = getBlock(i, j);
		// Cells that hold no movable jewel, locked ones included, break a line.
		if (b == null || !b.movesJewel())
			return null;
		// While isMoveExist has set swapA and swapB, each of those two blocks reports the other's
		// piece, so the rules see the board as if the swap had happened.
		GravityActor g = b == swapA ? swapB.gravityActor : b == swapB ? swapA.gravityActor : b.gravityActor;
		// Special jewels and pieces that are not jewels, such as bombs, never count in a line.
		return g instanceof JewelActor && !g.isSpecial ? ((JewelActor) g).jewel.id : null;
	}

	/**
	 * Counts the cells after (i, j) in direction (di, dj) that hold this kind, stopping at the
	 * first that does not; (i, j) itself is not counted.
	 */
	private int run(int i, int j, int di, int dj, String kind) {
		int n = 0;
		while (kind.equals(kind(i + di * (n + 1), j + dj * (n + 1))))
			n++;
		return n;
	}

	/**
	 * Whether a jewel of this kind at (i, j) lines up with two more of its neighbours.
	 */
	private boolean makes(int i, int j, String kind) {
		// A line of three needs two more of the same kind on one axis: a kind at (3, 2) with the
		// same kind at (3, 1) and (3, 3) gives 1 + 1 = 2 horizontally.
		return kind != null && (run(i, j, 0, -1, kind) + run(i, j, 0, 1, kind) >= 2
				|| run(i, j, -1, 0, kind) + run(i, j, 1, 0, kind) >= 2);
	}

	private static boolean canSwap(Block b, int userMoveId) {
		// The block must allow a swap, and its piece must be free for this move id.
		return b != null && b.canSwapJewel() && b.gravityActor.canUse(userMoveId);
	}

	public boolean isMoveExist(int userMoveId, int i, int j, Direction direction) {
		int[] o = Util.offset(direction);
		Block a = getBlock(i, j), b = getBlock(i + o[0], j + o[1]);
		// A neighbour off the board fails here, since getBlock returns null for it.
		if (a == b || !canSwap(a, userMoveId) || !canSwap(b, userMoveId))
			return false;
		swapA = a;
		swapB = b;
		// The swap is a move if either cell, holding the other's piece, lines up with its new
		// neighbours; the simulation is undone right after, so later kind calls see the real
		// board.
		boolean match = makes(i, j, kind(i, j)) || makes(b.gridIndexI, b.gridIndexJ, kind(b.gridIndexI, b.gridIndexJ));
		swapA = swapB = null;
		return match;
	}

	private boolean hasMove(int userMoveId) {
		// Trying UP and RIGHT from every cell covers each adjacent pair once, since the other two
		// directions repeat the same pairs from the neighbour.
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (isMoveExist(userMoveId, i, j, Direction.UP) || isMoveExist(userMoveId, i, j, Direction.RIGHT))
					return true;
		return false;
	}

	public JewelGridConstants.swapType canBlast(int userMoveId, int i, int j, Direction direction, boolean prioritize) {
		GravityActor g = getGravityActor(i, j);
		// A bomb can be blasted only outside a shuffle, when it is not waiting and its own checks
		// allow the move id.
		return !GridShuffler.isActive() && g instanceof BombActor && !((BombActor) g).waiting
				&& g.showExplosionValid(userMoveId) && g.canUse(userMoveId)
				? JewelGridConstants.swapType.VALID : JewelGridConstants.swapType.INVALID;
	}

	/**
	 * A player's swap: played and swapped back when it makes no match, else matched, scored and
	 * cascaded.
	 */
	public void swapJewel(GravityActor gravityActor, Direction direction) {
		if (gravityActor == null || GridShuffler.isActive())
			return;
		// A new swap first completes any running move at once, so the board is settled before the
		// swap is checked.
		finishMove();
		int[] o = Util.offset(direction);
		Block a = getBlock(gravityActor.gridIndexI, gravityActor.gridIndexJ);
		Block b = getBlock(gravityActor.gridIndexI + o[0], gravityActor.gridIndexJ + o[1]);
		// The piece must still be on the block it claims, and both blocks must allow a swap.
		if (a == null || a.gravityActor != gravityActor || a == b || !canSwap(a, -1) || !canSwap(b, -1))
			return;
		// Decided before the blocks change, since isMoveExist simulates the swap on the current
		// board.
		boolean valid = isMoveExist(-1, a.gridIndexI, a.gridIndexJ, direction);
		int id = UserMove.addNewUserMove(getClass().toString());
		startMove(id);
		GravityActor other = b.gravityActor;
		Phase swap = new Phase();
		if (valid) {
			// A valid swap moves each piece across in one step; both messages have delay 0 and
			// start together.
			swap.add(0, step(gravityActor, AnimationType.ACC_TWEEN, pixel(a), pixel(b)));
			swap.add(0, step(other, AnimationType.ACC_TWEEN, pixel(b), pixel(a)));
		} else {
			// An invalid swap gives each piece one message with two steps, out and back, and the
			// blocks stay as they were.
			swap.add(0, step(gravityActor, AnimationType.ACC_TWEEN, pixel(a), pixel(b)), step(gravityActor, AnimationType.ACC_TWEEN, pixel(b), pixel(a)));
			swap.add(0, step(other, AnimationType.ACC_TWEEN, pixel(b), pixel(a)), step(other, AnimationType.ACC_TWEEN, pixel(a), pixel(b)));
		}
		add(swap);
		if (valid) {
			SoundManager.play(SoundConfig.SoundName.SWAPPIECE);
			// The blocks are swapped only after the swap phase is queued; clearMatches then reads
			// the new board with the combo at 1, and cascade carries the count on from there.
			Block.swapGravityActor(a, b);
			MiniGame.moveManager.incrementValidSwapMoves();
			hintManager.updateCorrectMoveTime();
			clearMatches(1);
			cascade(1);
		} else
			SoundManager.play(SoundConfig.SoundName.MATCHFAIL);
		// Starts the first queued phase; each later phase follows when the one before it finishes.
		play(id);
	}

	/**
	 * A tap selects a piece; a tap on its neighbour then swaps the two.
	 */
	public void setClickedJewel(int i, int j) {
		// A first tap, or a tap that is not next to the selected cell (Manhattan distance other
		// than 1), becomes the new selection.
		if (clicked == null || Math.abs(clicked.getI() - i) + Math.abs(clicked.getJ() - j) != 1) {
			clicked = new Tuple(i, j);
			return;
		}
		GravityActor g = getGravityActor(clicked.getI(), clicked.getJ());
		// Row 0 is at the bottom, so a higher row is UP: with (2, 3) selected, a tap on (3, 3)
		// swaps upwards.
		Direction d = i > clicked.getI() ? Direction.UP : i < clicked.getI() ? Direction.DOWN
				: j > clicked.getJ() ? Direction.RIGHT : Direction.LEFT;
		// The selection and highlights are cleared before swapJewel, which may return without
		// swapping.
		clearClicks();
		unhighlightAllJewels();
		swapJewel(g, d);
	}

	public void clearClicks() {
		clicked = null;
	}

	public void unhighlightAllJewels() {
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (blocks[i][j].gravityActor != null)
					blocks[i][j].gravityActor.unhighlight();
	}

	public void unHighlightAllTiles() {
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				blocks[i][j].tileActor.unhighlight();
	}

	public void nextOperation(int userMoveId, State state) {
		if (state == State.STATE_BOMB_EXPLODE) {
			// The bombs are exploded under the move first; the cascade then falls and refills, all
			// played as one move.
			checkExplosions(userMoveId);
			playExplosionAnimations(userMoveId, true);
		}
	}

	public void playGravity(int userMoveId) {
		fillVoids(userMoveId);
	}

	/**
	 * Gravity and refill, then the matches they make, until the board is still.
	 */
	public void fillVoids(int userMoveId) {
		startMove(userMoveId);
		cascade(0);
		play(userMoveId);
	}

	/**
	 * Clears every jewel marked matched; with cascade the board then falls and refills.
	 */
	public void playMatchAnimations(int userMoveId, boolean cascade) {
		startMove(userMoveId);
		clearMatched();
		if (cascade)
			cascade(0);
		play(userMoveId);
	}

	/**
	 * Explodes every blasted bomb, and the bombs its blast reaches.
	 */
	public void checkExplosions(int userMoveId) {
		startMove(userMoveId);
		Phase p = new Phase();
		// Repeats the scan until a pass finds no blasted bomb: explode takes each bomb off its
		// block and marks the bombs in reach as blasted, so chains are found on later passes. All
		// the explosions share phase p.
		for (boolean found = true; found;) {
			found = false;
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < columns; j++) {
					GravityActor g = blocks[i][j].gravityActor;
					if (g instanceof BombActor && g.isBlasted && !((BombActor) g).waiting) {
						explode(p, blocks[i][j]);
						found = true;
					}
				}
		}
		add(p);
	}

	public void playExplosionAnimations(int userMoveId, boolean cascade) {
		startMove(userMoveId);
		if (cascade)
			cascade(0);
		play(userMoveId);
	}

	/**
	 * Fills every empty cell with new jewels that make no match, trying again (up to
	 * Config.MAX_SHUFFLE_ATTEMPTS) while the board has no move.
	 */
	public void populateGrid(int userMoveId) {
		// Collects the cells whose tile can hold a jewel and that have no piece; only these are
		// filled and, on a retry, emptied again.
		List<Block> empty = new ArrayList<Block>();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (blocks[i][j].tileActor.canHoldJewel() && blocks[i][j].gravityActor == null)
					empty.add(blocks[i][j]);
		// attempt counts from 0, so the board is filled at most Config.MAX_SHUFFLE_ATTEMPTS + 1
		// times, and the last fill is kept even if it has no move.
		for (int attempt = 0;; attempt++) {
			for (Block b : empty)
				b.setGravityActor(newJewel(userMoveId, b, true));
			if (attempt >= Config.MAX_SHUFFLE_ATTEMPTS || hasMove(userMoveId))
				return;
			// A fill with no move is taken off both the stage and the blocks before the next try.
			for (Block b : empty) {
				Util.removeActor(b.gravityActor);
				b.unSetGravityActor();
			}
		}
	}

	private GravityActor newJewel(int userMoveId, Block b, boolean noMatch) {
		// Starts from a random kind r and, when noMatch is set, tries the others in turn while the
		// choice would complete a line: with 4 kinds and r = 2 it tries 2, 3, 0, 1, and keeps the
		// last one if all of them match.
		int i = b.gridIndexI, j = b.gridIndexJ, r = random.nextInt(jewels.size());
		Jewel jewel = jewels.get(r);
		for (int k = 1; noMatch && k < jewels.size() && makes(i, j, jewel.id); k++)
			jewel = jewels.get((r + k) % jewels.size());
		// Only refills (noMatch false) can bring a special jewel, with a 1 in SPECIAL_JEWEL_ODDS
		// chance each, until specialJewelCount of them have been spawned.
		boolean special = !noMatch && specialJewelsSpawned < specialJewelCount && random.nextInt(SPECIAL_JEWEL_ODDS) == 0;
		if (special) {
			jewel = specialJewel;
			specialJewelsSpawned++;
		}
		return GravityActor.getNewGravityActor(jewel.id, i, j, userMoveId, jewel, special);
	}

	/**
	 * Drops the pieces in from above the board; play begins once they have landed.
	 */
	public void stackInitialJewels() {
		int id = UserMove.addNewUserMove(getClass().toString());
		startMove(id);
		Phase p = new Phase();
		for (int j = 0; j < columns; j++)
			for (int i = 0, k = 0; i < rows; i++) {
				GravityActor g = blocks[i][j].gravityActor;
				if (g == null)
					continue;
				// In each column the k-th piece from the bottom starts k rows above the top of the
				// board, so the pieces keep their order as they fall.
				g.y = Util.getYCoordinateFromJewelIndex(rows + k++);
				// Each piece drops in its own message, delayed by the delay of its column.
				p.add(j * STACK_COLUMN_DELAY_MS, step(g, AnimationType.GRAVITY_TWEEN, pixel(blocks[i][j])));
			}
		add(p);
		// Marks the drop as queued; playGameLoopTasks begins the game only after this, once the
		// move has ended and the game is visible.
		stacked = true;
		SoundManager.play(SoundConfig.SoundName.GAMEPIECEDROP);
		play(id);
	}

	public void startFlyText() {
		// A previous "GO!" that is still showing is removed, so only one is on screen.
		if (flyText1 != null)
			flyText1.markToRemove(true);
		Label.LabelStyle style = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(48, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		StylizedText text = new StylizedText("GO!", style, StylizedText.Style.DROP_SHADOW);
		// Centred on the board between the coordinates of the first tile and of the one past the
		// last.
		text.x = (Util.getXCoordinateFromTileIndex(0) + Util.getXCoordinateFromTileIndex(columns) - text.width) / 2;
		text.y = (Util.getYCoordinateFromTileIndex(0) + Util.getYCoordinateFromTileIndex(rows) - text.height) / 2;
		// Fades in for 0.3 s, holds for 1 s, fades out over 0.5 s and then removes itself.
		text.action(Sequence.$(FadeIn.$(0.3f), Delay.$(1f), FadeOut.$(0.5f)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				action.getTarget().markToRemove(true);
			}
		}));
		gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(text);
		flyText1 = text;
	}

	/**
	 * Every unpaused frame: ends an overdue phase, drives the shuffle, starts play once the first
	 * jewels have landed, and while the board is idle: win, lose, waiting bombs, shuffle, hints.
	 */
	public void playGameLoopTasks() {
		// A phase that has run longer than PHASE_TIMEOUT_MS ends the whole move, which puts every
		// piece on its cell.
		if (moveId != -1 && System.currentTimeMillis() - phaseStart > PHASE_TIMEOUT_MS)
			finishMove();
		// While shuffling, the shuffler is the only task; the flag is cleared once it finishes and
		// concludes.
		if (shuffling) {
			GridShuffler.throttleAnimation();
			if (GridShuffler.hasFinished()) {
				GridShuffler.conclude();
				shuffling = false;
			}
			return;
		}
		// Nothing below runs while a move or a shuffle is in progress.
		if (moveId != -1 || GridShuffler.isActive())
			return;
		// The game starts only once, after the opening drop has finished and the game is visible.
		if (!started) {
			if (stacked && MiniGame.game.isGameVisible()) {
				started = true;
				MiniGame.game.beginMatch3Game();
			}
			return;
		}
		if (levelCompletePopupDisplayed || losePopupDisplayed)
			return;
		// The level is won when no target tile is left and every required special jewel has been
		// collected; with no special jewel both counts are 0.
		if (unfinishedTiles <= 0 && specialJewelsCollected >= specialJewelCount) {
			MiniGame.game.startLevelWinWorkflow();
			return;
		}
		if (MiniGame.game.hasPlayerLost()) {
			MiniGame.game.loseWorkflow();
			return;
		}
		// Explodes at most one waiting bomb per frame, under a new move; any others are found on
		// later frames once that move ends.
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (blocks[i][j].gravityActor != null && blocks[i][j].gravityActor.canExplodeWaitingBomb(-1)) {
					int id = UserMove.addNewUserMove(getClass().toString());
					blocks[i][j].explodeWaitingBomb(id);
					nextOperation(id, State.STATE_BOMB_EXPLODE);
					return;
				}
		if (HintManager.isShuffleRequired(-1)) {
			int id = UserMove.addNewUserMove(getClass().toString());
			// If the shuffler cannot prepare, the user move made for it is removed again, and the
			// check repeats on a later frame.
			if (GridShuffler.prepare(id)) {
				GridShuffler.addBombs();
				shuffling = true;
			} else
				UserMove.removeUserMove(id);
			return;
		}
		// Hints run only on an idle board with nothing else to do.
		hintManager.showHint();
	}

	/**
	 * Scores and clears the lines of three or more; a line of 4 leaves a simple bomb and one of 5
	 * a super bomb at its Config position.
	 */
	private boolean clearMatches(int combo) {
		// Collects every horizontal and vertical line of three or more of one kind from the
		// current blocks; a jewel in both a row line and a column line is in two runs, and both
		// runs score.
		List<List<Block>> runs = new ArrayList<List<Block>>();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++) {
				String k = kind(i, j);
				if (k != null) {
					addRun(runs, k, i, j, 0, 1);
					addRun(runs, k, i, j, 1, 0);
				}
			}
		// No line means nothing is cleared, which also ends the cascade loop.
		if (runs.isEmpty())
			return false;
		ScoringManager scoring = MiniGame.game.scoringManager;
		Map<Block, List<Block>> bombs = new LinkedHashMap<Block, List<Block>>();
		for (List<Block> run : runs) {
			// Runs of at least Config.bombSuperMatchCount score as match 5, runs of exactly
			// Config.bombSimpleMatchCount as match 4, and the rest as match 3.
			int n = run.size();
			if (n >= Config.bombSuperMatchCount)
				scoring.addMatch5();
			else if (n == Config.bombSimpleMatchCount)
				scoring.addMatch4();
			else
				scoring.addMatch3();
			for (Block b : run)
				((JewelActor) b.gravityActor).matched = true;
			// The bomb goes on the run's cell at the 1-based Config position counted from its left
			// or bottom end, so with bombSimplePosition 2 a run of four gets it on its second
			// cell. The map holds one bomb per cell, with the later run winning, and keeps the
			// runs' order.
			if (n >= Config.bombSimpleMatchCount)
				bombs.put(run.get((n >= Config.bombSuperMatchCount ? Config.bombSuperPosition : Config.bombSimplePosition) - 1), run);
		}
		scoring.addCombo(combo);
		// The matched jewels leave their blocks first, so each bomb is then set into an empty
		// block; its MATERIALIZE effect joins the same phase, which is already queued.
		Phase p = clearMatched();
		for (Map.Entry<Block, List<Block>> e : bombs.entrySet()) {
			Block b = e.getKey();
			String name = e.getValue().size() >= Config.bombSuperMatchCount ? Config.BOMB_SUPER : Config.BOMB_SIMPLE;
			GravityActor bomb = GravityActor.getNewGravityActor(name, b.gridIndexI, b.gridIndexJ, moveId, null, false);
			b.setGravityActor(bomb);
			List<Tuple> cells = new ArrayList<Tuple>();
			for (Block c : e.getValue())
				cells.add(cell(c));
			cells.add(cell(b));
			p.effects.add(new AnimationAction(bomb, AnimationType.MATERIALIZE, cells));
			SoundManager.play(SoundConfig.SoundName.CREATEBOMB);
		}
		return true;
	}

	/**
	 * Only a cell whose previous neighbour along (di, dj) is of another kind starts a run, so each
	 * line is collected once, from its lowest or leftmost cell.
	 */
	private void addRun(List<List<Block>> runs, String kind, int i, int j, int di, int dj) {
		if (kind.equals(kind(i - di, j - dj)))
			return;
		List<Block> run = new ArrayList<Block>();
		for (int n = 0; kind.equals(kind(i + di * n, j + dj * n)); n++)
			run.add(blocks[i + di * n][j + dj * n]);
		// Runs shorter than three are dropped.
		if (run.size() >= 3)
			runs.add(run);
	}

	/**
	 * Takes the matched jewels off; their tiles turn, and so do the locked tiles (ice, chains)
	 * next to them, unless a powerup turns them itself.
	 */
	private Phase clearMatched() {
		Phase p = new Phase();
		// A tile next to several matched jewels turns only once per clear.
		Set<Block> turned = new HashSet<Block>();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++) {
				Block b = blocks[i][j];
				if (!(b.gravityActor instanceof JewelActor) || !((JewelActor) b.gravityActor).matched)
					continue;
				vanish(p, b);
				// The piece still vanishes; only the turning of tiles is skipped.
				if (b.consumedByPowerup)
					continue;
				turn(b, turned);
				for (int[] n : Util.getAdjacentIndexes(i, j)) {
					Block a = getBlock(n[0], n[1]);
					// A neighbour turns only if it can hold a jewel but its piece does not move,
					// that is, a locked cell.
					if (a != null && a.tileActor.canHoldJewel() && !a.movesJewel())
						turn(a, turned);
				}
			}
		add(p);
		return p;
	}

	private void turn(Block b, Set<Block> turned) {
		// Set.add returns false for a block already turned in this clear, which stops a second
		// turn.
		if (turned.add(b) && isTarget(b.tileActor.mgtile))
			b.turnTile();
	}

	/**
	 * A simple bomb blasts the 8 cells around it, a super bomb the 24: their tiles turn, the
	 * pieces that can move go, and the bombs there explode too (a bomb on a chain waits).
	 */
	private void explode(Phase p, Block b) {
		BombActor bomb = (BombActor) b.gravityActor;
		boolean superBomb = Config.BOMB_SUPER.equals(bomb.bomb.id);
		MiniGame.game.scoringManager.addBombScore(superBomb);
		SoundManager.play(superBomb ? SoundConfig.SoundName.LARGEBOMB : SoundConfig.SoundName.SMALLBOMB);
		vanish(p, b);
		if (!b.consumedByPowerup)
			b.turnTile();
		// Super bombs reach 2 cells in each direction, a 5 x 5 square; other bombs reach 1, a 3 x
		// 3 square. Cells off the board are skipped.
		int r = superBomb ? 2 : 1;
		for (int i = b.gridIndexI - r; i <= b.gridIndexI + r; i++)
			for (int j = b.gridIndexJ - r; j <= b.gridIndexJ + r; j++) {
				Block n = getBlock(i, j);
				if (n == null || n == b)
					continue;
				GravityActor g = n.gravityActor;
				// Read before reactToExplosion, so whether the piece goes depends on its cell as
				// the blast found it.
				boolean movable = n.movesJewel();
				n.reactToExplosion(moveId);
				// Bombs in reach are not removed here but are marked blasted unless waiting, so
				// checkExplosions explodes them on a later pass.
				if (g instanceof BombActor)
					g.isBlasted = !((BombActor) g).waiting;
				else if (g != null && movable)
					vanish(p, n);
			}
	}

	/**
	 * Takes the piece off the block; it shows its effect and goes at the end of the phase.
	 */
	private void vanish(Phase p, Block b) {
		GravityActor g = b.gravityActor;
		// The effect starts with the phase; a piece on stage also gets a WAIT step after
		// MATCH_WAIT_MS, which keeps the phase running until that step is done.
		p.effects.add(step(g, g instanceof BombActor ? AnimationType.EXPLODE : AnimationType.MATCH, cell(b)));
		if (g.parent != null)
			p.add(MATCH_WAIT_MS, step(g, AnimationType.WAIT, cell(b)));
		// The block is freed at once for the rules, while the actor itself goes when the phase
		// ends.
		p.vanish.add(g);
		b.unSetGravityActor();
	}

	private void cascade(int combo) {
		// Gravity always runs; clearing and falling then alternate while new lines form, the combo
		// growing by one each round.
		do
			gravity();
		while (++combo < MAX_COMBO && clearMatches(combo));
	}

	/**
	 * In each column the pieces that can move fall into the cells below that can take them
	 * (passing cells that hold none and locked pieces), new jewels fill the top; a special jewel
	 * that reaches the bottom is collected.
	 */
	private void gravity() {
		// Repeats while a pass collects a special jewel, since that leaves a hole at the bottom;
		// each pass is a new phase that plays after the one before it.
		for (boolean collected = true; collected;) {
			collected = false;
			Phase p = new Phase();
			for (int j = 0; j < columns; j++) {
				List<Block> slots = new ArrayList<Block>();
				List<GravityActor> pieces = new ArrayList<GravityActor>();
				for (int i = 0; i < rows; i++) {
					Block b = blocks[i][j];
					// Cells that hold no jewel, and cells with locked pieces, are not slots, so
					// pieces fall past them.
					if (!b.tileActor.canHoldJewel() || (b.gravityActor != null && !b.movesJewel()))
						continue;
					slots.add(b);
					if (b.gravityActor != null) {
						pieces.add(b.gravityActor);
						b.unSetGravityActor();
					}
				}
				// Slots and pieces are both in bottom-up order, so the k-th piece takes the k-th
				// lowest slot; slots beyond the pieces get fresh jewels.
				for (int k = 0; k < slots.size(); k++) {
					Block b = slots.get(k);
					boolean fresh = k >= pieces.size();
					GravityActor g = fresh ? newJewel(moveId, b, false) : pieces.get(k);
					if (fresh) {
						// Fresh jewels start above the board in order and stay hidden until the
						// phase starts: with 4 pieces in 6 slots, slot 4 starts at row index rows
						// and slot 5 at rows + 1.
						g.y = Util.getYCoordinateFromJewelIndex(rows + k - pieces.size());
						g.visible = false;
						p.show.add(g);
					}
					// Only a piece that is new or that changes row gets a step.
					boolean moved = fresh || g.gridIndexI != b.gridIndexI;
					b.setGravityActor(g);
					if (moved)
						p.add(0, step(g, AnimationType.GRAVITY_TWEEN, pixel(b)));
				}
				// A special jewel in the lowest slot of a column is collected: it is taken off its
				// block, counted, and flown to the HUD when the phase ends.
				if (!slots.isEmpty() && slots.get(0).gravityActor != null && slots.get(0).gravityActor.isSpecial) {
					p.collect.add(slots.get(0).gravityActor);
					slots.get(0).unSetGravityActor();
					specialJewelsCollected++;
					collected = true;
				}
			}
			add(p);
		}
	}

	private void startMove(int id) {
		// Calls for the same move add to its phases; a new id first ends the previous move, then
		// locks every piece on the board to the new id.
		if (moveId == id)
			return;
		finishMove();
		moveId = id;
		phaseStart = System.currentTimeMillis();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (blocks[i][j].gravityActor != null)
					blocks[i][j].gravityActor.getLock(id, false, false);
	}

	private void add(Phase p) {
		// Empty phases are never queued, so a rule that changed nothing adds no pause.
		if (!p.isEmpty())
			phases.add(p);
	}

	private void play(int id) {
		// Starts playback only for the running move and only if no phase is playing; phases added
		// meanwhile are picked up by nextPhase.
		if (id == moveId && current == null)
			nextPhase();
	}

	private void nextPhase() {
		// The finished phase's vanishing and collected pieces are handled before the next phase
		// starts.
		if (current != null)
			current.end();
		current = phases.isEmpty() ? null : phases.remove(0);
		if (current == null) {
			finishMove();
			return;
		}
		phaseStart = System.currentTimeMillis();
		final Phase phase = current;
		// Each phase gets a fresh daemon for the move, on the misc group.
		AnimationDaemon daemon = new AnimationDaemon(moveId, gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()]);
		phase.start(daemon);
		daemon.play(new AnimationTasks() {
			@Override
			public void onFinish() {
				// Only the phase that is still current may advance; a late callback after a
				// timeout or finishMove does nothing.
				if (phase == current)
					nextPhase();
			}

			@Override
			public void onHalfFinish() {
			}
		});
	}

	/**
	 * Ends the move: what is left of its phases takes effect at once, every piece stands on its
	 * cell and is free again.
	 */
	private void finishMove() {
		if (moveId == -1)
			return;
		int id = moveId;
		// Cleared first, so calls made while the move is ending return at once.
		moveId = -1;
		if (current != null)
			current.end();
		current = null;
		// Pending phases never start; only their end takes effect, so their pieces are taken off
		// or collected without animation.
		for (Phase p : phases)
			p.end();
		phases.clear();
		// Every piece stops its actions, is shown and is placed on its cell, since the rules have
		// already put it in that block.
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++) {
				GravityActor g = blocks[i][j].gravityActor;
				if (g != null) {
					g.clearActions();
					g.isAnimating = false;
					g.visible = true;
					g.x = Util.getXCoordinateFromJewelIndex(j);
					g.y = Util.getYCoordinateFromJewelIndex(i);
					g.releaseLock(id);
				}
				// Tiles are released too, and their blasted flags are cleared.
				blocks[i][j].releaseTile(id);
				blocks[i][j].tileActor.isBlasted = false;
			}
		UserMove.removeUserMove(id);
	}

	private void effect(AnimationAction a) {
		Group misc = gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()];
		Tuple c = a.getCoordinateList().get(0);
		// Matches use the shuffler's match effect in the jewel's tint, bombs use a particle blast
		// chosen by the bomb's name, and any other action, such as MATERIALIZE, runs on its own
		// daemon with no callback, so it does not hold up the phase.
		if (a.getAnimationType() == AnimationType.MATCH) {
			GridShuffler.playMatchAnimation(c.getI(), c.getJ(), a.getGravityActor().tint);
		} else if (a.getAnimationType() == AnimationType.EXPLODE) {
			ParticleAnimationAsset asset = Config.BOMB_SUPER.equals(a.getGravityActor().getName())
					? GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION
					: GameAssetLibrary.ParticleAnimationAssets.BOMB_EXPLOSION_ANIMATION;
			ParticleEmitterActor blast = new ParticleEmitterActor(asset.scriptFile, asset.imagesDirectory, asset.isAdditive);
			blast.x = Util.getXCoordinateFromTileIndex(c.getJ()) + 28;
			blast.y = Util.getYCoordinateFromTileIndex(c.getI()) + 28;
			misc.addActor(blast);
		} else {
			AnimationDaemon daemon = new AnimationDaemon(moveId, misc);
			daemon.addMessage(Collections.singletonList(a), 0);
			daemon.play(null);
		}
	}

	/**
	 * Grid indices as (row, column).
	 */
	private static Tuple cell(Block b) {
		return new Tuple(b.gridIndexI, b.gridIndexJ);
	}

	/**
	 * Screen coordinates of the cell as (x, y), taken from the column first and then the row.
	 */
	private static Tuple pixel(Block b) {
		return new Tuple(Util.getXCoordinateFromJewelIndex(b.gridIndexJ), Util.getYCoordinateFromJewelIndex(b.gridIndexI));
	}

	private static AnimationAction step(GravityActor g, AnimationType type, Tuple... points) {
		// Copies the points into a new list for each step.
		return new AnimationAction(g, type, new ArrayList<Tuple>(Arrays.asList(points)));
	}

	public void drawGrid() {
		StringBuilder s = new StringBuilder("unfinished tiles: " + unfinishedTiles + "\n");
		// Prints the top row first, so the log looks like the board; each cell shows the tile name
		// without "tile_", a colon and the piece name or "-", padded to 22 characters.
		for (int i = rows - 1; i >= 0; i--) {
			for (int j = 0; j < columns; j++) {
				GravityActor g = blocks[i][j].gravityActor;
				s.append(String.format("%-22s", blocks[i][j].tileActor.getName().replace("tile_", "") + ":" + (g == null ? "-" : g.getName())));
			}
			s.append('\n');
		}
		Gdx.app.log(getClass().getSimpleName(), s.toString());
	}

	public void printSpecialJewelContainer() {
		// Logs the special jewel, the collected and required counts, and the cells that hold one
		// now.
		StringBuilder s = new StringBuilder("special jewel " + (specialJewel == null ? "none" : specialJewel.id)
				+ ": collected " + specialJewelsCollected + " of " + specialJewelCount + ", on the board:");
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				if (blocks[i][j].gravityActor != null && blocks[i][j].gravityActor.isSpecial)
					s.append(" (").append(i).append(", ").append(j).append(")");
		Gdx.app.log(getClass().getSimpleName(), s.toString());
	}

	/**
	 * One step of a move's animation: its pieces' steps, the effects that start with it, the pieces
	 * shown when it starts and those taken off (or collected) when it ends.
	 */
	private class Phase {
		/**
		 * messages and delays are parallel lists: message k is given to the daemon together with
		 * delays[k].
		 */
		final List<List<AnimationAction>> messages = new ArrayList<List<AnimationAction>>();
		final List<Integer> delays = new ArrayList<Integer>();
		final List<AnimationAction> effects = new ArrayList<AnimationAction>();
		final List<GravityActor> show = new ArrayList<GravityActor>();
		final List<GravityActor> vanish = new ArrayList<GravityActor>();
		final List<GravityActor> collect = new ArrayList<GravityActor>();

		void add(int delayMs, AnimationAction... steps) {
			messages.add(new ArrayList<AnimationAction>(Arrays.asList(steps)));
			delays.add(delayMs);
		}

		boolean isEmpty() {
			// show is left out because each fresh piece it holds also has a step in messages.
			return messages.isEmpty() && effects.isEmpty() && vanish.isEmpty() && collect.isEmpty();
		}

		void start(AnimationDaemon daemon) {
			// Fresh pieces become visible first, then the effects start, then the messages go to
			// the daemon.
			for (GravityActor g : show)
				g.visible = true;
			for (AnimationAction a : effects)
				effect(a);
			for (int k = 0; k < messages.size(); k++)
				daemon.addMessage(messages.get(k), delays.get(k));
		}

		void end() {
			// Vanished pieces go before the collected special jewels are flown off.
			for (GravityActor g : vanish)
				g.playDisappearAnimation(JewelGrid.this, true);
			for (GravityActor g : collect)
				g.collect(moveId);
		}
	}
}
