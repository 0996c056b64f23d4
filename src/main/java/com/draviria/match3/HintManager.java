package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class to handle hint logic i.e. when to show hint and where to show hint
 *
 */
public class HintManager {

	/**
	 * This flag can be used to enable or disable hints.
	 */
	public boolean disabled = false;

	//time
	private int hintTriggerTimeout = Config.hintTriggerTimeout;
	private long tileHintTimeThreshold = Config.tileHintTimeThreshold;
	private long lastTileHintTime;
	private int tileHintCountThreshold = Config.tileHintCountThreshold;
	/**
	 * Set when the manager is created, so the first match hint waits a full hintTriggerTimeout
	 * from then.
	 */
	private long lastCorrectMoveTime = Calendar.getInstance().getTimeInMillis();

	/**
	 * Update the time of last valid user move
	 */
	public void updateCorrectMoveTime() {
		this.lastCorrectMoveTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Hint manager is disabled if:
	 * - hints have been disabled
	 * - a minigame quest is active
	 * - the minigame board is not active
	 * - the jewel loading first-use quest is active
	 * - the grid is being shuffled
	 *
	 * @return if the hint manager is disabled
	 */
	protected boolean isHintManagerDisabled() {
		// Any one of these conditions suppresses every hint type; the quest check matches the
		// prefix, not an exact quest id.
		return (disabled || GuidedTaskGroup.isMinigameQuestActive() || !GuidedTaskGroup.isMgGameBoardActive()
				|| GuidedTaskGroup.isPrefixQuestActive("mg_fue_load_jewel_quest") || GridShuffler.isActive());
	}

	/**
	 * Shows every type of hint, unless the hint manager is disabled
	 */
	public void showHint() {

		if (isHintManagerDisabled()) {
			return;
		}

		// Every hint type is tried on each call; each one applies its own timer, so most calls
		// show nothing.
		for (HintType hType : HintType.values()) {
			showHint(hType);
		}

	}

	/**
	 * Shows a single type of hint
	 *
	 * @param hintType Which type of hint to display
	 */
	private void showHint(HintType hintType) {

		switch (hintType) {
		case MATCH_HINT:
			showMatchHint(); // match hint
			break;
		case REMAINING_TILES_HINT:
			showRemainingTilesHint();
			break;
		default:
			break;
		}
	}

	private void showRemainingTilesHint() {
		// Tile hints start only near the end, e.g. with a threshold of 3 they begin once 3 or
		// fewer tiles remain unfinished.
		if (tileHintCountThreshold >= JewelGrid.jewelGrid.unfinishedTiles) {
			if (isHintTime(lastTileHintTime, tileHintTimeThreshold)) {
				List<Match3TileActor> remainingTiles = JewelGrid.jewelGrid.getRemainingTiles();
				for (Match3TileActor remainingTile : remainingTiles) {
				}
				// Restarting the tile timer means the next tile hint waits tileHintTimeThreshold
				// ms more.
				updateTileHintTime();
			}
		}
	}

	public void updateTileHintTime() {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		this.lastTileHintTime = currentTime;
	}

	private boolean isHintTime(long startTime, long delay) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Times are in milliseconds. lastTileHintTime starts at 0, so the first tile-hint check
		// passes at once for any realistic threshold.
		if (currentTime - startTime >= delay) {
			return true;
		}

		return false;
	}

	private void showMatchHint() {
		if (isHintTime(lastCorrectMoveTime, hintTriggerTimeout)) {
			// A user move id is registered just for the search; it is removed again only when no
			// move is found.
			int userMoveId = UserMove.addNewUserMove(getClass().toString());
			List<Tuple> hintCoordinates = getHintCoordinates(userMoveId, JewelGrid.jewelGrid);
			// The list is either empty or holds exactly two entries, so indices 0 and 1 exist in
			// the else branch.
			if (hintCoordinates.size() == 0) {
				UserMove.removeUserMove(userMoveId);
			} else {
				MiniGame.getJewelGrid().unhighlightAllJewels();
				MiniGame.getJewelGrid().getGravityActor(hintCoordinates.get(0).getI(), hintCoordinates.get(0).getJ()).highlight();
				MiniGame.getJewelGrid().getGravityActor(hintCoordinates.get(1).getI(), hintCoordinates.get(1).getJ()).highlight();
				// Restarting the timer keeps the same hint from being reshown on every call until
				// the timeout passes again.
				updateCorrectMoveTime();
			}
		}
	}

