/*
 * Keeps two fixed lists of ORMLite entity classes, the market tables and the player's own tables,
 * and runs TableUtils over them. createSchema builds every table in both lists and then has the
 * match3 helper add its own tables. updateSchema touches only the market list, so rows in the
 * player tables survive a rebuild. getDbClasses hands that same market list to the loader that
 * writes market rows, so the schema and the loader always agree on which tables exist.
 */
package com.draviria.jewelmountain.db.support;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.FeaturedAsset;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestDialog;
import com.draviria.jewelmountain.db.quests.QuestReward;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.notifications.AssetActivityNotification;
import com.draviria.jewelmountain.notifications.AssetStateNotification;
import com.draviria.jewelmountain.notifications.CategoryActivityNotification;
import com.draviria.jewelmountain.notifications.CategoryStateNotification;
import com.draviria.jewelmountain.notifications.GameReminderNotification;
import com.draviria.match3.db.Chapter;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Schema of the town's tables. Both games share one database, so createSchema also creates the
 * match3 tables; updateSchema rebuilds the market tables only and keeps the player's own rows.
 */
public class GenericDbHelper {

	/**
	 * Tables are created and rebuilt in this order. Adding a class here both puts its table in the
	 * schema and makes it a target for market rows, because getDbClasses returns this very list.
	 */
	private static final List<Class> dbClasses = Arrays.<Class>asList(DbResource.class, Activity.class, Asset.class,
			AssetCategory.class, AssetCost.class, AssetState.class, AssetStateCollectable.class, Collectable.class,
			ExchangePlan.class, FeaturedAsset.class, GameParameter.class, Level.class, MarketVersion.class, Plan.class,
			PlanItem.class, MinigameLevel.class, Chapter.class, Quest.class, QuestTask.class, QuestDialog.class,
			QuestReward.class, GuidedTask.class, CategoryActivityNotification.class, AssetActivityNotification.class,
			AssetStateNotification.class, CategoryStateNotification.class, GameReminderNotification.class);

	/**
	 * Created only by createSchema and never dropped by updateSchema, so preferences, pending
	 * downloads and purchase records outlive a market rebuild.
	 */
	private static final List<Class> userDataClasses = Arrays.<Class>asList(PersistentUserPreference.class,
			PendingDownload.class, PlanPurchaseTransaction.class);

	/**
	 * The market tables, which the market data fills.
	 */
	public static List<Class> getDbClasses() {
		// Returns the shared list itself, not a copy; Arrays.asList makes it fixed-size, so add or
		// remove throws, but set would change it for every caller.
		return dbClasses;
	}

	/**
	 * Uses createTable rather than createTableIfNotExists, so it expects a database that has none
	 * of these tables yet.
	 */
	public static void createSchema(ConnectionSource connectionSource) throws SQLException {
		for (Class clazz : dbClasses) {
			TableUtils.createTable(connectionSource, clazz);
		}
		for (Class clazz : userDataClasses) {
			TableUtils.createTable(connectionSource, clazz);
		}
		// The match3 tables are created last, after the town's market and user tables.
		com.draviria.match3.db.GenericDbHelper.createSchema(connectionSource);
	}

	/**
	 * Drops and recreates the market tables, leaving them empty.
	 */
	public static void updateSchema(ConnectionSource connectionSource) throws SQLException {
		for (Class clazz : dbClasses) {
			// ignoreErrors is true, so a table that is missing does not abort the loop; each table
			// is dropped and recreated before the next one.
			TableUtils.dropTable(connectionSource, clazz, true);
			TableUtils.createTable(connectionSource, clazz);
		}
	}

	public static <T> void clearTable(ConnectionSource connectionSource, Class<T> clazz) throws SQLException {
		// Deletes every row but keeps the table and its schema.
		TableUtils.clearTable(connectionSource, clazz);
	}
}
