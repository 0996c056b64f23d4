package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.List;

/**
 * A bundle of resources sold through the store under productIdentificationNumber. Plans of one
 * offer share a name, such as "exclusive_gold".
 */
@DatabaseTable(tableName = "plans")
public class Plan extends BaseDaoEnabled<Plan, String> {

	@DatabaseField(id = true, columnName = "plan_id")
	public String id;

	@DatabaseField
	public String name;

	/**
	 * Price in dollars.
	 */
	@DatabaseField
	public double cost;

	@DatabaseField(columnName = "product_identification_number")
	public String productIdentificationNumber;

	private List<PlanItem> planItems;

	public Plan() {
	}

	public List<PlanItem> getPlanItems() {
		if (planItems == null) {
			planItems = AssetHelper.findByColumn(PlanItem.class, "plan_id", id);
		}
		return planItems;
	}
}
