package com.draviria.match3;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of user moves: hands out move ids (in increasing order) and counts the actors each
 * move holds. Id -1 means no move and is not tracked.
 */
public class UserMove {

	/**
	 * A move id exempt from the 5 s lock timeout of GravityActor; it is always registered.
	 */
	public static int userMoveWildCard = 0;

	private static int lastMoveId = 0;
	// move id -> number of actors the move holds
	private static final Map<Integer, Integer> actorCounts = new HashMap<Integer, Integer>();

	static {
		actorCounts.put(userMoveWildCard, 0);
	}

	/**
	 * @param owner the class starting the move (callers pass their class name; not kept)
	 */
	public static synchronized int addNewUserMove(String owner) {
		lastMoveId++;
		actorCounts.put(lastMoveId, 0);
		return lastMoveId;
	}

	public static synchronized void removeUserMove(int id) {
		if (id != userMoveWildCard)
			actorCounts.remove(id);
	}

	public static synchronized void updateActorCount(int id, int delta) {
		Integer count = actorCounts.get(id);
		if (count != null)
			actorCounts.put(id, count + delta);
	}

	/**
	 * The order of a live move (later moves are higher), 0 for an unknown id.
	 */
	public static synchronized int getUserMoveMaxOrder(int id) {
		return actorCounts.containsKey(id) ? id : 0;
	}

	public static synchronized void disposeOnFinish() {
		actorCounts.clear();
		lastMoveId = 0;
		actorCounts.put(userMoveWildCard, 0);
	}
}
