// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Restarts its action whenever it is done; never done itself. */
public class Forever extends Action {
	protected Action action;
	protected Actor target;

	public static Forever $(Action action) {
		Forever forever = new Forever();
		forever.action = action;
		return forever;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		action.setTarget(actor);
	}

	@Override
	public Actor getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		action.act(delta);
		if (action.isDone()) {
			action.finish();
			action.restart();
			action.setTarget(target);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
