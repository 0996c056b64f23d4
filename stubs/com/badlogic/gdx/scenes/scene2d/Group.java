// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/** Children in draw order (last drawn on top, hit first); loops work on copies so callbacks may change the tree. */
public class Group extends Actor {
	protected List<Actor> children = new ArrayList<Actor>();

	public Group() {
	}

	public Group(String name) {
		super(name);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (Actor child : children.toArray(new Actor[children.size()])) {
			if (child.parent != this) continue;
			child.act(delta);
			if (child.isMarkedToRemove()) {
				child.markToRemove(false);
				removeActor(child);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!visible) return;
		float alpha = parentAlpha * color.a;
		for (Actor child : children.toArray(new Actor[children.size()]))
			if (child.visible && child.parent == this) child.draw(batch, alpha);
	}

	@Override
	public Actor hit(float x, float y) {
		Vector2 point = new Vector2();
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.visible) continue;
			toChildCoordinates(child, x, y, point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return null;
	}

	/** Offers the touch to the children under the point, top first; the deepest taker gets the touch focus. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (!touchable) return false;
		Vector2 point = new Vector2();
		for (int i = children.size() - 1; i >= 0; i--) {
			if (i >= children.size()) continue;
			Actor child = children.get(i);
			if (!child.touchable || !child.visible) continue;
			toChildCoordinates(child, x, y, point);
			if (child.hit(point.x, point.y) == null) continue;
			if (child.touchDown(point.x, point.y, pointer)) {
				if (stage != null && stage.getTouchFocus(pointer) == null) stage.setTouchFocus(child, pointer);
				return true;
			}
		}
		return false;
	}

	/** Parent coordinates to the child's coordinates (position, origin, scale and rotation). */
	public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
		float tx = x - child.x - child.originX, ty = y - child.y - child.originY;
		if (child.rotation != 0) {
			double angle = Math.toRadians(child.rotation);
			float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			float rx = tx * cos + ty * sin;
			ty = -tx * sin + ty * cos;
			tx = rx;
		}
		out.x = tx / child.scaleX + child.originX;
		out.y = ty / child.scaleY + child.originY;
	}

	public void addActor(Actor actor) {
		addActorAt(children.size(), actor);
	}

	/** Adding an actor that has a parent (this group too) moves it. */
	public void addActorAt(int index, Actor actor) {
		if (actor.parent != null) actor.parent.removeActor(actor);
		children.add(Math.max(0, Math.min(index, children.size())), actor);
		actor.parent = this;
		actor.setStage(stage);
	}

	public void addActorBefore(Actor actorBefore, Actor actor) {
		if (actor.parent != null) actor.parent.removeActor(actor);
		int index = children.indexOf(actorBefore);
		addActorAt(index == -1 ? children.size() : index, actor);
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		if (actor.parent != null) actor.parent.removeActor(actor);
		int index = children.indexOf(actorAfter);
		addActorAt(index == -1 ? children.size() : index + 1, actor);
	}

	public void removeActor(Actor actor) {
		if (children.remove(actor)) {
			actor.parent = null;
			actor.setStage(null);
		}
	}

	public boolean swapActor(int first, int second) {
		int size = children.size();
		if (first < 0 || first >= size || second < 0 || second >= size) return false;
		children.set(first, children.set(second, children.get(first)));
		return true;
	}

	/** Empties the child list only: as in the old scene graph, the children keep their parent field. */
	public void clear() {
		children.clear();
	}

	/** The first actor with this name, searched among the children and then down each child group. */
	public Actor findActor(String name) {
		for (Actor child : children)
			if (name.equals(child.name)) return child;
		for (Actor child : children)
			if (child instanceof Group) {
				Actor found = ((Group) child).findActor(name);
				if (found != null) return found;
			}
		return null;
	}

	/** A copy of the children in order. */
	public List<Actor> getActors() {
		return new ArrayList<Actor>(children);
	}

	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		for (Actor child : children)
			if (child instanceof Group) groups.add((Group) child);
		return groups;
	}

	@Override
	void setStage(Stage stage) {
		super.setStage(stage);
		for (Actor child : children)
			child.setStage(stage);
	}
}
