package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.quest.QuestUI;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A quest definition, and the quest system: the rows are loaded once, and one instance per quest
 * keeps the player's progress. A quest without parent starts at once; the others start when their
 * parent is completed and its completion popup is closed.
 */
@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

	public static List<Quest> activeQuests = new ArrayList<Quest>();
	/**
	 * Completed quests waiting to pay out; completing one may complete the next while the list is
	 * being walked.
	 */
	public static List<Quest> pendingCompletionQuests = new CopyOnWriteArrayList<Quest>();
	/**
	 * Completed quests whose outro waits; the value is the time (ms) the quest was completed.
	 */
	public static Map<Quest, Long> pendingOutroQuests = new ConcurrentHashMap<Quest, Long>();

	public static Comparator<Quest> questComparator = new Comparator<Quest>() {
		@Override
		public int compare(Quest q1, Quest q2) {
			return q1.priority != q2.priority ? q1.priority - q2.priority : q1.id.compareTo(q2.id);
		}
	};

	private static Map<String, Quest> quests;

	@DatabaseField(id = true, columnName = "quest_id")
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName = "parent_quest_id")
	public String parentQuestId;

	@DatabaseField
	public String announcer;

	@DatabaseField(columnName = "outro_announcer")
	public String outroAnnouncer;

	@DatabaseField
	public boolean visible;

	@DatabaseField
	public int priority;

	public List<QuestDialog> questDialogs = new ArrayList<QuestDialog>();
	/**
	 * Hints for the quest's HUD icon: its arrow shows, and it takes touches.
	 */
	public boolean arrowActive = true;
	public boolean iconActive = true;

	private List<QuestTask> questTasks = new ArrayList<QuestTask>();
	private List<QuestReward> rewards = new ArrayList<QuestReward>();
	private QuestStatus status = QuestStatus.INACTIVE;
	private QuestUI questUI;

	public Quest() {
	}

	/**
	 * The rows come through AssetHelper's object cache, so AssetHelper.getQuest gives the same
	 * instances.
	 */
	private static Map<String, Quest> getQuests() {
		if (quests == null) {
			Map<String, Quest> all = new LinkedHashMap<String, Quest>();
			for (Quest quest : AssetHelper.findAll(Quest.class)) {
				quest.questTasks.clear();
				quest.rewards.clear();
				quest.questDialogs.clear();
				all.put(quest.id, quest);
			}
			Map<String, GuidedTask> tasks = GuidedTask.getGuidedTasks();
			for (QuestTask questTask : AssetHelper.findAll(QuestTask.class)) {
				questTask.quest = all.get(questTask.quest.id);
				questTask.activityTask = questTask.activityTask == null ? null : tasks.get(questTask.activityTask.id);
				questTask.quest.questTasks.add(questTask);
			}
			for (QuestReward reward : AssetHelper.findAll(QuestReward.class)) {
				all.get(reward.quest.id).rewards.add(reward);
			}
			for (QuestDialog dialog : AssetHelper.findAll(QuestDialog.class)) {
				all.get(dialog.quest.id).questDialogs.add(dialog);
			}
			quests = all;
		}
		return quests;
	}

	public static Quest findById(String id) {
		return getQuests().get(id);
	}

	public static Quest getActiveQuest(String id) {
		for (Quest quest : activeQuests) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	public static Quest getPendingOutroQuest(String id) {
		for (Quest quest : pendingOutroQuests.keySet()) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	public static void activateInitialQuests() {
		for (Quest quest : getQuests().values()) {
			if (quest.parentQuestId == null && quest.status == QuestStatus.INACTIVE) {
				quest.activate();
			}
		}
	}

	/**
	 * Restores the player's quests as the server keeps them: the completed ones, and the task
	 * progress (quest task id to quantity) of the active ones. Quests that follow completed ones,
	 * and the initial quests, start if they have not yet.
	 */
	public static void restoreQuests(Map<String, Map<String, Integer>> active, Set<String> completed) {
		for (Quest quest : getQuests().values()) {
			if (completed.contains(quest.id)) {
				quest.status = QuestStatus.COMPLETED;
			}
		}
		for (Map.Entry<String, Map<String, Integer>> entry : active.entrySet()) {
			Quest quest = findById(entry.getKey());
			if (quest != null && quest.status == QuestStatus.INACTIVE) {
				for (QuestTask questTask : quest.questTasks) {
					Integer quantity = entry.getValue().get(questTask.getId());
					questTask.currentQuantity = quantity == null ? 0 : Math.min(quantity, questTask.requiredQuantity);
				}
				quest.activate();
			}
		}
		for (Quest quest : new ArrayList<Quest>(getQuests().values())) {
			if (completed.contains(quest.id)) {
				quest.activateDependentQuest();
			}
		}
		activateInitialQuests();
	}

	public List<QuestTask> getQuestTasks() {
		return findById(id).questTasks;
	}

	public List<QuestReward> getRewards() {
		return findById(id).rewards;
	}

	public QuestStatus getStatus() {
		return status;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Hidden quests count as seen, since they have no intro to show.
	 */
	public boolean isSeen() {
		return !visible || User.getSeenQuests().contains(id);
	}

	public String getQuestAnnouncer() {
		return announcer;
	}

	public String getQuestOutroAnnouncer() {
		return outroAnnouncer != null ? outroAnnouncer : announcer;
	}

	public IQuestUI getQuestUI() {
		if (questUI == null) {
			questUI = new QuestUI(this, KiwiGame.getHudSkin());
		}
		return questUI;
	}

	public boolean hasGuidedTasks() {
		for (QuestTask questTask : questTasks) {
			if (questTask.activityTask != null && questTask.activityTask.isGuided) {
				return true;
			}
		}
		return false;
	}

	public boolean isNextQuestGuided() {
		for (Quest quest : getDependentQuests()) {
			if (quest.hasGuidedTasks()) {
				return true;
			}
		}
		return false;
	}

	private List<Quest> getDependentQuests() {
		List<Quest> dependents = new ArrayList<Quest>();
		for (Quest quest : getQuests().values()) {
			if (id.equals(quest.parentQuestId)) {
				dependents.add(quest);
			}
		}
		return dependents;
	}

	/**
	 * Starts the quest once: its tasks begin to count, its guided steps go to the tutorial, and a
	 * visible quest joins the quest HUD and shows its intro the first time.
	 */
	public void activate() {
		Quest quest = findById(id);
		if (quest != this) {
			quest.activate();
			return;
		}
		if (status != QuestStatus.INACTIVE) {
			return;
		}
		status = QuestStatus.ACTIVE;
		activeQuests.add(this);
		Collections.sort(activeQuests, questComparator);
		for (QuestTask questTask : questTasks) {
			questTask.activate();
		}
		if (visible && KiwiGame.uiStage != null) {
			getQuestUI().populateQuestQueueUI();
			if (!isSeen()) {
				getQuestUI().showQuestIntroPopup();
				QuestUI.putInSeenQuest(this);
			}
		}
		checkCompletion();
	}

	void checkCompletion() {
		if (status != QuestStatus.ACTIVE) {
			return;
		}
		for (QuestTask questTask : questTasks) {
			if (!questTask.isCompleted()) {
				return;
			}
		}
		status = QuestStatus.COMPLETED;
		pendingCompletionQuests.add(this);
	}

	void onTaskProgress() {
		if (visible && KiwiGame.uiStage != null) {
			getQuestUI().showProgressAnimation();
		}
		checkCompletion();
	}

	/**
	 * Pays the rewards (each capped at its resource's maximum), tells the server, and queues the
	 * outro; a hidden quest has no popups, so the following quests start at once.
	 */
	public void questCompleted() {
		activeQuests.remove(this);
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		for (QuestReward reward : rewards) {
			DbResource.Resource resource = reward.getResource();
			int quantity = reward.quantity;
			int max = AssetHelper.getDbResource(resource.getAbsoluteName()).maxQuantity;
			Integer current = User.getResourceCount(resource);
			if (max > 0 && current != null) {
				quantity = Math.max(0, Math.min(quantity, max - current));
			}
			if (quantity > 0) {
				resourcesDifference.put(resource, quantity);
			}
		}
		ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, resourcesDifference, true);
		User.updateResourceCount(resourcesDifference);
		if (hasGuidedTasks() && !isNextQuestGuided() && KiwiGame.tapjoyInstance != null) {
			KiwiGame.tapjoyInstance.notifyOnTutorialCompletion(User.getLevel(DbResource.Resource.XP));
		}
		if (visible && KiwiGame.uiStage != null) {
			getQuestUI().populateQuestQueueUI();
			pendingOutroQuests.put(this, System.currentTimeMillis());
		} else {
			activateDependentQuest();
		}
	}

	/**
	 * Completes every task at once, after the player bought the quest (the caller has told the
	 * server).
	 */
	public void forceComplete() {
		for (QuestTask questTask : questTasks) {
			if (!questTask.isCompleted()) {
				questTask.forceFinishQuestTask(false);
			}
		}
		checkCompletion();
	}

	public void activateDependentQuest() {
		for (Quest quest : getDependentQuests()) {
			if (quest.status == QuestStatus.INACTIVE) {
				quest.activate();
			}
		}
	}

	public void setArrow(boolean active) {
		arrowActive = active;
	}

	public void setIcon(boolean active) {
		iconActive = active;
		if (questUI != null && questUI.questIconUI != null) {
			questUI.questIconUI.touchable = active;
		}
	}

	public static void disposeOnFinish() {
		activeQuests.clear();
		pendingCompletionQuests.clear();
		pendingOutroQuests.clear();
		quests = null;
	}
}
