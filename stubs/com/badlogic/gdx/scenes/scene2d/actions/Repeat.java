// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Runs its action the given number of times. */
public class Repeat extends Action {
	protected Action action;
	protected Actor target;
	protected int times, count;

	public static Repeat $(Action action, int times) {
		Repeat repeat = new Repeat();
		repeat.action = action;
		repeat.times = times;
		return repeat;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		count = 0;
		action.setTarget(actor);
	}

	@Override
	public Actor getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		if (count >= times) return;
		action.act(delta);
		if (action.isDone()) {
			count++;
			action.finish();
			if (count < times) {
				action.restart();
				action.setTarget(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}

	@Override
	public void restart() {
		action.restart();
		count = 0;
	}
}
