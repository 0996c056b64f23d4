// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs its actions together; each is finished when it is done, and the whole when all are. */
public class Parallel extends Action {
	protected final List<Action> actions = new ArrayList<Action>();
	protected final List<Action> finished = new ArrayList<Action>();
	protected Actor target;

	public static Parallel $(Action... actions) {
		Parallel parallel = new Parallel();
		Collections.addAll(parallel.actions, actions);
		return parallel;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		finished.clear();
		for (Action action : actions)
			action.setTarget(actor);
	}

	@Override
	public Actor getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		for (Action action : actions) {
			if (finished.contains(action)) continue;
			action.act(delta);
			if (action.isDone()) {
				finished.add(action);
				action.finish();
			}
		}
	}

	@Override
	public boolean isDone() {
		return finished.size() >= actions.size();
	}

	@Override
	public void restart() {
		for (Action action : actions)
			action.restart();
		finished.clear();
	}
}
