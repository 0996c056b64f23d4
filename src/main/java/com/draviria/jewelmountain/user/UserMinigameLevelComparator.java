package com.draviria.jewelmountain.user;

import java.util.Comparator;

/**
 * Orders entries by level, so the last entry is the highest unlocked level.
 */
public class UserMinigameLevelComparator implements Comparator<UserMinigameLevel> {

	@Override
	public int compare(UserMinigameLevel uml1, UserMinigameLevel uml2) {
		return uml1.level - uml2.level;
	}
}
