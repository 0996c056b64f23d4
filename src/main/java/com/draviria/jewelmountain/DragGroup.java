package com.draviria.jewelmountain;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Collections;
import java.util.Comparator;

/**
 * The depth-sorted objects of the town. Only children inside the camera's view are drawn.
 */
public class DragGroup extends Group {

	private float viewLeft, viewRight, viewBottom, viewTop;
	private boolean culling;

	public DragGroup(String name) {
		super(name);
	}

	/** Takes the view of the camera, in the coordinates of this group (placed at the origin of the root). */
	public void setCulling(OrthographicCamera camera) {
		float halfWidth = camera.viewportWidth * camera.zoom / 2, halfHeight = camera.viewportHeight * camera.zoom / 2;
		viewLeft = (camera.position.x - halfWidth) / Config.SCALE;
		viewRight = (camera.position.x + halfWidth) / Config.SCALE;
		viewBottom = (camera.position.y - halfHeight) / Config.SCALE;
		viewTop = (camera.position.y + halfHeight) / Config.SCALE;
		culling = true;
	}

	private boolean isInView(Actor actor) {
		return !culling || (actor.x < viewRight && actor.x + actor.width > viewLeft && actor.y < viewTop && actor.y + actor.height > viewBottom);
	}

	public void sortChildren(Comparator<Actor> comparator) {
		Collections.sort(children, comparator);
	}

	/** Moves one child to its place in the order; the others are taken as sorted. */
	public void sortChild(Actor actor, Comparator<Actor> comparator) {
		if (!children.remove(actor))
			return;
		int index = 0;
		while (index < children.size() && comparator.compare(children.get(index), actor) <= 0)
			index++;
		children.add(index, actor);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!visible)
			return;
		float alpha = parentAlpha * color.a;
		for (Actor child : children.toArray(new Actor[children.size()]))
			if (child.visible && child.parent == this && isInView(child))
				child.draw(batch, alpha);
	}
}
