/*
 * Builds the popup for one quest: an announcer portrait, the quest name, and one flippable card
 * for each task that has front text. Cards are numbered from 1 in list order and stacked downward.
 * Each card links back through its task's questTaskPopupLayout field. A card's front shows
 * progress and a per-task skip price. Its back can show a button that jumps to the market or to a
 * minigame level. The outer popup sums every task's skip cost into a price for skipping the whole
 * quest, and recomputes that price through updateView whenever a card changes.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestStatus;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.List;
import java.util.Map;

/**
 * The popup fills its widgets before it registers itself as listener, so every cell named in the
 * layout must exist by the time initializePopup runs.
 */
public class QuestPopupLayout extends BasePopup implements IClickListener {
  /**
   * Read by the inner cards' buySkip as the currency the player must hold to skip a task.
   */
  DbResource.Resource resource = DbResource.Resource.GOLD;
  private Quest quest;
  
  public QuestPopupLayout(Quest quest, Skin skin) {
    super(skin, Config.QUEST_POPUP_LAYOUT, null, WidgetId.QUEST_POPUP.getName());
    this.quest = quest;
    initializePopup();
    setListener(this);
  }

  /**
   * The portrait path is the announcer name plus "_neutral", for example "ui/quest/quest_tasks/" +
   * announcer + "_neutral.png". The default announcer image is the fallback path passed alongside
   * it; the 232 by 292 region is taken from the image's origin.
   */
  protected void setAnnouncer() {
    String announcer = quest.getQuestAnnouncer();
    String expression =  "_neutral";
    String imagepath = "ui/quest/quest_tasks/" + announcer + expression + ".png";
    String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
    GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 
        0, 0, 232, 292, false);
    Image characters = new TextureAssetImage(characterTexture);
    getCell("characterImage").setWidget(characters);
  }

  /**
   * One task card is wrapped in its own Group, so the flip animation moves and scales the group
   * rather than the card's layout.
   */
  public class QuestTaskPopupLayout extends BasePopup implements IClickListener, OnActionCompleted {
    public static final int maxTasks = 3;
    Action moveAction;
    int id = 1;
    boolean flipped = false;
    /**
     * 0 means idle and clickable, 1 means squashing toward the flip, and 2 means unfolding back;
     * completed() advances it.
     */
    private int animationPhase = 0;
    QuestTask questTask;
    QuestPopupLayout questPopupLayout;
    Group group;

    /**
     * The id is the card's 1-based position among shown tasks, and it drives both the card's y
     * placement and its animation distance.
     */
    public QuestTaskPopupLayout(int id, QuestTask questTask, QuestPopupLayout questPopupLayout) {
      super(KiwiGame.getHudSkin(), Config.QUEST_TASK_POPUP_LAYOUT, null,
          WidgetId.QUEST_TASKS_POPUP.getName());
      this.id = id;
      this.questTask = questTask;
      this.questPopupLayout = questPopupLayout;
      initialize();
      // The group, not the card, is what the outer popup adds as a child.
      group = new Group();
      group.addActor(this);
      setListener(this);
    }

    private void initialize() {
      addQuestIcon();
      refresh();
    }

    /**
     * All optional widgets are hidden first, and then only those valid for the current side are
     * shown again, so flipping never leaves a stale widget visible.
     */
    private void refresh() {
      ((Image) getCell("requirement_complete").getWidget()).visible = false;
      ((Button) getCell("quest_task_go_button").getWidget()).visible = false;
      ((Label) getCell("quest_task_go_text").getWidget()).visible = false;
      ((Table) getCell("questtaskskipbutton").getWidget()).visible = false;
      
      if (!flipped) {
        replaceLabel("task_description", questTask.frontDescription);
      } else {
        replaceLabel("task_description", questTask.backDescription);
      }
      
      // show the 'go' button on the back side while the task is not completed
      if (flipped && questTask.linkToMarket) { // go side, and goes to market
        // The market category comes from the task target: an ASSET target gives its category, and
        // an ASSET_CATEGORY target is the category itself.
        AssetCategory assetCategory = null;
        if (questTask.questIconType == QuestTask.QuestIconType.ASSET) {
          assetCategory = ((Asset) questTask.activityTask.getTarget()).getAssetCategory();
          
        } else if (questTask.questIconType == QuestTask.QuestIconType.ASSET_CATEGORY) {
          assetCategory = (AssetCategory) questTask.activityTask.getTarget();          
        }
        // The go button appears only for a category with displayOrder above 0 or for a minigame
        // level, and never once the task is completed.
        if (((assetCategory != null && assetCategory.displayOrder > 0) || 
            (questTask.questIconType == QuestTask.QuestIconType.MG_LEVEL))
            && !questTask.isCompleted()) {
          ((Button) getCell("quest_task_go_button").getWidget()).visible = true;
          ((Label) getCell("quest_task_go_text").getWidget()).visible = true;
        }
      } else {
        ((Button) getCell("quest_task_go_button").getWidget()).visible = false;
        ((Label) getCell("quest_task_go_text").getWidget()).visible = false;
      }

      // change price by total label
      if (!flipped) { // on front side of task
        // The count and skip button show only while the quantity is short; for example, 3 of 5
        // shows "3/5" and a skip price if one is set.
        if (!isCountSufficient()) {
          if(!questTask.isCompleted()) {
            replaceLabel("score_by_total", questTask.currentQuantity +
                "/" + questTask.requiredQuantity);
            ((Label) getCell("score_by_total").getWidget()).visible = true;
          } else {
            ((Label) getCell("score_by_total").getWidget()).visible = false;
          }
          
          // A skip cost of 0 leaves the skip button hidden from the reset above.
          if (questTask.getSkipCost() > 0) {
            ((Table) getCell("questtaskskipbutton").getWidget()).visible = true;
            replaceLabel("score", questTask.getSkipCost());          
          }
        } else {
          ((Table) getCell("questtaskskipbutton").getWidget()).visible = false;
          ((Label) getCell("score_by_total").getWidget()).visible = false;
        }
      } else {
        ((Table) getCell("questtaskskipbutton").getWidget()).visible = false;
        ((Label) getCell("score_by_total").getWidget()).visible = false;
      }

      // The completion stamp follows the task's completed flag on either side of the card.
      placeCompleteStamp(questTask.isCompleted());
    }

    public void updateTaskQuantity(int quantity) {
      updateValue(quantity);
    }

    /**
     * Sufficiency is judged from questTask's own quantities; when it falls short, the outer popup
     * rewrites the matching numbered label.
     */
    public void updateValue(int currentCount) {

      if (isCountSufficient()) {
        placeCompleteStamp(true);
        ((Label) getCell("score_by_total").getWidget()).visible = false;
        ((Table) getCell("questtaskskipbutton").getWidget()).visible = false;
      } else {
        // The label is looked up among the shown tasks by id.
        questPopupLayout.setScoreByTotal(id);
      }

    }

    public boolean isCountSufficient() {
      return questTask.currentQuantity >= questTask.requiredQuantity;
    }

    private void placeCompleteStamp(boolean place) {
      ((Image) getCell("requirement_complete").getWidget()).visible = place;
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void doubleClick(WidgetId widgetId) {
    }

    /**
     * The skip is checked against the resource field but debited as gold.
     */
    private void buySkip() {
      // When the player is short, the JamPopup receives the shortfall context (cost, quest id,
      // task id), and nothing is charged.
      if(User.getResourceCount(resource) < questTask.getSkipCost()) {
        JamPopupLayout.show(null,resource, questTask.getSkipCost(), JamPopupLayout.JamPopupSourceLayout.QUEST_TASK_SKIP, 
            questTask.getQuestId(), questTask.getId());
      }else{
        // The same difference map goes to the server action and to the local counts, so both apply
        // one identical gold change.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
        ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, resourcesDifference, true);
        User.updateResourceCount(resourcesDifference);
        // After the task is forced finished, refresh redraws the card, and updateView lowers the
        // quest-wide skip price.
        questTask.forceFinishQuestTask(false);
        refresh();
        questPopupLayout.updateView();
      }
    }

    /**
     * The first half of the flip moves the group up by (2 - id) * 77 + 162 while squashing its
     * height to 0.01; for id 1 that is 239, for id 2 it is 162, and for id 3 it is 85.
     */
    public void animate(String questTaskName) {
      animationPhase = 1;
      moveAction = Parallel.$(MoveBy.$(0, (2-id) * 77 + 200 - 38, 0.15f), ScaleTo.$(1, 0.01f, 0.15f));
      moveAction.setCompletionListener(this);
      questPopupLayout.addActor(group);
      group.action(moveAction);
    }

    /**
     * When the squash ends, the card flips while invisible and then runs the exact reverse move
     * with height scale back to 1; when the unfold ends, the phase returns to 0.
     */
    @Override
    public void completed(Action action) {
      if(animationPhase == 1) {
        flip();
        moveAction = Parallel.$(MoveBy.$(0, ((2-id) * 77 + 200 - 38) * -1, 0.15f), ScaleTo.$(1, 1, 0.15f));
        moveAction.setCompletionListener(this);
        group.action(moveAction);
        animationPhase = 2;
      } else if(animationPhase == 2) {
        animationPhase = 0;
      }
    }

    /**
     * Flip toggles the side and redraws every widget for it, without animation.
     */
    public void flip() {
      flipped = !flipped;
      refresh();
    }

    private void addQuestIcon() {
      Group imageGroupScale = new Group();
      TextureAssetImage iconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), 
          QuestTask.getDefaultQuestTaskIcon(), false, Scaling.fit, 1, "QUEST_TASK_ICON");
      imageGroupScale.addActor(iconImage);
      getCell("task_icon").setWidget(imageGroupScale);
    }

    @Override
    public void click(WidgetId widgetId) {
      switch (widgetId) {
      case QUEST_TASK_BUTTON:
        // Taps during an animation are ignored, so phases cannot overlap.
        if (animationPhase == 0) {
          animate(name);
        }
        break;
      case QUEST_TASK_BUY_SKIP_BUTTON:
        buySkip();
        break;
      case QUEST_TASK_GO_BUTTON:
        // Minigame tasks open the level popup on the map, and asset tasks open the market.
        if(questTask.questIconType == QuestTask.QuestIconType.MG_LEVEL) {
          questPopupLayout.gotoChapterSelecterMap(AssetHelper.getMinigameLevelObject(questTask.getMglevel()));
        } else {
          goToMarket();
        }
        break;
      }
    }
    
    /**
     * Any other icon type does nothing here.
     */
    private void goToMarket() {
      if (questTask.questIconType == QuestTask.QuestIconType.ASSET) {
        Asset asset = (Asset) questTask.activityTask.getTarget();        
        questPopupLayout.goToMarket(asset);
      } else if (questTask.questIconType == QuestTask.QuestIconType.ASSET_CATEGORY) {
        AssetCategory assetCategory = (AssetCategory) questTask.activityTask.getTarget();
        questPopupLayout.goToMarket(assetCategory, 0);
      }
    }
  }
  
  /**
   * The background and announcer are placed before the task cards, which are added as children
   * afterwards.
   */
  private void initializePopup() {
    TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
    getCell("background").setWidget(backGround);
    setAnnouncer();
    replaceLabel("task_list_title", quest.name);
    initializeQuestTasks();
  }

  /**
   * Tasks with null or empty front text get no card, so card numbers stay consecutive;
   * getShownTask relies on this same rule.
   */
  private void initializeQuestTasks() {
    int i = 1;
    if(Config.DEBUG){
      Gdx.app.log("QuestTaskPopupLayout", "Quest: " + quest.id + ": no. of quest tasks = " +  quest.getQuestTasks().size());
    }
    for(QuestTask questTask : quest.getQuestTasks()) {
      if (questTask.frontDescription == null || questTask.frontDescription.equals("")) {
        continue;
      }
      QuestTaskPopupLayout questTaskPopupLayout = new QuestTaskPopupLayout(i, questTask, this);
      if(Config.DEBUG){
        Gdx.app.log("QuestPopupLayout", "Task(" + i + "): x = " + questTaskPopupLayout.x + ", y = " +  questTaskPopupLayout.y);
      }
      // Cards stack 77 apart from 200: card 1 at y 277, card 2 at 200, card 3 at 123.
      questTaskPopupLayout.y = (2-i) * 77 + 200;
      // The back-reference lets code holding a task reach its card.
      questTask.questTaskPopupLayout = questTaskPopupLayout;
      this.addActor(questTaskPopupLayout.group);
      i++;
    }

    // Runs once all cards exist, so the price and main button reflect every task.
    updateView();
  }

  /**
   * The sum covers all tasks, including ones without a card, and completed tasks count with
   * whatever skip cost they report.
   */
  private int getTotalValue(){
    int total = 0;

    for(QuestTask questTask : quest.getQuestTasks()){
      total += questTask.getSkipCost();
    }

    return total;
  }

  /**
   * The label shows "current / required", or only the required number once it is exceeded; for
   * example, 3 of 5 gives "3 / 5" and 7 of 5 gives "5".
   */
  public void setScoreByTotal(int id) {
    QuestTask shownTask = getShownTask(id);
    int currentQuantity = shownTask.currentQuantity;
    int requiredQuantity = shownTask.requiredQuantity;

    replaceLabel("score_by_total_" + id, ( currentQuantity > requiredQuantity ) ? requiredQuantity : 
      currentQuantity +" / " + requiredQuantity);
  }

  /**
   * Returns the task shown as card number id, counting only tasks with front text.
   */
  private QuestTask getShownTask(int id) {
    int i = 1;
    for (QuestTask questTask : quest.getQuestTasks()) {
      if (questTask.frontDescription == null || questTask.frontDescription.equals("")) {
        continue;
      }
      if (i == id) {
        return questTask;
      }
      i++;
    }
    // Reached when id is larger than the number of shown tasks.
    return null;
  }
  
  @Override
  public void click(WidgetId widgetId) {
    switch (widgetId) {
    case QUEST_POPUP_CLOSE_BUTTON:
      stash();
      break;
    case QUEST_TASK_MAIN_BUTTON:
      // The whole quest is priced at the summed skip cost and paid in gold, with the same
      // short-funds popup route as a single task.
      if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
        JamPopupLayout.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopupLayout.JamPopupSourceLayout.QUEST_SKIP, 
            quest.id, "");
      } else {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
        ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesDifference, true);
        User.updateResourceCount(resourcesDifference);
        quest.forceComplete();
        // The popup closes only if forceComplete actually left the quest COMPLETED.
        if (quest.getStatus() == QuestStatus.COMPLETED) {
          stash();
        }
      }
    }
  }

  /**
   * A total of 0 swaps the price for "Complete Quest!" and hides the gold icon and price label.
   */
  public void updateView() {
    int totalSkipCost = getTotalValue();
    if(totalSkipCost > 0) {
      replaceLabel("required_score", getTotalValue());
    } else {
      replaceLabel("quest_complete_text", "Complete Quest!");
      getCell("quest_complete_text").padLeft(40);
      ((Image) getCell("questgoldbutton").getWidget()).visible = false;
      ((Label) getCell("required_score").getWidget()).visible = false;      
    }
    Cell cell = getCell(WidgetId.QUEST_TASK_MAIN_BUTTON.getName());
    // The main button is faded to 0.7, tinted and made untouchable while any unfinished task has
    // no skip cost; otherwise it is restored to full opacity and touch.
    if(!isSkippable()) {
      if(cell != null && cell.getWidget() instanceof Button) {
        Button b = (Button) cell.getWidget(); 
        b.touchable = false;
        b.action(FadeTo.$(.7f, 0.05f));
        b.color.set(Config.DEACTIVATED_COLOR);
        deactivateGUEactivateButtons.add(WidgetId.QUEST_TASK_MAIN_BUTTON.getName());
      }
    } else {
      if(cell != null && cell.getWidget() instanceof Button) {
        Button b = (Button) cell.getWidget(); 
        b.touchable = true;
        b.action(FadeTo.$(1f, 0.05f));
      }
    }
  }

  /**
   * Returns true when every unfinished task has a non-zero skip cost, including when there are no
   * tasks.
   */
  private boolean isSkippable() {
    for(QuestTask questTask : quest.getQuestTasks()) {
      if(questTask.getSkipCost() == 0 && !questTask.isCompleted()) {
        return false;
      }
    }
    return true;
  }
  
  public void goToMarket(Asset asset) {
    AssetCategory assetCategory = asset.getAssetCategory();
    // indexOf yields -1 for an asset not in its category list, and that value is clamped to 0
    // below.
    int pos = asset == null ? 0: getAssetPosition(asset);
    goToMarket(assetCategory, pos < 0 ? 0 : pos);
  }
  
  /**
   * This popup is stashed before the shop activates, and the shop is then opened at the category
   * tab and item position.
   */
  public void goToMarket(AssetCategory assetCategory, int pos) {
    Shop popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
    stash();
    popUp.activate();
    WidgetId categoryWidgetId = WidgetId.MARKETMENUBUTTON;
    // WidgetId constants are shared, so this suffix stays on MARKETMENUBUTTON after the call.
    categoryWidgetId.setSuffix(assetCategory.id);
    popUp.openShopView(categoryWidgetId, pos);
  }
   
  public void gotoChapterSelecterMap(MinigameLevel mgLevel) {
    stash();
    KiwiGame.draggableMapStage.openLevelPopup(mgLevel);
 }

  /**
   * The position is the asset's index in its category's asset list.
   */
  public int getAssetPosition(Asset asset) {
    List<Asset> assets = AssetHelper.getAssetsForCategory(asset.getAssetCategory().id);
    return assets.indexOf(asset);
  }

  @Override
  public void focus() {
  }

  @Override
  public void unfocus() {
  }

  @Override
  public void doubleClick(WidgetId widgetId) {
  }
  
  @Override
  public void act(float dt) {
    super.act(dt);
  }

  /**
   * Stashes only while attached to a parent.
   */
  public void hideOnQuestCompletion() {
    if(parent != null) {
      stash();
    }
  }  
}
