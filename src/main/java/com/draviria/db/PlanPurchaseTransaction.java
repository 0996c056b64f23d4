package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * A store purchase, kept until the game server has confirmed it. id is the store's order id.
 */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {
	public static final String PROCESSED_COLUMN = "processed";

	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public String productId;
	@DatabaseField
	public String developerPayload;
	@DatabaseField(columnName = PROCESSED_COLUMN)
	public boolean processed;

	private static Dao<PlanPurchaseTransaction, String> transactionDao;

	public PlanPurchaseTransaction() {
	}

	/**
	 * Must run before the static methods below.
	 */
	public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> dao) {
		transactionDao = dao;
	}

	/**
	 * Records a purchase the server has not confirmed yet.
	 */
	public static void addTransaction(String orderId, String productId, String developerPayload) throws SQLException {
		PlanPurchaseTransaction transaction = new PlanPurchaseTransaction();
		transaction.id = orderId;
		transaction.productId = productId;
		transaction.developerPayload = developerPayload;
		transactionDao.createOrUpdate(transaction);
	}

	/**
	 * Marks the purchase with this order id as confirmed by the server.
	 */
	public static void markProcessed(String orderId) throws SQLException {
		PlanPurchaseTransaction transaction = transactionDao.queryForId(orderId);
		if (transaction != null) {
			transaction.processed = true;
			transaction.update();
		}
	}
}
