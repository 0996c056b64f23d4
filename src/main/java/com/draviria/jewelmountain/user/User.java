/*
 * Keeps the player's state in static fields. The server's copy stays in userDataWrapper; the
 * start-up methods copy parts of it into working fields that game code then reads and changes.
 * state() makes an empty copy on first need, so a player without server data reads zeros and empty
 * collections. Resource changes go through updateResourceCount, which recomputes currentLevelMap
 * from thresholds loaded once, refreshes the HUD and reacts to an XP level-up. Preferences are
 * strings in userPreferences, with booleans stored as "true" or "false". disposeOnFinish resets
 * the loaded state so the next initialize starts over.
 */
package com.draviria.jewelmountain.user;

import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.AdNetworkConfig;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.RateAppPopupLayout;
import com.draviria.jewelmountain.util.ATToastMessage;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.util.UserPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The player: resources and the levels they give, collectables, unlocked minigame levels and
 * their scores, seen quests and preferences. The server's copy arrives with the market update
 * (userDataWrapper) and is read once while the stages are set up.
 */
public class User {

	/**
	 * Preference key read by getUserId, which falls back to an empty id when the key is absent.
	 */
	public static final String USER_ID_KEY = "kiwi_user_id_007";
	/**
	 * Preference key holding the seen quest ids joined with commas; getSeenQuests reads it and
	 * updateSeenQuestPreference writes it.
	 */
	public static final String SEEN_QUESTS_KEY = "kiwi_seen_quests_007";

	/**
	 * Every preference method calls this directly, so it must be assigned before initialize, which
	 * loads the seen quests.
	 */
	public static UserPreference userPreferences;
	/**
	 * Null until the market update sets it or state() creates an empty one; initialize tests it to
	 * decide whether to run the start-up steps itself.
	 */
	public static UserDataWrapper userDataWrapper;
	/**
	 * Sorted by UserMinigameLevel.comparator once loaded. initializeMinigameHighscores must run
	 * after initializeUserMinigameLevels, because it writes highscores into the entries of this
	 * list.
	 */
	public static List<UserMinigameLevel> userMinigameLevels = new ArrayList<UserMinigameLevel>();
	/**
	 * The highest threshold reached per levelled resource. No entry, or null, means below the
	 * first threshold, which getLevel reports as level 1.
	 */
	public static Map<Resource, Level> currentLevelMap = new HashMap<Resource, Level>();
	public static int inventorySlots;
	public static int nextUserAssetOrHelperId;

	private static Map<Resource, Integer> resources = new HashMap<Resource, Integer>();
	private static Map<String, Integer> collectables = new HashMap<String, Integer>();
	private static Map<String, Integer> expansionCounts = new HashMap<String, Integer>();
	/**
	 * Daily bonus waiting for checkAndShowBonus, which empties it after paying, so it is paid once
	 * per load.
	 */
	private static Map<Resource, Integer> pendingBonus = new HashMap<Resource, Integer>();
	/**
	 * Built lazily by getLevels and dropped by disposeOnFinish.
	 */
	private static Map<Resource, List<Level>> levels;
	/**
	 * Null means not yet loaded from preferences; getSeenQuests loads it on first call.
	 */
	private static Set<String> seenQuests;

	/**
	 * Thrown when more of a collectable is taken than the player has.
	 */
	public static class NegativeCountException extends Exception {
		public NegativeCountException(String message) {
			super(message);
		}
	}

