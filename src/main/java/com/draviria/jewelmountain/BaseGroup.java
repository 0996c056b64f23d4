package com.draviria.jewelmountain;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.actors.TileActor;

import java.util.HashMap;
import java.util.Map;

/**
 * The ground tiles of the town, found by their iso coordinates.
 */
public class BaseGroup extends Group {

	private final Map<Long, TileActor> tiles = new HashMap<Long, TileActor>();

	public BaseGroup(String name) {
		super(name);
	}

	private static long key(int isoX, int isoY) {
		return ((long) isoX << 32) | (isoY & 0xffffffffL);
	}

	/** The tile at the iso coordinates; with create set, a missing one is made and added. */
	public TileActor getTileAt(int isoX, int isoY, boolean create) {
		TileActor tile = tiles.get(key(isoX, isoY));
		if (tile == null && create) {
			tile = new TileActor(isoX, isoY);
			addActor(tile);
		}
		return tile;
	}

	@Override
	public void addActorAt(int index, Actor actor) {
		super.addActorAt(index, actor);
		if (actor instanceof TileActor)
			tiles.put(key(((TileActor) actor).isoX, ((TileActor) actor).isoY), (TileActor) actor);
	}

	@Override
	public void removeActor(Actor actor) {
		super.removeActor(actor);
		if (actor instanceof TileActor)
			tiles.remove(key(((TileActor) actor).isoX, ((TileActor) actor).isoY));
	}

	@Override
	public void clear() {
		super.clear();
		tiles.clear();
	}
}
