package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity a quest task waits for (type, target, action). When it is guided, it is also a
 * tutorial step: on activation it hands itself to the guided task group, which points the player
 * at the widgets and shows its descriptions.
 */
@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, String> {

	/**
	 * Separates the entries of the description column; for minigame steps entry 0 is
	 * "name##levelId[##i##j]".
	 */
	public static final String DESCRIPTION_SEPARATOR = "\\|";

	private static Map<String, GuidedTask> guidedTasks;

	@DatabaseField(id = true, columnName = "guided_task_id")
	public String id;

	@DatabaseField(columnName = "activity_task_type")
	ActivityTaskType activityTaskType;

	/**
	 * An asset or category id, a widget name ("name" or "name:suffix") or GameEventTask.TARGET.
	 */
	@DatabaseField
	String target;

	/**
	 * A WidgetActivity name, a game event name or an asset state name.
	 */
	@DatabaseField
	String action;

	@DatabaseField
	String description;

	@DatabaseField(columnName = "is_guided")
	public boolean isGuided;

	@DatabaseField(columnName = "is_forced")
	public boolean isForced;

	@DatabaseField(columnName = "is_focused")
	public boolean isFocused;

	@DatabaseField(columnName = "is_directed")
	public boolean isDirected;

	private Object targetObject;
	private int pendingQuantity;

	public GuidedTask() {
	}

	static Map<String, GuidedTask> getGuidedTasks() {
		if (guidedTasks == null) {
			guidedTasks = new HashMap<String, GuidedTask>();
			for (GuidedTask task : AssetHelper.findAll(GuidedTask.class)) {
				guidedTasks.put(task.id, task);
			}
		}
		return guidedTasks;
	}

	public ActivityTaskType getActivityTaskType() {
		return activityTaskType;
	}

	public GuidedTask getActivityTask() {
		return this;
	}

	public Object getTarget() {
		if (activityTaskType == ActivityTaskType.WIDGET_ACTIVITY) {
			return WidgetId.getValue(target);
		}
		if (targetObject == null) {
			switch (activityTaskType) {
			case ASSET_STATE:
			case SPEED_UP:
				targetObject = AssetHelper.getAsset(target);
				break;
			case CATEGORY_STATE:
				targetObject = AssetHelper.getAssetCategory(target);
				break;
			default:
				targetObject = GameEventTask.TARGET;
				break;
			}
		}
		return targetObject;
	}

	public Object getAction() {
		return activityTaskType == ActivityTaskType.WIDGET_ACTIVITY ? WidgetActivity.valueOf(action.toUpperCase()) : action;
	}

	public String[] getDescriptionList() {
		return description == null ? new String[0] : description.split(DESCRIPTION_SEPARATOR);
	}

	/**
	 * A widget target given without suffix matches that widget whatever its suffix.
	 */
	boolean matches(ActivityTaskType type, Object eventTarget, Object eventAction) {
		if (type != activityTaskType || !String.valueOf(eventAction).equalsIgnoreCase(action)) {
			return false;
		}
		String key;
		if (eventTarget instanceof WidgetId) {
			key = target.contains(WidgetId.SEPERATOR) ? ((WidgetId) eventTarget).getName() : ((WidgetId) eventTarget).getNameWithoutSuffix();
		} else if (eventTarget instanceof Asset) {
			key = ((Asset) eventTarget).id;
		} else if (eventTarget instanceof AssetCategory) {
			key = ((AssetCategory) eventTarget).id;
		} else {
			key = String.valueOf(eventTarget);
		}
		return target == null || target.equalsIgnoreCase(key);
	}

	void activate(int quantity) {
		pendingQuantity = quantity;
		activateNextTask();
	}

	public void addToPendingTasks(int quantity) {
		pendingQuantity += quantity;
	}

	/**
	 * Hands the pending quantity to the guided task group, which turns it into tutorial tasks.
	 */
	public void activateNextTask() {
		if (isGuided && pendingQuantity > 0 && KiwiGame.uiStage != null) {
			int quantity = pendingQuantity;
			pendingQuantity = 0;
			KiwiGame.uiStage.guidedTaskGroup.addTask(this, quantity);
		}
	}

	public void onFinish(int quantity) {
		if (isGuided && KiwiGame.uiStage != null) {
			KiwiGame.uiStage.guidedTaskGroup.onFinish(this, quantity);
		}
	}

	public static void disposeOnFinish() {
		guidedTasks = null;
	}
}
