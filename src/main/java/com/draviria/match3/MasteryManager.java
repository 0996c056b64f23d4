/*
 * Maps a player's score on a match-3 level to a named mastery tier and to progress values, using
 * the level's mastery string of name and threshold pairs. An instance parses that string once in
 * its constructor, keeps names and thresholds in parallel arrays in string order, and fixes the
 * tier reached by a cumulative score; its getters read that state. The static helpers instead
 * fetch the level config and the stored user score on each call and compare them with the named
 * thresholds. Two further helpers build collectable ids for chapter and level mastery.
 */
package com.draviria.match3;

import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgLevel;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class MasteryManager {
    public static final String LEVEL_AMATEUR = "Amateur";
	public static final String LEVEL_EXPERT = "Expert";
    public static final String LEVEL_NOVICE = "Novice";

    protected int nMasteryLevels = 0;
    /**
     * Both '=' and ',' act as separators, so each pair contributes two tokens: the name, then the
     * threshold.
     */
    private String delimiter = "=,";
    protected String[] masteryLevels;
	protected int[] masteryThresholds;
    protected int currentMasteryLevelIndex;
    protected String currentMasteryLevel;

	public MasteryManager(int cumulativeScore, int levelID)
    {
        String masteryCSV =  DbObjectCache.getInstance(MgLevel.class, Integer.toString(levelID)).masteryLevels;
        StringTokenizer stringTokenizer = new java.util.StringTokenizer(masteryCSV, delimiter);
        // For example, "Novice=0,Amateur=500,Expert=1000" yields six tokens and three levels.
        nMasteryLevels = stringTokenizer.countTokens() / 2;
        masteryLevels = new String[nMasteryLevels];
        masteryThresholds = new int[nMasteryLevels];
        
        int i = 0;
        while (stringTokenizer.hasMoreElements()) {
        	masteryLevels[i] = stringTokenizer.nextToken();
        	masteryThresholds[i] = Integer.parseInt(stringTokenizer.nextToken());
        	i++;
        }
        
        i = 0;
        // Counts the thresholds the score reaches, which assumes ascending thresholds; with the
        // example above and a score of 700 it stops at i = 2 because 1000 > 700, giving index 1,
        // Amateur.
        while(i < nMasteryLevels && cumulativeScore >= masteryThresholds[i])
        {
        	i++;
        }
        
        // A score below the first threshold leaves i at 0, and the resulting index of -1 makes the
        // next array lookup throw.
        currentMasteryLevelIndex = i-1;
        currentMasteryLevel = masteryLevels[currentMasteryLevelIndex];
	}

    public int getMaxMastery()
    {
        // Returns the last threshold, which is the highest only when the thresholds are listed in
        // ascending order.
        return masteryThresholds[masteryThresholds.length-1];
    }

    public String getCurrentMasteryLevel() {
        // When the guided-task check holds, the stored level is overwritten with Novice and stays
        // so for later calls, while the stored index is left unchanged.
        if(GuidedTaskGroup.useNoviceLevel()){
            currentMasteryLevel = LEVEL_NOVICE;
        }
        return currentMasteryLevel;
	}
    public int getCurrentMasteryIndex(){
        return currentMasteryLevelIndex;
    }

    public static String getMasteryLevel(MinigameLevel minigameLevel) {
        MgLevel mgLevel = AssetHelper.getMgLevel(minigameLevel.id);
        HashMap<String, Integer> levels = Util.PropertiesToHashmap(mgLevel.masteryLevels);
        // Uses the stored level score, whereas the percentage helper uses the high score.
        int userScore = UserMinigameLevel.getLevelScore(minigameLevel.id);
        levels.get(LEVEL_EXPERT).intValue();
        // Each lookup unboxes to int, so a tier missing from the map throws NullPointerException.
        int amateurScore = levels.get(LEVEL_AMATEUR);
        int noviceScore = levels.get(LEVEL_NOVICE);
        // The comparisons are strict: a score above the Amateur value yields Expert, a score above
        // the Novice value yields Amateur, and anything else yields Novice.
        String currentLevel = userScore > amateurScore ? LEVEL_EXPERT : userScore > noviceScore ? LEVEL_AMATEUR : LEVEL_NOVICE;
        return currentLevel;
    }

    public static int getMasteryLevelID(MinigameLevel minigameLevel) {
        MgLevel mgLevel = AssetHelper.getMgLevel(minigameLevel.id);
        HashMap<String, Integer> levels = Util.PropertiesToHashmap(mgLevel.masteryLevels);
        int userScore = UserMinigameLevel.getLevelScore(minigameLevel.id);
        int expertScore = levels.get(LEVEL_EXPERT);
        int amateurScore = levels.get(LEVEL_AMATEUR);
        int noviceScore = levels.get(LEVEL_NOVICE);
        // IDs run from 0 to 3; with Novice 0, Amateur 500 and Expert 1000, a score of 600 gives 2
        // and a score of exactly 500 gives 1.
        int currentLevelID = userScore > expertScore ? 3
                : userScore > amateurScore ? 2
                : userScore > noviceScore ? 1
                : 0;
        return currentLevelID;
    }

    public static float getMasteryPercentage(MinigameLevel minigameLevel) {
        MgLevel mgLevel = AssetHelper.getMgLevel(minigameLevel.id);
        HashMap<List<String>, List<Integer>> levelsMat = Util.PropertiesToHashofLists(mgLevel.masteryLevels);
        int lvlScore = UserMinigameLevel.getLevelHighscore(minigameLevel.id);
        // Uses the threshold list stored under whichever key the map's key set yields first; an
        // empty map makes the array index throw.
        float percentage = getMasteryPercentage(lvlScore, levelsMat.get(levelsMat.keySet().toArray()[0]));
        return percentage;
    }

    //maps a score to a value in [0, 1]: each band between two thresholds covers an equal share,
    //the result is capped at 0.85 while below the last threshold and is 1 above it
    protected static float getMasteryPercentage(int lvlScore, List<Integer> masteryThresholds) {
        int i = 0;
        // Because the test is >=, a score equal to a threshold stops at that threshold rather than
        // moving past it.
        for (int ciel : masteryThresholds) {
            if(ciel >= lvlScore) {
                break;
            }
            i++;
        }

        float  return_val = 0.85f;
        // An empty threshold list also lands here and returns 1.
        if(i == masteryThresholds.size()){
            //the score is above every threshold
            return_val = 1.0f;
        }
        else{
            int currentIndexLimit = masteryThresholds.get(i);
            int floor = (i == 0) ? 0 : masteryThresholds.get(i-1);

            // Equal neighbouring thresholds, or a first threshold of 0 with a score of 0, return 0
            // and avoid dividing by zero.
            if(currentIndexLimit == floor){
                return_val = 0.0f;
            }
            else{
                float level_num = i;
                float num_levels = masteryThresholds.size();
                // With thresholds [0, 500, 1000] and a score of 700, i = 2, floor = 500 and limit
                // = 1000, so 200 / 1500 ≈ 0.133 is added to 2/3 to give 0.8; a score of 900 would
                // give about 0.933 and be capped to 0.85.
                float progressBtwn2Levels  = (float)(lvlScore - floor)/((currentIndexLimit - floor) * masteryThresholds.size());
                float progressCalc = (level_num/num_levels) + progressBtwn2Levels;
                return_val = progressCalc > return_val ? return_val : progressCalc;
            }
        }
        return return_val;
    }

    /**
     * Runs a linear, case-sensitive search of the parsed names and returns -1 when none matches.
     */
    protected int masteryLevelToIndex(String m)
    {
        for (int i = 0; i < masteryLevels.length; i++) {
            if(masteryLevels[i].equals(m)) {
                return i;
            }
        }
        return -1;
    }

    public static String getChapterMasteryCollectableId(String chapterName) {
        return "mastery_"+chapterName;
    }

    /**
     * For example, chapter "forest" and level 3 give "mastery_forest_level3".
     */
    public static String getLevelMasteryCollectableId(String chapterName, int levelNumber) {
        return "mastery_"+chapterName+"_level"+Integer.toString(levelNumber);
    }
}
