/*
 * Keeps the player's per-level minigame progress in the shared User.userMinigameLevels list and
 * answers every query by a linear scan of it. A level counts as unlocked exactly when the list
 * holds an entry for it. Unlocking appends an entry and scoring updates one in place, and each
 * change is then pushed to the server with MINIGAME_LEVEL_UPDATE, with failures only logged. Level
 * numbers that have no entry read as score 0 and highscore 0.
 */
package com.draviria.jewelmountain.user;

import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.MasteryManager;

public class UserMinigameLevel {

	public static final UserMinigameLevelComparator comparator = new UserMinigameLevelComparator();
	public int id;
	public int levelScore;
	public int levelHighscore;
	public int level;
	
	public UserMinigameLevel(){
		
	}
	
	public UserMinigameLevel(int level){
		this.level = level;
	}

	/**
	 * The Integer key is unboxed for the comparison, so a null key throws; the first matching
	 * entry wins.
	 */
	public static int getLevelScore(Integer key) {
		int levelScore = 0;
		for(UserMinigameLevel uml:User.userMinigameLevels){
			if(uml.level == key) {
				levelScore = uml.levelScore;
				break;
			}
		}
			
		return levelScore;
	}

	public static int getTotalScore() {
		int totalScore = 0;
		for(UserMinigameLevel uml : User.userMinigameLevels){
			totalScore += uml.levelScore;
		}
		return totalScore;
	}

	/**
	 * Returns false as soon as any entry has this level number.
	 */
	public static boolean isLocked(int level){
		boolean isLocked = true;
		for(UserMinigameLevel uml : User.userMinigameLevels){
			if(uml.level == level){
				isLocked = false;
				break;
			}
		}
			
		return isLocked;
	}

	/**
	 * A null list makes this a no-op, so nothing is sent to the server either.
	 */
	public static void unlockLevel(int level) {
		
		if(User.userMinigameLevels != null){
			UserMinigameLevel uml = new UserMinigameLevel(level);
			User.userMinigameLevels.add(uml);
			
			try{
				ServerApi.takeAction(ServerAction.MINIGAME_LEVEL_UPDATE, uml, false, true);
			}catch(Exception e){
				Log.e("Server Action Failed", e.getMessage(), e);
			}
		}
			
	}

	/**
	 * Reads the level of the last list element, which follows the order of appends from
	 * unlockLevel rather than the highest number; an empty list gives -1.
	 */
	public static Integer getLastUnlockedLevel() {
		return User.userMinigameLevels.size() > 0 ? User.userMinigameLevels.get(User.userMinigameLevels.size() - 1).level : -1;
	}

	public static void updateScore(int level, int levelScore) {
		
		for(UserMinigameLevel uml : User.userMinigameLevels){
			if(uml.level == level){
				// levelScore accumulates across plays while levelHighscore keeps the best single
				// result, e.g. runs of 50 then 30 give score 80 and highscore 50.
				uml.levelScore += levelScore;
				if(uml.levelHighscore < levelScore) 
					uml.levelHighscore = levelScore;
				
				MinigameLevel.updateLevelUI(level);
				
				try{
					ServerApi.takeAction(ServerAction.MINIGAME_LEVEL_UPDATE, uml, true, true);
				}catch(Exception e){
					Log.e("Server Action Failed", e.getMessage(), e);
				}
				break;
			}
		}
	}
	
	public static int getLevelHighscore(int level){
		int levelHighscore = 0;
		for(UserMinigameLevel uml : User.userMinigameLevels){
			if(uml.level == level){
				levelHighscore = uml.levelHighscore;
				break;
			}
		}
		
		return levelHighscore;
	}
	
	/**
	 * Runs only while the stored preference flag is false. For each level it tops up the "egypt"
	 * mastery collectable until its count matches the current mastery level, e.g. mastery 3 with 1
	 * owned adds 2, and it never removes any. The flag is set afterwards so later calls skip the
	 * loop.
	 */
	public static void updateUserMastery() {
		if (!User.getBooleanPreference(Config.MASTERY_COLLECTABLE_UPDATE_KEY, false)) {
			for(UserMinigameLevel uml : User.userMinigameLevels) {
				int currentCount = User.getCollectableCount(MasteryManager.getLevelMasteryCollectableId("egypt", uml.level));
				MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(uml.level);
				int currentMastery = MasteryManager.getMasteryLevelID(minigameLevel);
				if(currentMastery > currentCount) {
					User.addCollectableCount(Collectable.findById(MasteryManager.getLevelMasteryCollectableId("egypt", uml.level)), currentMastery - currentCount);
				}
			}
			User.setPreference(Config.MASTERY_COLLECTABLE_UPDATE_KEY, Boolean.valueOf(true));
		}
	}

}