	/**
	 * The player's state as the server sends it (JSON object "user" of the market update):
	 * "resources" {name: count}, "collectables" {id: count}, "minigame_levels" [{"level", "score"}],
	 * "minigame_highscores" {level: score}, "expansion_counts" {key: count},
	 * "energy_last_increment_time" (s), "server_epoch_time" (s), "inventory_slots",
	 * "daily_bonus" {name: count}, "active_quests" {quest id: {quest task id: quantity}},
	 * "completed_quests" [id], "user_assets" and "user_animal_helpers" [{"id", ...}].
	 * A missing key means none.
	 */
	public static class UserDataWrapper {
		public Map<Resource, Integer> resources = new HashMap<Resource, Integer>();
		public Map<String, Integer> collectables = new HashMap<String, Integer>();
		public List<UserMinigameLevel> minigameLevels = new ArrayList<UserMinigameLevel>();
		public Map<Integer, Integer> minigameHighscores = new HashMap<Integer, Integer>();
		public Map<String, Integer> expansionCounts = new HashMap<String, Integer>();
		public long energyLastIncrementTime;
		public long serverEpochTime;
		public int inventorySlots;
		public Map<Resource, Integer> dailyBonus = new HashMap<Resource, Integer>();
		public Map<String, Map<String, Integer>> activeQuests = new HashMap<String, Map<String, Integer>>();
		public Set<String> completedQuests = new HashSet<String>();
		public JSONObject[] userAssets = new JSONObject[0];
		public JSONObject[] userAnimalHelpers = new JSONObject[0];

		public UserDataWrapper() {
		}

		/**
		 * Every opt call gives 0 or null for a missing key, and each loop and helper below treats
		 * null as empty. A user object holding only a "resources" entry therefore gives empty or
		 * zero values for everything else.
		 */
		public UserDataWrapper(JSONObject user) {
			putResources(user.optJSONObject("resources"), resources);
			putCounts(user.optJSONObject("collectables"), collectables);
			JSONArray levelArray = user.optJSONArray("minigame_levels");
			for (int i = 0; levelArray != null && i < levelArray.length(); i++) {
				JSONObject levelObject = levelArray.optJSONObject(i);
				UserMinigameLevel uml = new UserMinigameLevel(levelObject.optInt("level"));
				uml.levelScore = levelObject.optInt("score");
				minigameLevels.add(uml);
			}
			Map<String, Integer> highscores = new HashMap<String, Integer>();
			putCounts(user.optJSONObject("minigame_highscores"), highscores);
			// JSON keys are strings, so level numbers are parsed here; a key that is not a number
			// makes Integer.valueOf throw NumberFormatException.
			for (Map.Entry<String, Integer> entry : highscores.entrySet()) {
				minigameHighscores.put(Integer.valueOf(entry.getKey()), entry.getValue());
			}
			putCounts(user.optJSONObject("expansion_counts"), expansionCounts);
			energyLastIncrementTime = user.optLong("energy_last_increment_time");
			serverEpochTime = user.optLong("server_epoch_time");
			inventorySlots = user.optInt("inventory_slots");
			putResources(user.optJSONObject("daily_bonus"), dailyBonus);
			JSONObject quests = user.optJSONObject("active_quests");
			for (Iterator<String> keys = quests == null ? null : quests.keys(); keys != null && keys.hasNext();) {
				String questId = keys.next();
				Map<String, Integer> progress = new HashMap<String, Integer>();
				putCounts(quests.optJSONObject(questId), progress);
				activeQuests.put(questId, progress);
			}
			JSONArray completed = user.optJSONArray("completed_quests");
			for (int i = 0; completed != null && i < completed.length(); i++) {
				completedQuests.add(completed.optString(i));
			}
			userAssets = toArray(user.optJSONArray("user_assets"));
			userAnimalHelpers = toArray(user.optJSONArray("user_animal_helpers"));
		}

		/**
		 * Adds or overwrites one entry per key. A value that is not a number becomes 0 through
		 * optInt, and a null object adds nothing.
		 */
		private static void putCounts(JSONObject object, Map<String, Integer> counts) {
			for (Iterator<String> keys = object == null ? null : object.keys(); keys != null && keys.hasNext();) {
				String key = keys.next();
				counts.put(key, object.optInt(key));
			}
		}

