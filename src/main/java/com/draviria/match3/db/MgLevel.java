/*
 * Maps a row of mg_levels and turns its string columns into runtime data. getLevelGrid picks a
 * random grid through getMgGrid, which loads grids for the Novice mastery level via AssetHelper,
 * caches them in grids, and leaves the pick in currentMgGrid. getMgLevelProperties parses a
 * key=value string into mgLevelProperties, which getMgLevelProperty then reads.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

@DatabaseTable(tableName = "mg_levels")
public class MgLevel extends BaseDaoEnabled<MgLevel, Integer> {
    public static final String MGLEVEL_PROPERTY_REWARDS_SILVER = "silver";
    public static final String MGLEVEL_PROPERTY_REWARDS_XP = "xp";
    public static final String MGLEVEL_PROPERTY_LOSE_REWARDS_SILVER = "lose_silver";
    public static final String MGLEVEL_PROPERTY_LOSE_REWARDS_XP = "lose_xp";

    public List<MgGrid> grids = new ArrayList<MgGrid>();
    public MgGrid currentMgGrid;
    @DatabaseField(columnName = "mg_level_id", id = true)
    public Integer id;
    @DatabaseField
    public String jewels;
    //Stores the Bonuses/ rewards given by the levels
    @DatabaseField
    public String rewards;
    @DatabaseField(columnName = "mg_grid_ids")
    public String mgGridIds;
    /**
     * Mastery level the grids cache was loaded for; null until the first load.
     */
    private String currentMasteryLevel = null;
    @DatabaseField
    public String tip;

    @DatabaseField
    public int energy;

    @DatabaseField
    public String specialJewel;

    @DatabaseField
    public String powerup;

    @DatabaseField
    public String masteryLevels;

    @DatabaseField
    public String mapCoordinates;

    protected HashMap<String, Integer> mgLevelProperties = new HashMap<String, Integer>();
    public MgLevel(int id, int energy, String jewels, String rewards, String mgGridIds) {
        this.id = id;
        this.jewels = jewels;
        this.rewards = rewards;
        this.mgGridIds = mgGridIds;
        this.energy = energy;

    }

    public MgLevel() {

    }

    public MgGrid getMgGrid(String currentMasteryLevel) {
        // Grids are always picked from the "Novice" mastery level.
        String masteryLevel = "Novice";
        if (getGrids(masteryLevel).isEmpty()) {
            return null;
        } else {
            // This is the cached grids list itself, so removing non-Novice entries also prunes the
            // cache.
            List<MgGrid> mgGridList = getGrids(masteryLevel);
            int i = 0;
            // i advances only when an entry is kept, because remove shifts the next entry into
            // slot i.
            while (i < mgGridList.size()) {
                if (!mgGridList.get(i).mastery.equals(masteryLevel)) {
                    mgGridList.remove(i);
                    continue;
                }
                i++;
            }

            if (mgGridList.size() == 0) {
                // Every entry was removed, so the cache is empty and getGrids reloads it from
                // AssetHelper; the pick is then made from that fresh list without a mastery check.
                List<MgGrid> mgGridListForLevel = getGrids(masteryLevel);
                Random rand = new Random();
                return mgGridListForLevel.get(rand.nextInt(mgGridListForLevel.size()));
            } else {
                Random random = new Random();
                return mgGridList.get(random.nextInt(mgGridList.size()));
            }

        }
    }

    private List<MgGrid> getGrids(String masteryLevel) {
        // Reloads when the cache is null, empty or loaded for another mastery level; the first
        // Novice call loads, later Novice calls reuse the list.
        if (grids == null || grids.size() == 0 || currentMasteryLevel == null || !currentMasteryLevel.equals(masteryLevel)) {
            grids = AssetHelper.getMgGridsForLevel(mgGridIds, masteryLevel);
            currentMasteryLevel = masteryLevel;
        }
        //Fallback
        if (grids == null) {
            // The unfiltered set is cached while currentMasteryLevel stays set, so a non-empty
            // result is reused on later calls.
            grids = AssetHelper.getMgGridsForLevel(mgGridIds);
        }
        return grids;
    }

    public String[][] getLevelGrid(String currentMasteryLevel) {
        currentMgGrid = getMgGrid(currentMasteryLevel);
        // With no grid available, the fixed Config.INITIAL_TILES layout is used.
        return (currentMgGrid == null ? Config.INITIAL_TILES : currentMgGrid.getLevelGrid());
    }

    public MgGrid getCurrentGrid(String currentMasteryLevel) {
        // Each call draws a new random grid, so the result can differ from currentMgGrid set by
        // getLevelGrid.
        return getMgGrid(currentMasteryLevel);
    }

    public Jewel getSpecialJewel(List<Jewel> jewelList) {
        Iterator<Jewel> iterator = jewelList.iterator();
        while (iterator.hasNext()) {
            Jewel jewel = iterator.next();
            // Null when no id matches or specialJewel is null.
            if (jewel.id.equals(specialJewel))
                return jewel;
        }
        return null;
    }

    public void getMgLevelProperties(String properties) {
        String delimiter = "=,";
        StringTokenizer stringTokenizer = new StringTokenizer(properties, delimiter);
        while (stringTokenizer.hasMoreElements()) {
            // Tokens alternate key then value: "silver=10,xp=5" stores silver 10 and xp 5. Entries
            // accumulate across calls and a repeated key overwrites. A non-numeric value throws
            // NumberFormatException and a missing value throws NoSuchElementException.
            mgLevelProperties.put(stringTokenizer.nextToken(), Integer.parseInt(stringTokenizer.nextToken()));
        }
    }

    public int getMgLevelProperty(String property) {
        // Keys never parsed read as 0.
        return mgLevelProperties.containsKey(property) ? mgLevelProperties.get(property) : 0;
    }

}
