package com.draviria.match3.Animator;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.match3.BombActor;
import com.draviria.match3.Config;
import com.draviria.match3.MiniGame;
import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The front through which game code queues animations: one AnimationDaemon per move, which plays
 * its messages in the jewel grid's misc group.
 */
public class AnimationBuffer
{

	private static final Map<Integer, AnimationDaemon> daemons = new HashMap<Integer, AnimationDaemon>();

	/**
	 * The daemon of a move, created on first use; it is dropped once it has played everything.
	 */
	private static AnimationDaemon getDaemon(int userMoveId)
	{
		AnimationDaemon daemon = daemons.get(userMoveId);
		if (daemon == null)
		{
			daemon = new AnimationDaemon(userMoveId, getGroup());
			daemons.put(userMoveId, daemon);
		}
		return daemon;
	}

	/**
	 * Queues one piece's steps for the move; they start with play(), or at once if the move is
	 * already playing.
	 */
	public static int queue(int userMoveId, List<AnimationAction> actions, int delayMs)
	{
		return getDaemon(userMoveId).addMessage(actions, delayMs);
	}

	/**
	 * Plays what is queued for the move; listener.onFinish() follows when all of it has played.
	 */
	public static void play(int userMoveId, AnimationTasks listener)
	{
		getDaemon(userMoveId).play(listener);
	}

	static void removeDaemon(AnimationDaemon daemon)
	{
		if (daemons.get(daemon.getUserMoveId()) == daemon)
			daemons.remove(daemon.getUserMoveId());
	}

	/**
	 * Holds a waiting bomb for delayMs: it counts as animating (so it cannot be set off) until the
	 * wait is over.
	 */
	public static void playBombWaitAnimation(BombActor bomb, int userMoveId, int delayMs)
	{
		List<Tuple> cell = new ArrayList<Tuple>();
		cell.add(new Tuple(bomb.gridIndexI, bomb.gridIndexJ));
		List<AnimationAction> actions = new ArrayList<AnimationAction>();
		actions.add(new AnimationAction(bomb, AnimationType.WAIT, cell));
		bomb.isAnimating = true;
		AnimationDaemon daemon = new AnimationDaemon(userMoveId, getGroup());
		daemon.addMessage(actions, delayMs);
		daemon.play(null);
	}

	private static Group getGroup()
	{
		return MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()];
	}
}
