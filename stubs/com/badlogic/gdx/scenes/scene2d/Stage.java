// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;

import java.util.List;

/** A viewport of width x height with a camera centred on it; draws nothing, but walks the tree. */
public class Stage implements InputProcessor {
	protected float width, height;
	protected float centerX, centerY;
	protected boolean stretch;
	protected final Group root;
	protected final SpriteBatch batch;
	protected final OrthographicCamera camera;
	private final Actor[] touchFocus = new Actor[20];

	public Stage(float width, float height, boolean stretch) {
		this.width = width;
		this.height = height;
		this.stretch = stretch;
		centerX = width / 2;
		centerY = height / 2;
		camera = new OrthographicCamera(width, height);
		camera.position.set(centerX, centerY, 0);
		camera.update();
		batch = new SpriteBatch();
		root = new Group("root");
		root.setStage(this);
	}

	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
		camera.update();
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	/** Removes the actor from wherever it is in this stage's tree. */
	public void removeActor(Actor actor) {
		if (actor.stage == this && actor.parent != null) actor.parent.removeActor(actor);
	}

	public Actor findActor(String name) {
		return root.findActor(name);
	}

	public Group getRoot() {
		return root;
	}

	public List<Group> getGroups() {
		return root.getGroups();
	}

	public void clear() {
		root.clear();
	}

	public float width() {
		return width;
	}

	public float right() {
		return width - 1;
	}

	public float top() {
		return height - 1;
	}

	public Camera getCamera() {
		return camera;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	/** Screen coordinates (y down) to stage coordinates through the camera. */
	public void toStageCoordinates(int x, int y, Vector2 out) {
		Vector3 point = new Vector3(x, y, 0);
		camera.unproject(point);
		out.x = point.x;
		out.y = point.y;
	}

	/** The actor that took touchDown for this pointer, while it is still in this stage. */
	public Actor getTouchFocus(int pointer) {
		Actor actor = touchFocus[pointer];
		return actor != null && actor.stage == this ? actor : null;
	}

	public void setTouchFocus(Actor actor, int pointer) {
		touchFocus[pointer] = actor;
	}

	public void unfocus(Actor actor) {
		for (int i = 0; i < touchFocus.length; i++)
			if (touchFocus[i] == actor) touchFocus[i] = null;
	}

	private Vector2 toActorCoordinates(Actor actor, int x, int y) {
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		actor.toLocalCoordinates(point);
		return point;
	}

	/** The actor at the stage point, the one drawn on top first. */
	public Actor hit(float x, float y) {
		Vector2 point = new Vector2();
		Group.toChildCoordinates(root, x, y, point);
		return root.hit(point.x, point.y);
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		touchFocus[pointer] = null;
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		Group.toChildCoordinates(root, point.x, point.y, point);
		return root.touchDown(point.x, point.y, pointer);
	}

	/** Goes to the focused actor; scroll panes above it see the drag first and may take the focus. */
	public boolean touchDragged(int x, int y, int pointer) {
		Actor focus = getTouchFocus(pointer);
		if (focus == null) return false;
		for (Actor pane = focus.parent; pane != null; pane = pane.parent) {
			if (!(pane instanceof FlickScrollPane)) continue;
			Vector2 point = toActorCoordinates(pane, x, y);
			pane.touchDragged(point.x, point.y, pointer);
		}
		if (getTouchFocus(pointer) == focus) {
			Vector2 point = toActorCoordinates(focus, x, y);
			focus.touchDragged(point.x, point.y, pointer);
		}
		return true;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		Actor focus = getTouchFocus(pointer);
		if (focus == null) return false;
		Vector2 point = toActorCoordinates(focus, x, y);
		focus.touchUp(point.x, point.y, pointer);
		if (touchFocus[pointer] == focus) touchFocus[pointer] = null;
		return true;
	}

	public boolean touchMoved(int x, int y) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public void dispose() {
		batch.dispose();
	}
}