		/**
		 * Names are first read as counts, then mapped to Resource values through
		 * Resource.getResourceByName.
		 */
		private static void putResources(JSONObject object, Map<Resource, Integer> counts) {
			Map<String, Integer> named = new HashMap<String, Integer>();
			putCounts(object, named);
			for (Map.Entry<String, Integer> entry : named.entrySet()) {
				counts.put(Resource.getResourceByName(entry.getKey()), entry.getValue());
			}
		}

		/**
		 * Keeps the array's length. An element that is not a JSON object becomes a null entry, and
		 * a null array gives an empty result.
		 */
		private static JSONObject[] toArray(JSONArray array) {
			JSONObject[] objects = new JSONObject[array == null ? 0 : array.length()];
			for (int i = 0; i < objects.length; i++) {
				objects[i] = array.optJSONObject(i);
			}
			return objects;
		}
	}

	// ---- start-up, in the order FluidStage calls it ----

	/**
	 * Without a server copy (no market update) this starts a new player from local data.
	 */
	public static void initialize() {
		// With a server copy, these steps are left to the caller; the two lines after the block
		// run either way.
		if (userDataWrapper == null) {
			updateUserStats();
			initializeServerEpochTime();
			updateUserBonusData();
			initializeUserMinigameLevels();
			initializeMinigameHighscores();
			initializeUserExpCount();
			initializeUserEnergyUpdateTime();
			initializeInventorySlots();
		}
		// A copy, so collectable changes never alter the server's copy kept in the wrapper.
		collectables = new HashMap<String, Integer>(state().collectables);
		// Loads the seen quests from preferences now, so userPreferences must already be set.
		getSeenQuests();
	}

	/**
	 * The server's copy; a player the server sent nothing for starts empty.
	 */
	private static UserDataWrapper state() {
		if (userDataWrapper == null) {
			userDataWrapper = new UserDataWrapper();
		}
		return userDataWrapper;
	}

