/*
 * Reads game data through ORMLite. Every query gets its DAO from DaoManager on one static
 * connection source, so setConnectionSource must run before any lookup. Lists pass through
 * DbObjectCache.share and single rows through DbObjectCache.getInstance. A failed query prints its
 * stack trace and returns an empty list or null instead of throwing. On top of these helpers sit
 * typed lookups for town, notification and minigame rows, and game parameters parsed from their
 * stored strings.
 */
package com.draviria.jewelmountain.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.FeaturedAsset;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.notifications.AssetActivityNotification;
import com.draviria.jewelmountain.notifications.AssetStateNotification;
import com.draviria.jewelmountain.notifications.CategoryActivityNotification;
import com.draviria.jewelmountain.notifications.CategoryStateNotification;
import com.draviria.jewelmountain.notifications.GameReminderNotification;
import com.draviria.match3.db.Chapter;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgGrid;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.db.MgTile;
import com.draviria.match3.db.PowerupParam;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Queries of the game database. Rows read by id are shared through DbObjectCache, so every caller
 * gets the same instance of a row until clearDaoObjectCache.
 */
public class AssetHelper {

	/**
	 * Null until setConnectionSource; getDao(Class) hands it to DaoManager as it is.
	 */
	private static ConnectionSource connectionSource;
	/**
	 * Shared by every call of getRandomGameReminderNotification.
	 */
	private static final Random random = new Random();

	public static void setConnectionSource(ConnectionSource _connectionSource) {
		connectionSource = _connectionSource;
	}

	public static ConnectionSource getConnectionSource() {
		return connectionSource;
	}

	/**
	 * DaoManager.createDao keeps the DAOs it builds in its own cache, so repeated calls give the
	 * same DAO until clearDaoObjectCache.
	 */
	public static <T, ID> Dao<T, ID> getDao(ConnectionSource source, Class<T> clazz) throws SQLException {
		return DaoManager.createDao(source, clazz);
	}

	/**
	 * Every query helper here reaches the database through this, using the static source.
	 */
	public static <T, ID> Dao<T, ID> getDao(Class<T> clazz) throws SQLException {
		return getDao(connectionSource, clazz);
	}

	/**
	 * Quest and GuidedTask keep their own maps of rows, which this leaves alone; their
	 * disposeOnFinish methods reset those.
	 */
	public static void clearDaoObjectCache() {
		DaoManager.clearCache();
		DbObjectCache.clear();
	}

	public static <T> T getInstance(Class<T> clazz, Object id) {
		return DbObjectCache.getInstance(clazz, id);
	}

