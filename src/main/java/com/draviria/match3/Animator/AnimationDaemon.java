package com.draviria.match3.Animator;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the animation messages of one move. A message is the list of steps of one piece, played
 * in order by its own Animator; the messages play side by side. Once every message has played,
 * the daemon tells its listener. A message queued after play() starts at once.
 */
public class AnimationDaemon
{
	private final int userMoveId;
	private final Group group;
	private final List<List<AnimationAction>> messages = new ArrayList<List<AnimationAction>>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private AnimationTasks listener;
	private boolean started = false;
	private int playedMessages = 0;

	/**
	 * @param group where the animations add their sprites and effects
	 */
	public AnimationDaemon(int userMoveId, Group group)
	{
		this.userMoveId = userMoveId;
		this.group = group;
	}

	public int getUserMoveId()
	{
		return userMoveId;
	}

	/**
	 * @param delayMs the wait of WAIT steps and the start delay of GRAVITY_TWEEN steps
	 * @return the message index, or -1 for an empty list, which is ignored
	 */
	public int addMessage(List<AnimationAction> actions, int delayMs)
	{
		if (actions == null || actions.isEmpty())
			return -1;
		int msgIndex = messages.size();
		messages.add(actions);
		delays.add(delayMs);
		if (started)
			new Animator(group, actions, this, msgIndex, delayMs);
		return msgIndex;
	}

	/**
	 * Starts every queued message; the listener (may be null) hears onFinish once all have played.
	 */
	public void play(AnimationTasks listener)
	{
		this.listener = listener;
		started = true;
		if (messages.isEmpty())
		{
			finished();
			return;
		}
		for (int i = 0; i < messages.size(); i++)
			new Animator(group, messages.get(i), this, i, delays.get(i));
	}

	/**
	 * Called by an Animator when its message has played.
	 */
	public void playedAnimationMessage()
	{
		playedMessages++;
		if (playedMessages == messages.size())
			finished();
	}

	private void finished()
	{
		AnimationBuffer.removeDaemon(this);
		if (listener != null)
			listener.onFinish();
	}
}
