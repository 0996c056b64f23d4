package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one child group per texture path under each parent group, so actors sharing a texture
 * are drawn together.
 */
public class TextureAssetGroupResolver {

	private static final Map<Group, Map<String, Group>> groups = new HashMap<Group, Map<String, Group>>();

	public static Group getGroup(Group parent, String texturePath) {
		Map<String, Group> byPath = groups.get(parent);
		if (byPath == null) {
			byPath = new HashMap<String, Group>();
			groups.put(parent, byPath);
		}
		Group group = byPath.get(texturePath);
		if (group == null) {
			group = new Group();
			byPath.put(texturePath, group);
			parent.addActor(group);
		}
		return group;
	}

	/**
	 * Empties and detaches every group and forgets them; the next getGroup builds fresh ones.
	 */
	public static void dispose() {
		for (Map<String, Group> byPath : groups.values()) {
			for (Group group : byPath.values()) {
				group.clear();
				if (group.parent != null)
					group.parent.removeActor(group);
			}
		}
		groups.clear();
	}
}