	/**
	 * Resources as the server has them; a resource it does not list starts at 0, energy full.
	 */
	public static void updateUserStats() {
		// A fresh map, so every earlier local change is replaced by the server's counts.
		resources = new HashMap<Resource, Integer>();
		for (Resource resource : Resource.values()) {
			Integer count = state().resources.get(resource);
			if (count == null) {
				DbResource dbResource = AssetHelper.getDbResource(resource.getAbsoluteName());
				// A missing energy count starts at the resource's maxQuantity, so with a maximum
				// of 30 a new player has 30. Any other missing resource, or energy without a
				// DbResource, starts at 0.
				count = resource == Resource.ENERGY && dbResource != null ? dbResource.maxQuantity : 0;
			}
			resources.put(resource, count);
		}
		// Levels are recomputed only after every count is in place, since findLevel reads
		// resources.
		for (Resource resource : getLevels().keySet()) {
			currentLevelMap.put(resource, findLevel(resource));
		}
		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.updateResources();
		}
	}

	/**
	 * Without the server's time the device's stands in.
	 */
	public static void initializeServerEpochTime() {
		// A time of 0, as when the server sent none, is not forwarded.
		if (state().serverEpochTime > 0) {
			Utility.setServerEpochTime(state().serverEpochTime);
		}
	}

	public static void updateUserBonusData() {
		// A copy, so emptying it after payment leaves the wrapper's dailyBonus intact.
		pendingBonus = new HashMap<Resource, Integer>(state().dailyBonus);
	}

	/**
	 * A new player gets the first level of the map.
	 */
	public static void initializeUserMinigameLevels() {
		userMinigameLevels = new ArrayList<UserMinigameLevel>(state().minigameLevels);
		Collections.sort(userMinigameLevels, UserMinigameLevel.comparator);
		if (userMinigameLevels.isEmpty()) {
			List<MinigameLevel> mgLevels = AssetHelper.findAllMinigameLevels();
			if (mgLevels != null && !mgLevels.isEmpty()) {
				// Picks the lowest level number: with map levels 3, 1 and 2, level 1 is passed to
				// UserMinigameLevel.unlockLevel.
				MinigameLevel first = Collections.min(mgLevels, new Comparator<MinigameLevel>() {
					@Override
					public int compare(MinigameLevel l1, MinigameLevel l2) {
						return l1.level - l2.level;
					}
				});
				UserMinigameLevel.unlockLevel(first.level);
			}
		}
	}

	public static void initializeMinigameHighscores() {
		for (UserMinigameLevel uml : userMinigameLevels) {
			Integer highscore = state().minigameHighscores.get(uml.level);
			// Levels the server has no highscore for start at 0.
			uml.levelHighscore = highscore == null ? 0 : highscore;
		}
	}

	public static void initializeUserExpCount() {
		expansionCounts = new HashMap<String, Integer>(state().expansionCounts);
	}

	public static void initializeUserEnergyUpdateTime() {
		// Passes the stored time, 0 when the server sent none, together with ENERGY to
		// UserResourceIncrement.addResource.
		UserResourceIncrement.addResource(Long.valueOf(state().energyLastIncrementTime), Resource.ENERGY);
	}

	public static void initializeInventorySlots() {
		inventorySlots = state().inventorySlots;
	}

	/**
	 * New town assets and helpers are numbered on from the highest id the server knows.
	 */
	public static void resetNextUserAssetOrHelperId() {
		int max = 0;
		for (JSONObject[] objects : new JSONObject[][] {state().userAssets, state().userAnimalHelpers}) {
			for (JSONObject object : objects) {
				// Assets with ids 4 and 7 and a helper with id 9 give 10; with none, the next id
				// is 1.
				max = Math.max(max, object.optInt("id"));
			}
		}
		nextUserAssetOrHelperId = max + 1;
	}

	/**
	 * Restores the quests the server keeps; a new player starts the initial quests.
	 */
	public static void startQuestSystem() {
		Quest.restoreQuests(state().activeQuests, state().completedQuests);
	}

	/**
	 * Pays the daily bonus the server granted for this session and tells the player; the new
	 * counts reach the server with the next absolute resources update.
	 */
	public static void checkAndShowBonus() {
		// Nothing pending means no toast and no resource change.
		if (pendingBonus.isEmpty()) {
			return;
		}
		StringBuilder message = new StringBuilder("Daily bonus:");
		for (Map.Entry<Resource, Integer> entry : pendingBonus.entrySet()) {
			// A bonus of 50 of one resource appends " +50 " followed by that resource's getName().
			message.append(" +").append(entry.getValue()).append(' ').append(entry.getKey().getName());
		}
		updateResourceCount(pendingBonus);
		// Cleared after applying, so a second call pays nothing.
		pendingBonus = new HashMap<Resource, Integer>();
		ATToastMessage.displayMessage(message.toString());
	}

	// ---- resources and levels ----

	public static Integer getResourceCount(Resource resource) {
		// Null for a resource missing from the map, as before updateUserStats has run.
		return resources.get(resource);
	}

	public static Map<Resource, Integer> getResources() {
		return resources;
	}

	public static Map<Resource, Integer> getNewResourceDifferenceMap() {
		return new HashMap<Resource, Integer>();
	}

	public static void updateResourceCount(Resource resource, int difference) {
		Map<Resource, Integer> resourcesDifference = getNewResourceDifferenceMap();
		resourcesDifference.put(resource, difference);
		updateResourceCount(resourcesDifference);
	}

	/**
	 * Adds the differences (a count may go below zero: a cost is charged even when short), then
	 * updates the levels and the HUD. Telling the server is the caller's part.
	 */
	public static void updateResourceCount(Map<Resource, Integer> resourcesDifference) {
		// The XP level before the change, compared afterwards to detect a level-up.
		int xpLevel = getLevel(Resource.XP);
		for (Map.Entry<Resource, Integer> entry : resourcesDifference.entrySet()) {
			Integer count = resources.get(entry.getKey());
			// An absent count counts as 0; 40 plus a difference of -50 stores -10.
			resources.put(entry.getKey(), (count == null ? 0 : count) + entry.getValue());
			if (getLevels().containsKey(entry.getKey())) {
				currentLevelMap.put(entry.getKey(), findLevel(entry.getKey()));
			}
		}
		updateHud(resourcesDifference.keySet());
		int newXpLevel = getLevel(Resource.XP);
		// A jump from level 2 to 4 calls onXpLevelUp once, with 4; level 3 is not reported.
		if (newXpLevel > xpLevel) {
			onXpLevelUp(newXpLevel);
		}
	}

	/**
	 * Without a UI stage nothing is shown. Without a map stage the whole resource bar is
	 * refreshed; otherwise only the changed resources are.
	 */
	private static void updateHud(Collection<Resource> changed) {
		if (KiwiGame.uiStage == null) {
			return;
		}
		if (KiwiGame.draggableMapStage == null) {
			KiwiGame.uiStage.updateResources();
			return;
		}
		for (Resource resource : changed) {
			KiwiGame.uiStage.updateResource(resource);
		}
	}

	/**
	 * Each hook is skipped when its target is absent, and analytics only receives levels listed in
	 * AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.
	 */
	private static void onXpLevelUp(int xpLevel) {
		if (KiwiGame.analyticsTracker != null && AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.contains(xpLevel)) {
			KiwiGame.analyticsTracker.trackLevelUpgrade(xpLevel);
		}
		if (KiwiGame.tapjoyInstance != null) {
			KiwiGame.tapjoyInstance.notifyOnLevelChange(xpLevel);
		}
		if (KiwiGame.uiStage != null) {
			RateAppPopupLayout.showRateAppPopUp(xpLevel);
		}
	}

	/**
	 * Level thresholds per resource (xp, aura), lowest first.
	 */
	private static Map<Resource, List<Level>> getLevels() {
		// Loaded once and cached until disposeOnFinish clears it.
		if (levels == null) {
			Map<Resource, List<Level>> byResource = new HashMap<Resource, List<Level>>();
			for (Level level : AssetHelper.findAll(Level.class)) {
				if (!byResource.containsKey(level.getResource())) {
					byResource.put(level.getResource(), new ArrayList<Level>());
				}
				byResource.get(level.getResource()).add(level);
			}
			for (List<Level> resourceLevels : byResource.values()) {
				Collections.sort(resourceLevels, new Comparator<Level>() {
					@Override
					public int compare(Level l1, Level l2) {
						// findLevel and nextLevel rely on this ascending order.
						return l1.minQuantity - l2.minQuantity;
					}
				});
			}
			levels = byResource;
		}
		return levels;
	}

	/**
	 * Returns the last level whose threshold the count reaches: thresholds 0, 100 and 250 with a
	 * count of 120 give the 100 level. A count below all thresholds, or no count, gives null. Only
	 * called for resources that are keys of getLevels.
	 */
	private static Level findLevel(Resource resource) {
		Level current = null;
		Integer count = resources.get(resource);
		for (Level level : getLevels().get(resource)) {
			if (count != null && level.minQuantity <= count) {
				current = level;
			}
		}
		return current;
	}

	private static Level nextLevel(Resource resource) {
		Level current = currentLevelMap.get(resource);
		List<Level> resourceLevels = getLevels().get(resource);
		if (resourceLevels == null) {
			return null;
		}
		// No current level means the first one is next; at the last level the index runs past the
		// end and null is returned.
		int index = current == null ? 0 : resourceLevels.indexOf(current) + 1;
		return index < resourceLevels.size() ? resourceLevels.get(index) : null;
	}

	public static int getLevel(Resource resource) {
		Level level = currentLevelMap.get(resource);
		return level == null ? 1 : level.level;
	}

	public static int currentLevelQuantity(Resource resource) {
		Level level = currentLevelMap.get(resource);
		return level == null ? 0 : level.minQuantity;
	}

	/**
	 * At the last level this is the current threshold.
	 */
	public static int nextLevelQuantity(Resource resource) {
		Level next = nextLevel(resource);
		// With the last threshold at 250 and no higher level, this returns 250.
		return next == null ? currentLevelQuantity(resource) : next.minQuantity;
	}

	/**
	 * The aura level to reach next, or null at the last one.
	 */
	public static Level getLevelUnLock() {
		return nextLevel(Resource.AURA);
	}

	public static String showAuraNextLevelInfo() {
		Level next = getLevelUnLock();
		if (next == null) {
			return "You have reached the highest aura level!";
		}
		// With the next level at 300 and 220 aura, the text asks for 80 more.
		int missing = next.minQuantity - getResourceCount(Resource.AURA);
		return "Collect " + missing + " more aura to reach aura level " + next.level + "!";
	}

	public static String energyProgressInfoText() {
		DbResource energy = AssetHelper.getDbResource(Resource.ENERGY.getAbsoluteName());
		UserResourceIncrement increment = UserResourceIncrement.getURIO(Resource.ENERGY);
		// At or above the maximum, no countdown is shown.
		if (getResourceCount(Resource.ENERGY) >= energy.maxQuantity) {
			return "Your energy is full!";
		}
		long now = Utility.getCurrentEpochTimeMillisOnServer();
		// A last increment at 1,000,000 ms, an interval of 300,000 ms and now at 1,120,000 ms
		// leave 180 s, shown as 3:00. An overdue increment is clamped to 0:00.
		long seconds = Math.max(0L, (increment.lastIncrementTime + increment.timeInterval - now) / 1000L);
		return String.format("+%d energy in %d:%02d", increment.quantity, seconds / 60, seconds % 60);
	}

	// ---- collectables ----

	public static int getCollectableCount(String collectableId) {
		Integer count = collectables.get(collectableId);
		return count == null ? 0 : count;
	}

	public static void addCollectableCount(Collectable collectable, int count) {
		addCollectableCount(collectable, count, null);
	}

	/**
	 * The resources the collectables cost (or came with) are the caller's to apply; the server is
	 * told of both.
	 */
	public static void addCollectableCount(Collectable collectable, int count, Map<Resource, Integer> resourcesDifference) {
		// The local count changes first, then the server is told; a negative count lowers the
		// local count.
		collectables.put(collectable.id, getCollectableCount(collectable.id) + count);
		ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable, count, resourcesDifference, true);
	}

	public static void addMiniGameCollectableCount(Collectable collectable, int count, Map<Resource, Integer> resourcesDifference) {
		addCollectableCount(collectable, count, resourcesDifference);
	}

	public static void reduceCollectableCount(Collectable collectable, int count) throws NegativeCountException {
		int current = getCollectableCount(collectable.id);
		// Having 2 and taking 3 throws and leaves the count at 2. Unlike adding, this only changes
		// the local count.
		if (current < count) {
			throw new NegativeCountException("Cannot take " + count + " " + collectable.id + ", the player has " + current);
		}
		collectables.put(collectable.id, current - count);
	}

	// ---- minigame ----

	public static boolean checkMinigameHighscore(int level, int score) {
		// Strictly greater: equalling the highscore does not make a new one.
		return score > UserMinigameLevel.getLevelHighscore(level);
	}

	public static void updateMinigameHighScore(int level, int score) {
		// Every entry for that level is updated; a level without an entry changes nothing, and the
		// new score is not compared with the old one.
		for (UserMinigameLevel uml : userMinigameLevels) {
			if (uml.level == level) {
				uml.levelHighscore = score;
			}
		}
	}

	// ---- expansions ----

	public static int getExpansionCount(String key) {
		Integer count = expansionCounts.get(key);
		return count == null ? 0 : count;
	}

	public static void incrementExpCount(String key) {
		// An absent key counts as 0, so the first call stores 1.
		expansionCounts.put(key, getExpansionCount(key) + 1);
	}

	// ---- preferences ----

	public static String getPreference(String key) {
		return getPreference(key, null);
	}

	public static String getPreference(String key, String defaultValue) {
		return userPreferences.getString(key, defaultValue);
	}

	public static boolean getBooleanPreference(String key) {
		return getBooleanPreference(key, false);
	}

	public static boolean getBooleanPreference(String key, boolean defaultValue) {
		String value = getPreference(key, null);
		// Any stored value other than "true", in any letter case, reads as false; only an absent
		// value gives the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public static void setPreference(String key, String value) {
		userPreferences.put(key, value);
	}

	public static void setPreference(String key, boolean value) {
		setPreference(key, String.valueOf(value));
	}

	/**
	 * The install referrer's values (utm_source, utm_campaign...).
	 */
	public static String getReferrerPreference(String key) {
		return getPreference(key, null);
	}

	public static String getUserId() {
		return getPreference(USER_ID_KEY, "");
	}

	public static Set<String> getSeenQuests() {
		if (seenQuests == null) {
			seenQuests = new HashSet<String>();
			String value = getPreference(SEEN_QUESTS_KEY, "");
			// An empty preference splits into one empty string, which the length check drops;
			// "a,,b" gives a and b.
			for (String questId : value.split(",")) {
				if (questId.length() > 0) {
					seenQuests.add(questId);
				}
			}
		}
		return seenQuests;
	}

	public static void setSeenQuests(Set<String> quests) {
		// Replaces the cached set only; the preference changes on updateSeenQuestPreference.
		seenQuests = quests;
	}

	public static void updateSeenQuestPreference() {
		StringBuilder value = new StringBuilder();
		for (String questId : getSeenQuests()) {
			// Joins the ids with commas in the set's iteration order, e.g. a and b become "a,b".
			value.append(value.length() > 0 ? "," : "").append(questId);
		}
		setPreference(SEEN_QUESTS_KEY, value.toString());
	}

	// ---- notification settings (game parameters) ----

	private static int getIntParameter(String name, int defaultValue) {
		GameParameter parameter = AssetHelper.getGameParameter(name);
		// The value is trimmed, then parsed; text that is not a number makes Integer.parseInt
		// throw NumberFormatException.
		return parameter == null ? defaultValue : Integer.parseInt(parameter.value.trim());
	}

	/**
	 * Seconds after the game closes before a notification may show.
	 */
	public static int getNotificationsMinTime() {
		return getIntParameter("notifications_min_time", 0);
	}

	/**
	 * Seconds between two notifications.
	 */
	public static int getNotificationsThrottleTime() {
		return getIntParameter("notifications_throttle_time", 3600);
	}

	/**
	 * Notifications a day.
	 */
	public static int getNotificationsVolume() {
		return getIntParameter("notifications_volume", 3);
	}

	public static int getGameReminderNotificationMaxCount() {
		return getIntParameter("game_reminder_notification_max_count", 3);
	}

	/**
	 * Activities shorter than this (seconds) get no notification.
	 */
	public static int getMinTimeDurationForNotificaton() {
		return getIntParameter("min_time_duration_for_notification", 300);
	}

	public static void disposeOnFinish() {
		// With the wrapper and the level table null again, the next initialize runs the start-up
		// steps and the next level lookup reloads the thresholds.
		userDataWrapper = null;
		userMinigameLevels = new ArrayList<UserMinigameLevel>();
		currentLevelMap.clear();
		resources = new HashMap<Resource, Integer>();
		collectables = new HashMap<String, Integer>();
		expansionCounts = new HashMap<String, Integer>();
		pendingBonus = new HashMap<Resource, Integer>();
		levels = null;
		seenQuests = null;
	}
}
