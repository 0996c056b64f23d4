// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs its actions one after another; each gets the target when it starts and is finished when done. */
public class Sequence extends Action {
	protected final List<Action> actions = new ArrayList<Action>();
	protected Actor target;
	protected int current;

	public static Sequence $(Action... actions) {
		Sequence sequence = new Sequence();
		Collections.addAll(sequence.actions, actions);
		return sequence;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		current = 0;
		if (!actions.isEmpty()) actions.get(0).setTarget(actor);
	}

	@Override
	public Actor getTarget() {
		return target;
	}

	/** An action ending here lets the next one start in the same step (so zero-length ones take no frame). */
	@Override
	public void act(float delta) {
		while (current < actions.size()) {
			Action action = actions.get(current);
			action.act(delta);
			if (!action.isDone()) return;
			current++;
			if (current < actions.size()) actions.get(current).setTarget(target);
			action.finish();
			delta = 0;
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.size();
	}

	@Override
	public void restart() {
		for (Action action : actions)
			action.restart();
		current = 0;
	}
}