	/**
	 * Internal method to check if a given cell contains an active, moveable , matchable jewel
	 */
	private static GravityActor getMovableJewel(int userMoveId, int i, int j) {
		Match3TileActor tileActor = JewelGrid.jewelGrid.getTile(i, j);
		if (tileActor == null) {
			return null;
		}
		MgTile mgTile = (tileActor).mgtile;
		// Only cells that both hold and move a jewel qualify; a null tile means no cell there.
		if (mgTile.holdsjewel && mgTile.movesjewel) {
			GravityActor gravityActor = JewelGrid.jewelGrid.getGravityActor(i, j);
			if (gravityActor != null && gravityActor.canUse(userMoveId)) {
				return gravityActor;
			}
		}
		return null;
	}

	/**
	 * Swap two jewels in the grid blocks
	 */
	private static void swapJewel(GravityActor jewel1, GravityActor jewel2) {
		// Both index pairs are read before either block is changed.
		int key1 = jewel1.gridIndexI;
		int value1 = jewel1.gridIndexJ;
		int key2 = jewel2.gridIndexI;
		int value2 = jewel2.gridIndexJ;
		JewelGrid.jewelGrid.blocks[key1][value1].unSetGravityActor();
		JewelGrid.jewelGrid.blocks[key1][value1].setGravityActor(jewel2);
		JewelGrid.jewelGrid.blocks[key2][value2].unSetGravityActor();
		JewelGrid.jewelGrid.blocks[key2][value2].setGravityActor(jewel1);
	}

	/**
	 * Disable hints
	 */
	public void disableHints() {
		this.disabled = true;
	}

	/**
	 * Enable hints
	 */
	public void enableHints() {
		this.disabled = false;
		// Resetting the timer keeps a hint from appearing the moment hints are turned back on.
		updateCorrectMoveTime();
	}

	/**
	 * The method checks for the availability of moves on jewelGrid , and returns true if no move exists
	 *
	 * @return true if no move exist false otherwise
	 */
	public static boolean isShuffleRequired(int userMoveId) {
		List<Tuple> hintCoordinates = getHintCoordinates(userMoveId, JewelGrid.jewelGrid);
		// A bomb counts as an available move, so the grid is shuffled only when neither a swap nor
		// a bomb is left.
		if (hintCoordinates.size() == 0 && !bombsPresent(JewelGrid.jewelGrid)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether the grid holds a bomb that is not on a chain tile
	 *
	 * @param jewelGrid the grid to check
	 */
	protected static boolean bombsPresent(JewelGrid jewelGrid) {
		for (int i = 0; i < jewelGrid.rows; i++) {
			for (int j = 0; j < jewelGrid.columns; j++) {
				GravityActor gravityActor = jewelGrid.getGravityActor(i, j);
				if (gravityActor != null && gravityActor instanceof BombActor) {
					// Bombs on tile_chain_1 or tile_chain_2 are ignored, as if absent.
					if (!(jewelGrid.getTile(i, j).mgtile.id.equals("tile_chain_1")) && !(jewelGrid.getTile(i, j).mgtile.id.equals("tile_chain_2"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * This method returns the coordinates of the two jewels of the first valid move found,
	 * or an empty list if there is none
	 */
	public static List<Tuple> getHintCoordinates(int userMoveId, JewelGrid jewelGrid) {

		List<Tuple> hintCoordinateList = new ArrayList<Tuple>();
		for (int i = 0; i < jewelGrid.rows; i++) {
			for (int j = 0; j < jewelGrid.columns; j++) {
				GravityActor gActor = jewelGrid.getGravityActor(i, j);
				if (gActor != null && gActor.canUse(userMoveId)) {
					// Only UP and RIGHT are tried. A swap downward or leftward is the same swap
					// seen from the neighbour, which the scan also visits.
					Direction[] directions = { Direction.UP, Direction.RIGHT };
					for (Direction direction : directions) {
						if (jewelGrid.isMoveExist(userMoveId, i, j, direction)) {
							// The log prints the column before the row.
							if (Config.DEBUG) {
								Gdx.app.log(HintManager.class.getName(),
										"Valid move at " + j + ", " + i + " in direction: " + direction.name());
							}
							int[] offset = Util.offset(direction);
							// Returns at the first move found in row-major order, so the same grid
							// always gives the same hint.
							hintCoordinateList.add(new Tuple(i, j));
							hintCoordinateList.add(new Tuple(offset[0] + i, offset[1] + j));
							return hintCoordinateList;
						}
					}
				}
			}
		}

		return hintCoordinateList;
	}

	public enum HintType {
		REMAINING_TILES_HINT, MATCH_HINT;
	}
}
