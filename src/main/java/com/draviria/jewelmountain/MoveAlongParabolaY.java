package com.draviria.jewelmountain;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Interpolator;
import com.badlogic.gdx.scenes.scene2d.actions.AnimationAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves an actor to x, y along a parabola: x goes evenly, y with the square of the progress.
 * Instances come from a pool and go back to it when done.
 */
public class MoveAlongParabolaY extends AnimationAction {

	private static final List<MoveAlongParabolaY> pool = new ArrayList<MoveAlongParabolaY>();

	protected float x, y, startX, startY;

	public static MoveAlongParabolaY $$(float x, float y, Interpolator interpolator, float duration) {
		MoveAlongParabolaY action = pool.isEmpty() ? new MoveAlongParabolaY() : pool.remove(pool.size() - 1);
		action.x = x;
		action.y = y;
		action.interpolator = interpolator;
		action.listener = null;
		action.setDuration(duration);
		action.restart();
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		startX = actor.x;
		startY = actor.y;
		restart();
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.x = startX + (x - startX) * alpha;
		target.y = startY + (y - startY) * alpha * alpha;
	}

	@Override
	public void finish() {
		super.finish();
		target = null;
		pool.add(this);
	}

	public static void disposeOnFinish() {
		pool.clear();
	}
}