	/**
	 * On SQLException a new empty list comes back, so a caller cannot tell a failed query from an
	 * empty table.
	 */
	public static <T> List<T> findAll(Class<T> clazz) {
		try {
			return DbObjectCache.share(clazz, AssetHelper.<T, Object>getDao(clazz).queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/**
	 * The value is wrapped in a SelectArg, so it is bound as a query argument rather than written
	 * into the SQL text.
	 */
	public static <T> List<T> findByColumn(Class<T> clazz, String column, Object value) {
		try {
			return DbObjectCache.share(clazz, AssetHelper.<T, Object>getDao(clazz).queryBuilder().where().eq(column, new SelectArg(value)).query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/**
	 * Ascending by orderColumn; a null column skips the where clause and returns every row, as
	 * getAllAssetCategories and getAllChapters use it.
	 */
	private static <T> List<T> findOrdered(Class<T> clazz, String orderColumn, String column, Object value) {
		try {
			QueryBuilder<T, Object> builder = AssetHelper.<T, Object>getDao(clazz).queryBuilder().orderBy(orderColumn, true);
			if (column != null) {
				builder.where().eq(column, new SelectArg(value));
			}
			return DbObjectCache.share(clazz, builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/**
	 * Null for an empty list, so the notification lookups return null when no row matches.
	 */
	private static <T> T first(List<T> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	// ---- town data

	public static Asset getAsset(String id) {
		return getInstance(Asset.class, id);
	}

	public static Activity getActivity(String id) {
		return getInstance(Activity.class, id);
	}

	public static AssetState getAssetState(String id) {
		return getInstance(AssetState.class, id);
	}

	public static AssetCategory getAssetCategory(String id) {
		return getInstance(AssetCategory.class, id);
	}

	/**
	 * A new list each call, so the caller may remove from it.
	 */
	public static List<AssetCategory> getAllAssetCategories() {
		return findOrdered(AssetCategory.class, "display_order", null, null);
	}

	public static List<Asset> getAssetsForCategory(String categoryId) {
		return findOrdered(Asset.class, "min_level", "asset_category_id", categoryId);
	}

	/**
	 * Assets of the category whose level lies between startLevel and endLevel, both included.
	 */
	public static List<Asset> getCategoryAssets(String categoryId, int startLevel, int endLevel) {
		try {
			// Category and both bounds are bound as SelectArgs, and the rows keep the ascending
			// min_level order of getAssetsForCategory.
			QueryBuilder<Asset, String> builder = AssetHelper.<Asset, String>getDao(Asset.class).queryBuilder().orderBy("min_level", true);
			builder.where().eq("asset_category_id", new SelectArg(categoryId)).and()
					.between("min_level", new SelectArg(startLevel), new SelectArg(endLevel));
			return DbObjectCache.share(Asset.class, builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<Asset>();
		}
	}

	/**
	 * Keeps the order of featuredAssets and drops ids whose lookup gives null; the level test is
	 * inclusive, so startLevel 5 and endLevel 8 keep minLevel 5 and 8.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int startLevel, int endLevel) {
		List<Asset> assets = new ArrayList<Asset>();
		for (FeaturedAsset featuredAsset : featuredAssets) {
			Asset asset = getAsset(featuredAsset.assetId);
			if (asset != null && asset.minLevel >= startLevel && asset.minLevel <= endLevel) {
				assets.add(asset);
			}
		}
		return assets;
	}

	public static Collectable getCollectableById(String id) {
		return getInstance(Collectable.class, id);
	}

	public static List<Collectable> getAllCollectable() {
		return findAll(Collectable.class);
	}

	public static DbResource getDbResource(String id) {
		return getInstance(DbResource.class, id);
	}

	public static DbResource getResource(String id) {
		return getDbResource(id);
	}

	/**
	 * Exchange plans selling the resource, smallest first, or null when there are none.
	 */
	public static List<ExchangePlan> getExchangePlansbyBaseResourceID(String baseResourceId) {
		// An empty result becomes null, so callers test for null, not for an empty list.
		List<ExchangePlan> plans = findOrdered(ExchangePlan.class, "quantity", "base_resource_id", baseResourceId);
		return plans.isEmpty() ? null : plans;
	}

	/**
	 * Plans of the offer, cheapest first, or null when there are none.
	 */
	public static List<Plan> getPlansWithName(String planName) {
		List<Plan> plans = findOrdered(Plan.class, "cost", "name", planName);
		return plans.isEmpty() ? null : plans;
	}

	/**
	 * Takes the first of the cost-ordered list, hence the cheapest; null when the name has no
	 * plans.
	 */
	public static Plan getMinimumBundle(String planName) {
		List<Plan> plans = getPlansWithName(planName);
		return plans == null ? null : plans.get(0);
	}

	/**
	 * Prints the error and returns null if the DAO cannot be made.
	 */
	public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
		try {
			return getDao(PlanPurchaseTransaction.class);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		return findByColumn(PlanPurchaseTransaction.class, PlanPurchaseTransaction.PROCESSED_COLUMN, false);
	}

	public static Quest getQuest(String id) {
		return getInstance(Quest.class, id);
	}

	// ---- notifications

	public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {
		try {
			QueryBuilder<AssetActivityNotification, Object> builder = AssetHelper.<AssetActivityNotification, Object>getDao(AssetActivityNotification.class).queryBuilder();
			// Both ids must match; queryForFirst gives the first such row or null, and the row is
			// not passed through DbObjectCache.
			builder.where().eq("asset_id", new SelectArg(assetId)).and().eq("activity_id", new SelectArg(activityId));
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The category and activity of the row come back filled in, as its notify needs their names.
	 */
	public static CategoryActivityNotification getCategoryActivityNotification(String categoryId, String activityId) {
		try {
			QueryBuilder<CategoryActivityNotification, Integer> builder = AssetHelper.<CategoryActivityNotification, Integer>getDao(CategoryActivityNotification.class).queryBuilder();
			builder.where().eq("asset_category_id", new SelectArg(categoryId)).and().eq("activity_id", new SelectArg(activityId));
			CategoryActivityNotification notification = builder.queryForFirst();
			if (notification != null) {
				// Both links are taken from the shared rows by id, replacing what the query put in
				// those foreign fields.
				notification.assetCategory = getAssetCategory(categoryId);
				notification.activity = getActivity(activityId);
			}
			return notification;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static AssetStateNotification getAssetStateNotification(String assetStateId) {
		// First row for the state id, taken from the shared list; null when there is none.
		return first(findByColumn(AssetStateNotification.class, "asset_state_id", assetStateId));
	}

	public static CategoryStateNotification getCategoryStateNotification(String categoryId, String stateName) {
		try {
			QueryBuilder<CategoryStateNotification, Object> builder = AssetHelper.<CategoryStateNotification, Object>getDao(CategoryStateNotification.class).queryBuilder();
			// Matches a state name within the category, unlike getAssetStateNotification, which
			// matches a state id.
			builder.where().eq("asset_category_id", new SelectArg(categoryId)).and().eq("state_name", new SelectArg(stateName));
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<GameReminderNotification> getGameReminderNotifications() {
		List<GameReminderNotification> reminders = findAll(GameReminderNotification.class);
		// The ids are strings compared as integers, so "10" sorts after "9" where string order
		// would put it first; an id that is not a number throws NumberFormatException.
		Collections.sort(reminders, new Comparator<GameReminderNotification>() {
			@Override
			public int compare(GameReminderNotification first, GameReminderNotification second) {
				return Integer.valueOf(first.id).compareTo(Integer.valueOf(second.id));
			}
		});
		return reminders;
	}

	/**
	 * The reminder with the lowest id.
	 */
	public static GameReminderNotification getFirstGameReminderNotificationAlarm() {
		return first(getGameReminderNotifications());
	}

	/**
	 * The reminder following the given id, or null after the last one.
	 */
	public static GameReminderNotification getNextGameReminderNotificationAlarm(int id) {
		// Walks the reminders in ascending id order and returns the first id above the given one,
		// so gaps are skipped: with ids 1, 3 and 7, after 3 it returns 7, and after 7 null.
		for (GameReminderNotification reminder : getGameReminderNotifications()) {
			if (Integer.parseInt(reminder.id) > id) {
				return reminder;
			}
		}
		return null;
	}

	/**
	 * Any reminder but the previous one, unless it is the only one.
	 */
	public static GameReminderNotification getRandomGameReminderNotification(int prevNotificationId) {
		List<GameReminderNotification> reminders = getGameReminderNotifications();
		if (reminders.size() > 1) {
			// Iterates a copy so that removing from reminders does not break the loop; every
			// reminder with that id is removed.
			for (GameReminderNotification reminder : new ArrayList<GameReminderNotification>(reminders)) {
				if (Integer.parseInt(reminder.id) == prevNotificationId) {
					reminders.remove(reminder);
				}
			}
		}
		// Null only when there are no reminders; with ids 1, 2 and 3 and previous 2, it picks 1 or
		// 3 with equal chance.
		return reminders.isEmpty() ? null : reminders.get(random.nextInt(reminders.size()));
	}

	// ---- minigame data

	public static List<Chapter> getAllChapters() {
		return findOrdered(Chapter.class, "display_order", null, null);
	}

	public static List<MinigameLevel> findAllMinigameLevels() {
		List<MinigameLevel> levels = findOrdered(MinigameLevel.class, "level", null, null);
		// Swaps each level's quest for the shared Quest row, the same way getMinigameLevelObject
		// does.
		for (MinigameLevel level : levels) {
			resolveQuest(level);
		}
		return levels;
	}

	/**
	 * Null past the last level.
	 */
	public static MinigameLevel getMinigameLevelObject(int level) {
		return resolveQuest(getInstance(MinigameLevel.class, level));
	}

	/**
	 * The quest column gives a Quest holding only its id; it is swapped for the shared row.
	 */
	private static MinigameLevel resolveQuest(MinigameLevel level) {
		// A null level, or one with no quest, passes through unchanged.
		if (level != null && level.quest != null) {
			level.quest = getQuest(level.quest.id);
		}
		return level;
	}

	public static MgLevel getMgLevel(int id) {
		return getInstance(MgLevel.class, id);
	}

	public static MgTile getMgTile(String id) {
		return getInstance(MgTile.class, id);
	}

	public static Jewel getJewel(String name) {
		return getInstance(Jewel.class, name);
	}

	public static int getPowerupParam(String name) {
		return getInstance(PowerupParam.class, name).value;
	}

	public static List<MgGrid> getMgGridsForLevel(String mgGridIds) {
		// No mastery filter, so the grids found are returned, and an empty result stays an empty
		// list.
		return getMgGridsForLevel(mgGridIds, null);
	}

	/**
	 * Grids among the comma separated ids; with a mastery, only that mastery's grids, or null when
	 * there are none.
	 */
	public static List<MgGrid> getMgGridsForLevel(String mgGridIds, String mastery) {
		List<SelectArg> ids = new ArrayList<SelectArg>();
		// Each id is trimmed and parsed, so "3, 5,7" gives 3, 5 and 7; a part that is not a number
		// throws NumberFormatException before any query runs.
		for (String id : mgGridIds.split(",")) {
			ids.add(new SelectArg(Integer.valueOf(id.trim())));
		}
		try {
			QueryBuilder<MgGrid, Integer> builder = AssetHelper.<MgGrid, Integer>getDao(MgGrid.class).queryBuilder();
			// in matches any of the listed ids; ids with no grid are simply absent from the
			// result.
			Where<MgGrid, Integer> where = builder.where().in("mg_grid_id", ids.toArray());
			if (mastery != null) {
				where.and().eq("mastery", new SelectArg(mastery));
			}
			List<MgGrid> grids = DbObjectCache.share(MgGrid.class, builder.query());
			// Only a mastery query turns an empty result into null; a failed query returns null in
			// either case.
			return mastery != null && grids.isEmpty() ? null : grids;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---- game parameters

	public static GameParameter getGameParameter(String name) {
		return getInstance(GameParameter.class, name);
	}

	private static String getParameterValue(String name) {
		// Every parameter getter below parses this string: a malformed number throws
		// NumberFormatException, while Boolean.parseBoolean gives false for anything but "true" in
		// any letter case.
		return getGameParameter(name).value;
	}

	/**
	 * Each getter reads and parses its parameter again on every call; nothing here keeps the
	 * parsed value.
	 */
	public static int getResumeSessionThreshold() {
		return Integer.parseInt(getParameterValue("resume_session_threshold"));
	}

	public static int getEnergyUpdateQuantity() {
		return Integer.parseInt(getParameterValue("energy_update_quantity"));
	}

	/**
	 * Milliseconds between two energy increments.
	 */
	public static Long getEnergyUpdateTimeInterval() {
		return Long.valueOf(getParameterValue("energy_update_time_interval"));
	}

	public static String getEnergyNotificationString() {
		return getParameterValue("energy_notification_string");
	}

	/**
	 * Units of the resource one dollar buys.
	 */
	public static float getDollarToResourceConversionRate(DbResource.Resource resource) {
		// The parameter name is built from the resource's absolute name, so each resource needs
		// its own dollar_to_NAME_conversion_rate row.
		return Float.parseFloat(getParameterValue("dollar_to_" + resource.getAbsoluteName() + "_conversion_rate"));
	}

	public static int getRatePopupStartLevel() {
		return Integer.parseInt(getParameterValue("rate_popup_start_level"));
	}

	public static int getRatePopupRecurringLevel() {
		return Integer.parseInt(getParameterValue("rate_popup_recurring_level"));
	}

	public static int getTapjoyPpaLevel() {
		return Integer.parseInt(getParameterValue("tapjoy_ppa_level"));
	}

	public static int getTimerMinXpLevel() {
		return Integer.parseInt(getParameterValue("timer_min_xp_level"));
	}

	public static float getSilverRewardMultiplier() {
		return Float.parseFloat(getParameterValue("silver_reward_multiplier"));
	}

	public static boolean useTiles() {
		return Boolean.parseBoolean(getParameterValue("use_tiles"));
	}

	public static String getKiwiPromotionThrottleParams() {
		return getParameterValue("kiwi_promotion_throttle_params");
	}

	public static boolean getKiwiPromotionEnabled() {
		return Boolean.parseBoolean(getParameterValue("kiwi_promotion_enabled"));
	}

	public static boolean getKiwiPromotionLogsEnabled() {
		return Boolean.parseBoolean(getParameterValue("kiwi_promotion_logs_enabled"));
	}

	public static boolean getKiwiPromotionSendActiveLogsEnabled() {
		return Boolean.parseBoolean(getParameterValue("kiwi_promotion_send_active_logs_enabled"));
	}

	public static int getKiwiPromotionTimeLimitForLogs() {
		return Integer.parseInt(getParameterValue("kiwi_promotion_time_limit_for_logs"));
	}

	public static int getKiwiPromotionAdsDisplayTime() {
		return Integer.parseInt(getParameterValue("kiwi_promotion_ads_display_time"));
	}
}
