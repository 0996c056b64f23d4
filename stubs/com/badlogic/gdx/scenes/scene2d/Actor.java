// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public abstract class Actor {
	public Group parent;
	public Stage stage;
	public final String name;
	public boolean touchable = true;
	public boolean visible = true;
	public float x, y, width, height;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	protected List<Action> actions = new ArrayList<Action>();
	private boolean toRemove;

	public Actor() {
		this(null);
	}

	public Actor(String name) {
		this.name = name;
	}

	public abstract void draw(SpriteBatch batch, float parentAlpha);

	/** The actor at the local point: this one inside its bounds. */
	public Actor hit(float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public boolean touchDown(float x, float y, int pointer) {
		return false;
	}

	public void touchUp(float x, float y, int pointer) {
	}

	public void touchDragged(float x, float y, int pointer) {
	}

	/** Advances the actions; a done action is dropped, then finished (its listener may change the list). */
	public void act(float delta) {
		if (actions.isEmpty()) return;
		for (Action action : actions.toArray(new Action[actions.size()])) {
			if (!actions.contains(action)) continue;
			action.act(delta);
			if (action.isDone() && actions.remove(action)) action.finish();
		}
	}

	public void action(Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions() {
		actions.clear();
	}

	public void markToRemove(boolean remove) {
		toRemove = remove;
	}

	public boolean isMarkedToRemove() {
		return toRemove;
	}

	public void remove() {
		if (parent != null) parent.removeActor(this);
	}

	/** Stage coordinates to this actor's coordinates. */
	public void toLocalCoordinates(Vector2 stageCoords) {
		if (parent != null) parent.toLocalCoordinates(stageCoords);
		Group.toChildCoordinates(this, stageCoords.x, stageCoords.y, stageCoords);
	}

	void setStage(Stage stage) {
		this.stage = stage;
	}
}
