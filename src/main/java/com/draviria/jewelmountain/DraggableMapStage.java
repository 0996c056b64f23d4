/*
 * A pannable chapter map stage that shows the chapter level selector above the UI stage. The
 * constructor sets the zoom range and camera pan bounds, then builds the drop-down chapter HUD and
 * a full-viewport faded filler. When afterInitialize runs with render index 1, it loads the
 * current chapter map, attaches the HUD to the UI stage and shows the selector. activate and
 * adjustCameraPosition clamp the camera centre to the pan bounds. Chapter switches animate two
 * groups: draw starts both slides once state is LOADING_ASSETS, completed counts the two
 * callbacks, and reset swaps the groups and empties the old one.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.ChapterMenuDropDownHud;

public class DraggableMapStage extends FluidStage implements IClickListener , OnActionCompleted{

    /**
     * Zoom range shared by every instance; setZoomDepth overwrites both values, and
     * checkCameraZoom clamps the camera zoom to at least MAX_ZOOM_LEVEL and at most
     * MIN_ZOOM_LEVEL.
     */
    public static float MAX_ZOOM_LEVEL = 1.0f;
    public static float MIN_ZOOM_LEVEL = 1.0f;

    /**
     * Actor names for the chapter-select level buttons, chain images and the jewel image.
     */
    public class DRAGGABLE_MAP_WIDGETS {
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_A      = "btnchapterselectlevela";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_AH     = "btnchapterselectlevelah";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_AD     = "btnchapterselectlevelad";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_B      = "btnchapterselectlevelb";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_BH     = "btnchapterselectlevelbh";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_BD     = "btnchapterselectlevelbd";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_C      = "btnchapterselectlevelc";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_CH     = "btnchapterselectlevelch";
        public static final String BUTTON_CHAPTER_SELECT_LEVEL_CD     = "btnchapterselectlevelcd";

        public static final String CHAIN_IMAGE_A                      = "chainchapterselectlevela";
        public static final String CHAIN_IMAGE_B                      = "chainchapterselectlevelb";
        public static final String CHAIN_IMAGE_C                      = "chainchapterselectlevelc";

        public static final String JEWEL_IMAGE                        = "jewelchapterselectruby";
    }

    /**
     * STABLE is the resting state. LOADING_ASSETS makes the next draw start the chapter slide,
     * which sets ANIMATING. reset returns the state to STABLE once both slides complete.
     */
    public static enum MAP_STATE {
        LOADING_ASSETS,
        ANIMATING,
        STABLE,
    }

    /**
     * Bounds for the camera centre, recomputed from the current zoom by setPanLimits;
     * adjustCameraPosition clamps the centre to minX..maxX and minY..maxY.
     */
    protected float minX;
    protected float maxX;
    protected float limitMinX;
    protected float limitMaxX;
    protected float minY;
    protected float maxY;


    /**
     * The visible chapter group, created lazily by getChapterGroup.
     */
    Group currentChapterGroup;
    /**
     * Chapter group that slides in during a switch; reset swaps it with currentChapterGroup.
     */
    Group bufferedChapterGroup;

    protected MAP_STATE state = MAP_STATE.STABLE;
    /**
     * Counts slide-action completions during a chapter switch and is set back to zero by reset.
     */
    private int callbacksRecieved = 0;
    public ChapterMenuDropDownHud dropDownMenu;
    private String title = "Chapter 1 : Egypt";
    /**
     * Table that covers the whole viewport with the faded background; fadeOut adds it to the UI
     * stage, while fadeIn, activate and close remove it.
     */
    public GenericTable filler;


    public DraggableMapStage(int width, int height, boolean stretch) {
        super(width, height, stretch);
        // ChapterManager must be initialized before the HUD and the chapter map are built, because
        // afterInitialize relies on it.
        ChapterManager.initialize();
        setZoomDepth();
        setPanLimits();
        initDropDownHUD();
        initFiller();
    }

    protected void initDropDownHUD() {
        dropDownMenu = new ChapterMenuDropDownHud(KiwiGame.getHudSkin(), title);
        dropDownMenu.align(Alignment.LEFT_BOTTOM);
        dropDownMenu.deactivate();
    }

    /**
     * Takes the smaller of the map-to-viewport height and width ratios. For example, with height
     * ratio 1.5 and width ratio 2.0, MIN_ZOOM_LEVEL becomes 1.5, so the zoomed-out view never
     * shows more than the map's height.
     */
    protected void setZoomDepth() {
        float minHeightRatio = (float) Config.CHAPTER_MAP_HEIGHT / Config.VIEWPORT_DEFAULT_HEIGHT;
        float minWidthRatio = (float) Config.CHAPTER_MAP_WIDTH /  Config.VIEWPORT_DEFAULT_WIDTH;

        if (minHeightRatio > minWidthRatio) {
            MIN_ZOOM_LEVEL = minWidthRatio;
        } else {
            MIN_ZOOM_LEVEL = minHeightRatio;
        }
        MAX_ZOOM_LEVEL = 1.0f;
    }

    /**
     * The camera centre must stay half a visible screen inside the map edges, and the visible size
     * scales with zoom. For example, with viewport width 800, zoom 1 and map width 2000, minX is
     * 400 and maxX is 1600. maxY is allowed 72 extra units above the map height.
     */
    protected void setPanLimits() {
        float cameraZoomPart = camera.zoom;
        minX = ((Config.VIEWPORT_DEFAULT_WIDTH  / 2) * cameraZoomPart + 0);
        limitMinX = minX;
        maxX = Config.CHAPTER_MAP_WIDTH  - ((Config.VIEWPORT_DEFAULT_WIDTH / 2) * cameraZoomPart);
        limitMaxX = Config.CHAPTER_TOTAL_MAP_WIDTH - ((Config.VIEWPORT_DEFAULT_WIDTH / 2) * cameraZoomPart);
        minY = ((Config.VIEWPORT_DEFAULT_HEIGHT / 2) * cameraZoomPart + 0);
        maxY = Config.CHAPTER_MAP_HEIGHT - ((Config.VIEWPORT_DEFAULT_HEIGHT / 2) * cameraZoomPart) + 72;
    }
    
    @Override
    public boolean afterInitialize(int renderIndex) {
        // The chapter map, the HUD placement and the pan listener are set up only on render index
        // 1; every index is still passed to the superclass.
        if (renderIndex == 1) {
            ChapterManager.initializeCurrentChapterMap();
            // Inserts the drop-down menu directly after guidedTaskGroup in the UI stage's actor
            // order, and the pan listener is attached to that same group.
            KiwiGame.uiStage.addActorAfter(KiwiGame.uiStage.guidedTaskGroup, dropDownMenu);
            addPanListener(KiwiGame.uiStage.guidedTaskGroup);
            showChapterSelectorMenu();
        }
        return super.afterInitialize(renderIndex);
    }

    private void initFiller() {
        filler = new GenericTable("filler");
        filler.width = Config.VIEWPORT_DEFAULT_WIDTH;
        filler.height = Config.VIEWPORT_DEFAULT_HEIGHT;
        filler.add(new TextureAssetImage(UiAsset.FADED_BG)).expand().fill();
    }

    /**
     * Creates the group and adds it to this stage on first use only; later calls return the same
     * instance.
     */
    public Group getChapterGroup() {
        if (currentChapterGroup == null) {
            currentChapterGroup = new Group();
            addActor(currentChapterGroup);
        }
        return currentChapterGroup;
    }

    /**
     * Re-clamps the camera, because the pan bounds depend on the current zoom.
     */
    public void activate() {
        isActive = true;
        adjustCameraPosition();
        // When no guided task game is active, the chapter actors cannot be touched.
        if(!GuidedTaskGroup.isGameActive()){
            ChapterManager.setChapterTouchable(false);
        }

        if(filler != null){
            KiwiGame.uiStage.removeActor(filler);
        }

        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMapLaunchEvent());
    }

    public void lockStage() {
        // Turning off touch on the root blocks input for every actor on this stage until
        // unlockStage is called.
        root.touchable = false;
    }

    public void unlockStage() {
        root.touchable = true;
    }

    @Override
    protected void adjustCameraPosition() {
        setPanLimits();
        if (camera.position.x < minX) {
            camera.position.x = minX;
        }
        if (camera.position.x > maxX) {
            camera.position.x = maxX;
        }
        if (camera.position.y < minY) {
            camera.position.y = minY;
        }
        if (camera.position.y > maxY) {
            camera.position.y = maxY;
        }
        super.updateCamera();
    }

    @Override
    protected void checkCameraZoom(OrthographicCamera camera) {
        if(camera.zoom < MAX_ZOOM_LEVEL) {
            camera.zoom = MAX_ZOOM_LEVEL;
        }
        if(camera.zoom > MIN_ZOOM_LEVEL) {
            camera.zoom = MIN_ZOOM_LEVEL;
        }
    }

    /**
     * Only an active stage is closed; an inactive one just logs in debug builds.
     */
    public void dispose(boolean closeChapterActors) {
        if (isActive) {
            close(closeChapterActors);
        } else {
            if (Config.DEBUG) {
                Gdx.app.log(getClass().getName(), "disposing chapter hud ...............");
            }
        }
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    /**
     * Keeps the chapter actors alive and removes the filler from the UI stage.
     */
    public void close() {
        close(false);
        KiwiGame.uiStage.removeActor(KiwiGame.draggableMapStage.filler);
    }

    /**
     * Does nothing when Config.JEWEL_SAGA is set. Otherwise it hides the HUD, clears callouts,
     * restores the iso HUD and re-clamps the game stage camera. It skips any global stage that is
     * null.
     */
    protected void close(boolean closeChapterActors) {
        if (!Config.JEWEL_SAGA) {
            dropDownMenu.deactivate();
            isActive = false;
            if (closeChapterActors) {
                ChapterManager.closeChapters();
            }
            CalloutManager.clearAllCallouts();
            if (KiwiGame.uiStage != null) {
                KiwiGame.uiStage.showIsoHudAndQuestIntro();
            }
            if (KiwiGame.gameStage != null) {
                KiwiGame.gameStage.adjustCameraPosition();
            }
        }
    }

    public void showChapterSelectorMenu() {
        dropDownMenu.activate();
        dropDownMenu.updateResources();
        activate();
    }

    /**
     * Pans the camera towards the hotspot of the given level. The offset is the hotspot's position
     * relative to the camera centre, shifted right by 20% of the viewport width plus half the
     * hotspot width, and up by half the viewport height. For example, hotspot x 1000, width 100,
     * camera x 400 and viewport width 800 give 1000 - 400 + 160 + 50 = 810.
     */
    public void showChapterSelectorMenu(MinigameLevel mgLevel) {
        showChapterSelectorMenu();
        WidgetId levelWidget = WidgetId.LEVEL_ITEM_HOTSPOT;
        // WidgetId.LEVEL_ITEM_HOTSPOT is a shared enum constant, so setting its suffix changes the
        // name it yields for every later lookup.
        levelWidget.setSuffix(Integer.toString(mgLevel.id));
        Actor actor = getWidget(levelWidget);
        int x = (int)(actor.x - KiwiGame.draggableMapStage.camera.position.x + 0.2f * Config.VIEWPORT_DEFAULT_WIDTH + actor.width/2);
        int y = (int)(actor.y - KiwiGame.draggableMapStage.camera.position.y + 0.5f * Config.VIEWPORT_DEFAULT_HEIGHT);
        KiwiGame.draggableMapStage.panCamera(x, y, Config.FUE_PAN_TIME);
    }

    public void setZoomToLevel() {
        MinigameLevel last = getFurthestUnplayedLevel();
        int i = last.getMapCoordinates().getI();
        int j = last.getMapCoordinates().getJ();
        camera.position.x = i;
        camera.position.y = j;
    }

    public MinigameLevel getFurthestUnplayedLevel() {
        return null;
    }

    /**
     * The slide starts only on the first draw in LOADING_ASSETS. The current group moves left by
     * its own width and the buffered group moves to the origin, each over 1 second. This stage
     * listens for both completions.
     */
    @Override
    public void draw() {
        if (state == MAP_STATE.LOADING_ASSETS) {
            MoveTo moveCurrent = MoveTo.$(-currentChapterGroup.width, 0, 1);
            currentChapterGroup.action(moveCurrent);
            moveCurrent.setCompletionListener(this);

            MoveTo moveBuffered = MoveTo.$(0, 0, 1);
            bufferedChapterGroup.action(moveBuffered);
            moveBuffered.setCompletionListener(this);

            state = MAP_STATE.ANIMATING;
        }
        super.draw();
    }
    
    @Override
    public void act(float delta) {
        ChapterManager.update(delta);
        super.act(delta);
    }

    /**
     * Builds the path from the chapter name, for example "egypt" gives
     * hud/egypt/popups/levelselector_00.png.
     */
    protected String getLevelSelectorLeftImage(String chapter) {
        return "hud/" + chapter + "/popups/" + "levelselector_00.png";
    }

    protected String getLevelSelectorRightImage(String chapter) {
        return "hud/" + chapter + "/popups/" + "levelselector_right.png";
    }

    /**
     * Only the chapter close button and the HUD drop button are handled; any other widget id is
     * ignored.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case MGCHAPTERCLOSEBUTTON : {
                close();
                break;
            }
            case CHAPTER_HUD_DROP_BUTTON : {
                dropDownMenu.toggleDropDownMenu();
                break;
            }
        }
    }

    public void toggleDropDownMenu() {
        dropDownMenu.toggleDropDownMenu();
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    // Both chapter group moves must finish before the groups are swapped
    @Override
    public void completed(Action action) {
        callbacksRecieved++;
        if (callbacksRecieved == 2) {
            reset();
        }
    }

    /**
     * After the swap, the group that was visible becomes the buffered one. Its actors are marked
     * for removal and the group is emptied, so it is ready for the next chapter to be loaded into
     * it.
     */
    protected void reset() {
        state = MAP_STATE.STABLE;
        currentChapterGroup.clearActions();
        bufferedChapterGroup.clearActions();

        callbacksRecieved = 0;

        Group temp = currentChapterGroup;
        currentChapterGroup = bufferedChapterGroup;
        bufferedChapterGroup = temp;

        for (Actor actor : bufferedChapterGroup.getActors()) {
            actor.markToRemove(true);
        }
        bufferedChapterGroup.clear();
    }

    public LevelItemHotSpot getHotSpotActor(int levelId) {
        ChapterActor currenChapterActor = ChapterManager.getCurrentChapterActor();
        return currenChapterActor.getHotSpotActor(levelId);
    }

    /**
     * Searches this map stage's root by actor name first, then falls back to the callouts group;
     * it returns null if neither holds the widget.
     */
    public Actor getWidget(WidgetId widgetId) {
        Actor actor = KiwiGame.draggableMapStage.root.findActor(widgetId.getName());
        if (actor == null) {
            actor = KiwiGame.draggableMapStage.getWidget(CalloutManager.getCalloutsGroup(), widgetId);
        }
        return actor;
    }

    public Actor getWidget(Group parentWidget, WidgetId widgetId) {
        return parentWidget.findActor(widgetId.getName());
    }

    public Actor getWidget(String actorName) {
        return KiwiGame.draggableMapStage.root.findActor(actorName);
    }

    /**
     * Picks an anchor point on the actor: the midpoint of the right edge, the midpoint of the left
     * edge, or, by default, the top centre. For the default, the height is capped at
     * CONTAINER_ATTACH_MAX_HEIGHT. For example, an actor at (10, 20) with width 40 and height 300,
     * under a cap of 100, anchors at (30, 120).
     */
    public Vector2 toScreenCoordinates(Actor actor, RelativePosition position) {
        Vector2 vector2 = null;
        switch (position) {
            case RIGHTCENTER : {
                vector2 = toScreenCoordinates(actor, actor.x + actor.width, actor.y + actor.height/2);
                break;
            }
            case LEFTCENTER : {
                vector2 = toScreenCoordinates(actor, actor.x, actor.y + actor.height/2);
                break;
            }
            default  : {
                float y = actor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.height;
                vector2 = toScreenCoordinates(actor, actor.x + actor.width/2, actor.y + y);
                break;
            }
        }
        return vector2;
    }
    
    /**
     * The point starts in the actor's parent space. Each ancestor scales it by its own scale and
     * then offsets it by its position, so a point (10, 10) under a parent at (100, 50) with scale
     * 2 becomes (120, 70). Rotation is not applied.
     */
    protected Vector2 toStageCoordinates(Actor actor, float x, float y) {
        Vector3 point = new Vector3(x, y, 0);
        Actor currentParent = actor.parent;
        while (currentParent != null) {
            if (currentParent != null) {
                point.x *= currentParent.scaleX;
                point.y *= currentParent.scaleY;
            }
            point.x += currentParent.x;
            point.y += currentParent.y;
            currentParent = currentParent.parent;
        }
        return new Vector2(point.x, point.y);
    }
    
    /**
     * The camera projection turns stage coordinates into screen pixels, so the result follows the
     * current pan and zoom.
     */
    public Vector2 toScreenCoordinates(Actor actor, float x, float y) {
        Vector2 point = toStageCoordinates(actor, x, y);
        Vector3 point3 = new Vector3(point.x, point.y, 0);
        getCamera().project(point3);
        return new Vector2(point3.x, point3.y);
    }

    /**
     * Walks the ancestors only, not the actor itself. It returns true on reaching the current
     * chapter group or the drop-down menu; the buffered chapter group does not count.
     */
    public static boolean isInDraggableMapStage(Actor actor) {
        Actor currentParent = actor.parent;
        boolean retVal = false;
        while(currentParent != null) {
            if(currentParent.equals(KiwiGame.draggableMapStage.currentChapterGroup) || currentParent.equals(KiwiGame.draggableMapStage.dropDownMenu)) {
                retVal = true;
                break;
            }
            currentParent = currentParent.parent;
        }
        return retVal;
    }

    public void setCurrentChapter(String chapter) {
        ChapterManager.jumpToChapter(chapter);
    }

    public int getRelativeMinigameLevelNumber(MinigameLevel mgLevel) {
        ChapterActor chapterActor = ChapterManager.locateChapterActor(mgLevel.chapter);
        return chapterActor.getLevelNumber(mgLevel);
    }

    @Override
	public void doubleClick(WidgetId widgetId) {
        click(widgetId);
	}

    private boolean calloutOpened = false;

    public void setCalloutOpened(boolean calloutOpened) {
        this.calloutOpened = calloutOpened;
    }

    public boolean isCalloutOpened() {
        return calloutOpened;
    }

    /**
     * The callout flag is cleared before the event reaches the actors, so it ends up true only if
     * a handler reopens a callout while this release is processed.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        setCalloutOpened(false);
        boolean retVal = super.touchUp(x, y, pointer, button);
        return retVal;
    }

    /**
     * Shows the selector and pans to the level first. The info popup opens only when both the
     * current chapter actor and the level's hotspot exist.
     */
    public void openLevelPopup(MinigameLevel mgLevel) {
        showChapterSelectorMenu(mgLevel);
        ChapterActor currenChapterActor = ChapterManager.getCurrentChapterActor();
        if (currenChapterActor != null) {
            LevelItemHotSpot lHotSpot = currenChapterActor.getHotSpotActor(mgLevel.id);
            if (lHotSpot != null) {
                lHotSpot.openLevelInfoPopup();
            }
        }
    }

    /**
     * Adds the filler to the UI stage, makes it fully transparent at once, then fades it in over
     * the given duration. The listener fires once the filler is fully opaque.
     */
    public void fadeOut(float duration, OnActionCompleted listener){
        KiwiGame.uiStage.addActor(filler);
        filler.action(
                Sequence.$(
                        FadeOut.$(0),
                        FadeIn.$(duration).setCompletionListener(listener)));
    }

    public void fadeIn(){
        filler.remove();
    }
}
