/*
 * Runs the match-3 mini game: it owns a scene2d Stage split into layer groups and drives loading,
 * play, pause, win, loss and exit. A session starts through startGame or preloadGame, which call
 * bootGame to create the stage and store the parameter JSON. From there render steps one frame at
 * a time through a chain of static flags: backdrop fade-in, sound, a one-time initializeGame, then
 * the intro and jewel reveal. Only after that does it hand frames to renderStage. Much of the
 * state is static and is reached through game, so the reset methods must run before each new
 * entry, and dispose clears it all.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.communicationlayer.CommunicationManager;
import com.draviria.communicationlayer.ICommunicationLayer;
import com.draviria.communicationlayer.MiniGameCommunicator;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.ChapterManager;
import com.draviria.jewelmountain.FixedStage;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.MoveAlongParabolaY;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedMgWidgetActivityTask;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.IDeviceApplication;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.jewelmountain.user.UserResourceIncrement;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Animator.GravityAnimation;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Powerups.PowerupManager;
import com.draviria.match3.db.DatabaseLoader;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.GenericDbHelper;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.ui.popup.PauseMenuPopup;
import com.draviria.util.ServerResponseData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGame implements MiniGameCommunicator, ICommunicationLayer,
		OnActionCompleted {

	/**
	 * Singleton instance, set in create and cleared at the end of dispose; the static helpers
	 * below dereference it.
	 */
	public static MiniGame game;
	public static Stage gameStage;
	/**
	 * One Group per Config.GAME_GROUP value, in enum order and indexed by getValue(). Built once
	 * by initGameGroups and nulled by dispose.
	 */
	public static Group[] gameGroups;
	public static IDeviceApplication deviceApp;
	/**
	 * Current level number. It defaults to 1 and is overwritten by startGame and setMinigameParams
	 * from the parameter JSON.
	 */
	public static int level = 1;
	/**
	 * Stays -1 until setMinigameParams reads "energy" from the parameters.
	 */
	public static int energy = -1;
	private static ConnectionSource connectionSource;

	/**
	 * These four flags gate the stages of render. pause and the reset methods clear them so the
	 * next entry replays each stage.
	 */
	private static boolean soundStarted = false;
	private static boolean assetsLoaded = false;
	private static boolean gameInitialized = false;
	private static boolean introAnimationPlayed = false;
	public static boolean playerLost = false;
	public static boolean backButtonDisabled = true;
	public static boolean wasPaused = false;
	/**
	 * Set only by the completed callback, when the backdrop fade-in finishes. Until then render
	 * draws the stage and stops there.
	 */
	public static boolean hudBackdropVisible = false;

	public GameAssetManager.TextureAsset backdropAsset;
	protected TextureAssetImage backdropImage;
	protected StylizedText loadingText;
	protected SpriteActor loader;

	private CommunicationManager communicationManager;
	/**
	 * Parameter JSON for the current session, holding resource counts, "level", "xpLevel",
	 * "chapter" and "minigame_user_point". It is stored by bootGame and refreshed by
	 * refreshMinigameParams and setMinigameParams.
	 */
	private static JSONObject resourceList = null;       
	public ScoringManager scoringManager;
	public static MoveManager moveManager;
	public static PowerupManager powerupManager;
	private boolean dataLoaded = false;

	public JewelGrid jewelGrid;
	private SpriteBatch spriteBatch;
	public MgHUD hud;
	public boolean isPaused = false;

	private ServerSyncManager serverSyncManager = null;
	
	public String currentChapter = "egypt";
	/**
	 * True once initHudBackdrop has run for this entry; checked every frame in render.
	 */
	private boolean hudBackdropUp = false;

	/**
	 * Starts from "minigame_user_point" and grows by getTotalScore() each time
	 * calculateScoreAndUpdateResources runs.
	 */
	private int cumulativeScore = 0;
	protected Timer gameBonusTimer;

	public int xpLevel; 
	
	// Number of frames to wait before we check if initial jewels are done stacking in fall 
	private int drawAttempts = 0;

	public MgLevel currentLevel;
	
	boolean controlKeyIsPressed = false; // set once the left control key has been pressed
	
	private boolean showjewelGroup = true;
	
	/**
	 * Mastery level ID captured before play, or 0 if the level has no score yet.
	 * updateMasteryLevelInfo compares against it after play.
	 */
	private int masterLevelBeforePlay = 0;
	
	/**
	 * Frame counter since the last pause. Frame 1 only sets the clear colour; real rendering
	 * starts on frame 2.
	 */
	private int renderIndex = 0; 
	
	/**
	 * Set by beginMatch3Game and cleared by resetGameStateFlags. The bonus timer can only start
	 * while it is true.
	 */
	private boolean timerActive;
	
	public boolean useTiles = true; 
	
	public MiniGame() {
	}

	public MiniGame(IDeviceApplication _deviceApp) {
		deviceApp = _deviceApp;
	}

	/**
	 * Must run before render, which calls serverSyncManager on every frame after initialisation,
	 * and before updateMarket loads the DB through connectionSource.
	 */
	public void initialize(ConnectionSource _connectionSource, ServerSyncManager syncManager) {
		connectionSource = _connectionSource;
		this.serverSyncManager = syncManager;
	}

	
	/**
	 * Returns 0 when no timer exists, for example after resumeIsoGame has nulled it, so callers
	 * get a value rather than an exception.
	 */
	public int getCurrentTimeout() {
		return gameBonusTimer == null ? 0 : gameBonusTimer.getCurrentTimeout();
	}

	public int getTotalTimeout() {
		return gameBonusTimer.getStartingTimeout();
	}


	/**
	 * Loads currentLevel first because the timer duration comes from
	 * currentLevel.currentMgGrid.duration.
	 */
	public void initGameBonusTimer() {
		if (Config.DEBUG) {
			Gdx.app.log(getClass().getName(), "initing game bonus timer.............................");
		}
		initCurrentLevel();
		gameBonusTimer = new Timer(currentLevel.currentMgGrid.duration);
	}



	
	/**
	 * Pauses only while KiwiGame.isPaused is set and a timer exists; otherwise the call does
	 * nothing.
	 */
	public void pauseGameBonusTimer() {
		if (KiwiGame.isPaused && gameBonusTimer != null) {
			gameBonusTimer.pause();
		}
	}


	public boolean isSpecialJewelPresent() {
		return false;
	}


	public String getSpecialJewelName() {
		return isSpecialJewelPresent() ? AssetHelper.getMgLevel(level).specialJewel : "";
	}

	public Jewel getSpecialJewel() {
		return AssetHelper.getJewel(getSpecialJewelName());
	}


	/**
	 * The timer counts only when the player's xpLevel has reached the configured minimum and
	 * beginMatch3Game has set timerActive. For example, with a minimum of 5 and an xpLevel of 4 it
	 * stays off.
	 */
	public boolean isGameTimerActive() {
		return AssetHelper.getTimerMinXpLevel() <= xpLevel && timerActive;
	}
	
	/**
	 * All four conditions must hold: KiwiGame paused, a timer built, the board active in the
	 * guided-task flow, and isGameTimerActive.
	 */
	public void startGameBonusTimer() {
		if (KiwiGame.isPaused && gameBonusTimer != null && GuidedTaskGroup.isMgGameBoardActive() && isGameTimerActive()) {
			gameBonusTimer.start();
		}
	}

	
	/**
	 * Fetches the level row, loads its properties from rewards, then picks the grid for the
	 * player's current mastery level. currentLevel.currentMgGrid, used by the timer and the
	 * rewards, depends on this.
	 */
	public void initCurrentLevel() {
		currentLevel = AssetHelper.getMgLevel(level);
		currentLevel.getMgLevelProperties(currentLevel.rewards);
		String mastery=MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level));
		currentLevel.getLevelGrid(mastery);
	}

	/**
	 * Returns null, not an empty list, when no group name starts with the prefix.
	 */
	public List<Group> getGroupsByPrefix(String prefix) {
		List<Group> groupList = null;
		for (Group group : gameGroups) {
			if (group.name.startsWith(prefix)) {
				if (groupList == null) {
					groupList = new ArrayList<Group>();
				}
				groupList.add(group);
			}
		}
		return groupList;
	}


	/**
	 * Replaces each matching group with a fresh empty one of the same name and full viewport size.
	 * The new group takes the same array slot, so index lookups by GAME_GROUP still work. It is
	 * appended to the stage, so it draws above groups added earlier.
	 */
	public void refreshGroupsByPrefix(String prefix) {
		for (int i=0; i<gameGroups.length; i++) {
			Group group = gameGroups[i];
			if (group.name.startsWith(prefix)) {
				group.remove();
				Group group2 = new Group(group.name);
				group2.x = 0;
				group2.y = 0;
				group2.width = Config.VIEWPORT_DEFAULT_WIDTH;
				group2.height = Config.VIEWPORT_DEFAULT_HEIGHT;
				gameStage.addActor(group2);
				gameGroups[i] = group2;
			}
		}
	}


	@Override
	public void create() {
		// The batch is only used by drawStats. create also sets the singleton and loads the
		// default-chapter backdrop.
		this.spriteBatch = new SpriteBatch(90);
		Config.initialize();
		game = this;
		initializeMgAssets();
	}

	/**
	 * Schema update runs only on a first play and only when the DB is not loaded locally. On an
	 * SQLException dataLoaded stays false, so updateMarket will retry the load.
	 */
	@Override
	public void loadDB(ConnectionSource connectionSource) {
		try {
			if ( deviceApp.isFirstTimePlay() && !ServerConfig.LOAD_DB_LOCAL) {
				GenericDbHelper.updateSchema(connectionSource);
			}

			DbHelper.init();
			dataLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Same as loadDB except that it skips the LOAD_DB_LOCAL check, so the schema update runs on
	 * every first play.
	 */
	public void initDb(ConnectionSource connectionSource) {
		try {
			if (deviceApp.isFirstTimePlay()) {
				GenericDbHelper.updateSchema(connectionSource);
			}

			DbHelper.init();
			dataLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		if (Config.DEBUG) {
			Gdx.app.log(getClass().getName(), "DISPOSING MINIGAME ASSETS......");
		}
		gameGroups = null;
		jewelGrid = null;
		JewelGrid.jewelGrid = null;
		communicationManager = null;
		powerupManager = null;
		scoringManager = null;
		moveManager = null;
		SoundManager.pauseAll();
		if (gameStage != null) {
			gameStage.dispose();
			gameStage = null;
		}
		dataLoaded = false;
		resetMinigameEntryFlags();
		resetRestartFlags();
		connectionSource = null;
		deviceApp = null;
		GravityAnimation.disposeOnFinish();
		UserMove.disposeOnFinish();
		MgParticleEffect.disposeOnFinish();
		GameAssetLibrary.SkinAssets.disposeOnFinish();
		JewelActor.disposeOnFinish();
		PauseMenuPopup.disposeOnFinish();
		GridShuffler.disposeOnFinish();
		MoveAlongParabolaY.disposeOnFinish();
		Match3TileActor.MgTileGroupContainer.dispose();
		TextureAssetGroupResolver.dispose();
		game = null;
	}

	@Override
	public void pause() {
		if (Config.DEBUG) {
			if (Config.DEBUG){
				Gdx.app.log(getClass().getName(), "PAUSING MINIGAME....");
			}
		}
		// While a swap is in progress the entry flags are kept, so the game resumes without
		// replaying its load stages. The paused flag is still set either way.
		if (!CommunicationManager.isSwapInProgress()) {
			wasPaused = true;
			assetsLoaded = false;
			soundStarted = false;
			hudBackdropUp = false;
			renderIndex = 0;
			// Freeze only if initializeGame has run, since freezeGame touches the scoring, the
			// timer and the groups.
			if (gameInitialized) {
				game.freezeGame();
				GuidedMgWidgetActivityTask.deactivateBombGUE();
			}
		}
		setPaused(true);

	}

	/**
	 * Re-parents each shared overlay group (guided task, HUD hints, guided popups, generic popups)
	 * onto this stage. A group is added only if it is not already there, found by name, so
	 * repeated calls do not duplicate it.
	 */
	public void addGUEGroups() {

		Group group = KiwiGame.uiStage.guidedTaskGroup;
		if (group != null && gameStage.findActor(group.name) == null) {
			gameStage.addActor(group);
		}
		group = GuidedTaskGroup.hudGroup;
		if (group != null && gameStage.findActor(group.name) == null) {
			gameStage.addActor(group);
		}
		group = GuidedTaskGroup.popupGroup;
		if (group != null && gameStage.findActor(group.name) == null) {
			gameStage.addActor(group);
		}
		group = BasePopUpManager.getInstance().getPopUpGroup();
		if (group != null && gameStage.findActor(group.name) == null) {
			gameStage.addActor(group);
		}

	}

	/**
	 * Assumes the three guided-task groups exist, because it dereferences them without checks.
	 */
	public void setGUEGroups(boolean visible) {

		KiwiGame.uiStage.guidedTaskGroup.visible = visible;
		GuidedTaskGroup.hudGroup.visible = visible;
		GuidedTaskGroup.popupGroup.visible = visible;
		
		GuidedTaskGroup.updateGUE();

	}


	/**
	 * Builds the parameter JSON from live user data. Every value is stored as a string, and
	 * readers such as getInt parse them back.
	 */
	public void refreshMinigameParams() {
		Map<String, String> resourcelist = new HashMap<String, String>();
		for (DbResource.Resource res : com.draviria.jewelmountain.Config.MINI_GAME_RESOURCES) {
			resourcelist.put(res.getName(), Integer.toString(User.getResourceCount(res)));
		}

		int xpLevel = User.getLevel(DbResource.Resource.XP);

		resourcelist.put("level", Integer.toString(level));
		resourcelist.put("xpLevel", Integer.toString(xpLevel));

		String chapter = AssetHelper.getMinigameLevelObject(level).chapter;
		resourcelist.put("chapter", chapter);
		resourcelist.put("minigame_user_point", Integer.toString(UserMinigameLevel.getLevelScore(level)));

		resourceList = new JSONObject(resourcelist);
	}

	private static long miniGameLaunchTime;
	
	private static long miniGameInitializedTime;
	
	@Override
	public void render() {
		// renderIndex is reset to 0 in pause, so after every pause the first frame again only sets
		// the clear colour.
		renderIndex++;
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		if (renderIndex == 1) {
			clearScreen();
			return;
		}
		
		// Polled each frame until the blocking-asset check reports 100. Only afterIntroAnimation
		// depends on it.
		if (!assetsLoaded) {
			Gdx.app.log(getClass().getName(), "Loading Blocking assets ");
			assetsLoaded = (GameAssetManager.TextureAsset
					.isAllBlockingAssetsLoaded() == 100);
		}
		if (!hudBackdropUp) {
			initHudBackdrop();
		}



		// Until the backdrop fade completes, only the stage is drawn; sound and game setup wait.
		if (!hudBackdropVisible) {
			renderStage();
			return;
		}

		if (!soundStarted) {
			SoundManager.resumeBackgroundSound();
			SoundManager.playMiniGameSound();
			soundStarted = true;
		}


		// One-time setup per entry; gameInitialized is cleared again by resetRestartFlags.
		if (!gameInitialized) {
			initializeGame(resourceList, false);

			afterGameInitialize();
			
			gameInitialized = true;
		}

		// Runs until the intro has played, the jewel group is shown and the HUD is visible, and
		// never while haltGameForQuestDialog is true. Once all three are done it stops being
		// called.
		if (!haltGameForQuestDialog() &&   assetsLoaded &&  (!introAnimationPlayed || !showjewelGroup || !isHudVisible())) {
			afterIntroAnimation();
		}

		// Batch mode is forced on every frame. The random draw below turns it off with probability
		// 1 in 10: nextInt(10) returns 0 to 9 and only 9 passes "> 8".
		serverSyncManager.setForcedBatchMode(true);
		
		renderStage();
		
		// chance of resetting batch mode 
		Random rand = new Random();
		if(KiwiGame.draggableMapStage.commonLibInitialized && rand.nextInt(10) > 8)
		{
			KiwiGame.serverSyncManager.setForcedBatchMode(false);
		}
		
		// Checks the energy resource increment once per frame.
		UserResourceIncrement.checkAndUpdateResource(DbResource.Resource.ENERGY);

	}




	private boolean isHudVisible(){
		return gameGroups[Config.GAME_GROUP.HUD.getValue()].visible;
	}


	/**
	 * Tells the communication manager the level's energy cost, and adds the overlay groups hidden.
	 * It also logs load time as whole seconds since startGame: 4700 ms gives 4.
	 */
	private void afterGameInitialize() {
		communicationManager.replayMinigame(getEnergyReqCurrLevel());
		addGUEGroups();
		setGUEGroups(false);
		miniGameInitializedTime = System.currentTimeMillis();
		int miniGameLoadTime = (int)((miniGameInitializedTime - miniGameLaunchTime)/1000);
		System.out.println("BI EVENT:: logging app metrics event for mini game load time - time taken: "+ miniGameLoadTime);
		Log.d("BI EVENT", "logging app metrics event for mini game load time - time taken: "+ miniGameLoadTime);
		EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(),new ServerResponseData(), -1,-1,miniGameLoadTime,-1,-1);
	}

	/**
	 * The backdrop, loading text and groups are built only on the first call, while backdropAsset
	 * is null. Later calls reuse them but re-add them and restart the fade.
	 */
	private void initHudBackdrop() {
		if (Config.DEBUG) Gdx.app.log(getClass().getName(), "Loading HUD Backdrop");

		if (backdropAsset == null) {
			initGameGroups();
			try {
				currentChapter = resourceList.getString("chapter");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The chapter comes from the parameter JSON, so the backdrop matches the level's
			// chapter. currentChapter keeps its old value if "chapter" is missing.
			backdropAsset = GameAssetManager.TextureAsset.get(Config
					.getHudBackdrop(currentChapter), Config
					.getHudBackdrop(currentChapter), 0,0, 800, 480, false);
			backdropAsset.load();

			backdropImage = new TextureAssetImage(backdropAsset);

			Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(
					24f, CustomSkin.FontWeight.AVERIABOLD),
					Color.WHITE);
			loadingText = new StylizedText("LOADING...", lStyle, StylizedText.Style.DROP_SHADOW);
			// Anchors the label near the bottom right: 40 px in from the right edge and its own
			// height plus 5 px up from the bottom.
			loadingText.x   = gameStage.width() - loadingText.width - 40 ;
			loadingText.y = loadingText.height + 5 ;
		}

		gameGroups[Config.GAME_GROUP.BACKDROP.getValue()].addActor(backdropImage);
		gameGroups[Config.GAME_GROUP.BACKDROP.getValue()].addActor(loadingText);

		backdropAsset.load();
		// Makes the backdrop transparent at once, then fades it in over one second. The completion
		// listener is this class, whose completed() sets hudBackdropVisible and unblocks render.
		Sequence actions = Sequence.$(FadeOut.$(0f),FadeIn.$(1f));
		actions.setCompletionListener(this);

		backdropImage.clearActions();
		backdropImage.action(actions);
		
		
		
		hudBackdropUp = true;

	}

	/**
	 * Sets only the clear colour. The glClear at the top of render applies it from the next frame
	 * on.
	 */
	private void clearScreen() {
		Gdx.gl.glClearColor(
				com.draviria.jewelmountain.Config.BACKGROUND_COLOR.r,
				com.draviria.jewelmountain.Config.BACKGROUND_COLOR.g,
				com.draviria.jewelmountain.Config.BACKGROUND_COLOR.b,
				com.draviria.jewelmountain.Config.BACKGROUND_COLOR.a);

	}

	/**
	 * Preloads the default chapter's backdrop, since currentChapter still holds its default value
	 * at create time. The asset is marked for the ALL scope so switching scopes keeps it.
	 */
	public void initializeMgAssets() {
		GameAssetManager.TextureAsset backdropAsset = GameAssetManager.TextureAsset.get(Config
				.getHudBackdrop(currentChapter), Config
				.getHudBackdrop(currentChapter), 0,0, 800, 480, false);
		backdropAsset.load();
		backdropAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
	}

	/* we need something that will load default(egypt) assets at startup */
	protected String guessChapter() {
		return "egypt";
	}

	/**
	 * Every resource is "0", and the level and xpLevel are 1. preloadGame uses these to build the
	 * game before any real parameters exist.
	 */
	protected JSONObject getDummyMinigameParams() {
		Map<String, String> resourcelist = new HashMap<String, String>();
		for (DbResource.Resource res : com.draviria.jewelmountain.Config.MINI_GAME_RESOURCES) {
			resourcelist.put(res.getName(), "0");
		}

		resourcelist.put("level", Integer.toString(1));
		resourcelist.put("xpLevel", Integer.toString(1));

		resourcelist.put("chapter", guessChapter());
		resourcelist.put("minigame_user_point", "0");

		return new JSONObject(resourcelist);
	}

	@Override
	public void preloadGame() {
		bootGame(getDummyMinigameParams());
		initGameGroups();

		initializeGame(getDummyMinigameParams(), true);
		KiwiGame.uiStage.restorePopupGroup();

		//restore initial flags
		resetRestartFlags();
		resetMinigameEntryFlags();

		hudBackdropUp = false;
		Match3TileActor.MgTileGroupContainer.dispose();
	}

	
	/**
	 * Keeps the jewel group hidden while the "mg_fue_load_jewel_quest" quest is active. The check
	 * runs only while the flag is still true, so once hidden the group stays hidden until
	 * showJewelGroup or resetGameStateFlags restores it.
	 */
	private boolean checkAndShowJewelGroup() {
		if (showjewelGroup) {
			showjewelGroup = Quest.getActiveQuest("mg_fue_load_jewel_quest") == null;
			gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].visible = showjewelGroup;
		}

		return showjewelGroup;
	}


	/**
	 * Reveals the jewels, fires the load-jewels quest event and starts the opening jewel drop.
	 * jewelGrid must exist.
	 */
	public void showJewelGroup() {
		showjewelGroup = true;
		gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].visible = true;
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLoadJewelsEvent(level));
		jewelGrid.stackInitialJewels();
	}


	/*
	 * @returns <code>true</code> if Game should not perform any action, <code>false</code> otherwise
	 */
	public boolean haltGameForQuestDialog() {
		// True when some popup is visible, unless it is only the intro popup of the load-jewel
		// quest and the guided outro has not been shown. For example, with the outro not shown and
		// that intro visible, the method returns false and the game keeps running underneath.
		return !BasePopUpManager.hasNoVisiblePopup() &&
				(GuidedTaskGroup.fueOutroShown || (BasePopUpManager.findVisiblePopupByPrefix(Utility.toLowerCase(WidgetId.QUEST_INTRO_POPUP.name() + WidgetId.SEPERATOR + "mg_fue_load_jewel_quest")) == null));
	}

	private void afterIntroAnimation() {

		// The load-screen event fires once per entry, and it may open a quest dialog. That is why
		// halting is checked again before the jewels are revealed.
		if (!introAnimationPlayed) {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLoadScreenEvent(level));
			introAnimationPlayed = true;
			//Recheck the flag again.
			if (haltGameForQuestDialog()) {
				return;
			}
		}

		// While the quest keeps the jewels hidden, this only counts frames in drawAttempts.
		// Otherwise the jewels are shown and the back key is enabled.
		if ((jewelGrid != null) && !checkAndShowJewelGroup()) {
			++drawAttempts;
		} else {
			showJewelGroup();
			backButtonDisabled = false;
		}


		// Reveals the HUD and guided-task groups once. After that isHudVisible is true, which
		// helps end the afterIntroAnimation calls in render.
		if (!isHudVisible()) {
			setGameVisibility(true);
			setGUEGroups(true);
		}
	}

	/**
	 * Called when play actually begins. Setting timerActive here is what lets startGameBonusTimer
	 * pass its isGameTimerActive check.
	 */
	public void beginMatch3Game() {
		jewelGrid.startFlyText();
		timerActive = true;
		startGameBonusTimer();		
	}
	

	protected void renderStage() {
		SoundManager.updateAll();
		// While paused, only the visible popup group and the backdrop advance, so the board, the
		// timer and the powerups stay frozen while the whole stage is still drawn.
		if (isPaused) {
			Actor uiactor = gameStage.findActor(WidgetId.VISIBLE_POPUP_GROUP.getName());
			if (uiactor != null) {
				uiactor.act(Gdx.graphics.getDeltaTime());
				gameGroups[Config.GAME_GROUP.BACKDROP.getValue()].act(Gdx.graphics.getDeltaTime());
				gameStage.draw();

			}

		} else {
			float delta = Gdx.graphics.getDeltaTime();
			if (gameInitialized) {
				drawCache();
			}
			gameStage.act(delta);
			gameStage.draw();

			// Game-loop tasks, the bonus timer and the debug stats run only after the grid exists.
			// The timer advances by the same frame delta the stage used.
			if (JewelGrid.jewelGrid != null) {


				JewelGrid.jewelGrid.playGameLoopTasks();

				if (Config.DEBUG) {
					
					 FixedStage.drawMiniGameStats(AssetHelper.getMgLevel(level)); //Prints the minigame stats on the uiStage
				}
				
				if (gameBonusTimer != null) {
					gameBonusTimer.update(delta);
				}
			}

			if (powerupManager != null && hud != null) {
				powerupManager.update(Gdx.graphics.getDeltaTime());
			}

		}

	}




	/**
	 * Empty hook, called each frame once the game is initialised; subclasses can override it.
	 */
	protected void drawCache() {

	}

	@Override
	public void resize(int arg0, int arg1) {

	}

	@Override
	public void resume() {
		// After a pause that hit an uninitialised game, the session restarts from the stored
		// parameters. resetRestartFlags also clears isPaused, so the early return does not leave
		// the game paused. An initialised game instead blocks until pending texture loads finish.
		if (wasPaused) {
			if (!gameInitialized) {
				resetRestartFlags();
				resetMinigameEntryFlags();
				startGame(resourceList);
				return;
			} else {

				GameAssetManager.TextureAsset.getAssetManager().finishLoading();
			}
		}
		if (isPaused) {
			unFreezeGame();
			setPaused(false);
		}

	}

	// keycodes are libgdx/Android key codes
	@Override
	public boolean keyDown(int keycode) {
		// Codes follow the libgdx/Android key constants. M, P, R and S are debug shortcuts; S acts
		// only after the left control key has been seen.
		switch (keycode) {
		case 3: { // HOME
			deviceApp.onHomePressed();
			break;
		}

		case 4: // BACK
		case 67: { // DEL
			if (Config.DEBUG) {
				Gdx.app.log(getClass().getName(), "back key pressed, Moving back to isogame");
			}
			// Back opens the pause menu and stops the timer, but only once the jewels are revealed
			// (backButtonDisabled cleared) and the guided-task flow reports the game active.
			if (GuidedTaskGroup.isGameActive() && !backButtonDisabled) {
				game.ShowPauseMenuPopup();
				game.pauseGameBonusTimer();
			}
			break;
		}

		case 19: { // DPAD_UP
			if (controlKeyIsPressed) {}
			break;
		}

		case 20: { // DPAD_DOWN
			if (controlKeyIsPressed) {}
			break;
		}

		case 41: { // M
			jewelGrid.drawGrid();
			jewelGrid.printSpecialJewelContainer();
			break;
		}

		case 44: { // P
			startLevelWinWorkflow();
			break;
		}

		case 46: { // R
			resume();
			break;
		}

		case 47: { // S
			if (controlKeyIsPressed) {
				deviceApp.onPowerButtonPressed();
			}
			break;
		}

		case 129: { // CONTROL_LEFT
			controlKeyIsPressed = true;
			break;
		}

		default:
			break;
		}
			return false;
		}

		@Override
		public boolean keyUp(int keycode) {
			return false;
		}

		@Override
		public boolean keyTyped(char character) {
			return false;
		}

		/**
		 * Every touch is forwarded to gameStage and the method returns false, so the event is not
		 * reported as consumed. touchUp and touchDragged work the same way.
		 */
		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			boolean uiStageTouchDown = false;
			if (!uiStageTouchDown) {
	    	gameStage.touchDown(x, y, pointer, button);
			}
			return uiStageTouchDown;
		}

		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			boolean uiStageTouchUp = false;
			if (!uiStageTouchUp) {
            gameStage.touchUp(x, y, pointer, button);
			}
			return uiStageTouchUp;
		}

		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			boolean uiStageTouchDragged = false;
			if (!uiStageTouchDragged) {
	    	gameStage.touchDragged(x, y, pointer);
			}
			return uiStageTouchDragged;
		}

		@Override
		public boolean touchMoved(int x, int y) {
			return false;
		}

		@Override
		public boolean scrolled(int amount) {
			return false;
		}

		/**
		 * Needs gameStage to exist, so bootGame must run first. The groups are added to the stage
		 * in enum order, so later enum values draw on top.
		 */
		public void initGameGroups() {
			if(MiniGame.gameGroups == null){
				MiniGame.gameGroups = new Group[Config.GAME_GROUP.size];
				 int i = 0;
				for (Config.GAME_GROUP gameGroup : Config.GAME_GROUP.values()) {
					Group group = new Group(gameGroup.getName());
					group.x = 0;
					group.y = 0;
					group.width = Config.VIEWPORT_DEFAULT_WIDTH;
					group.height = Config.VIEWPORT_DEFAULT_HEIGHT;
					gameStage.addActor(group);
					MiniGame.gameGroups[i++] = group;
				}
			}
		}

		 /**
		  * Hiding always applies to the jewel group. Showing applies to it only when
		  * showjewelGroup allows, so the quest-driven hiding survives the HUD reveal.
		  */
		 protected void setGameVisibility(boolean visible) {
			 if (gameGroups != null) {
				 gameGroups[Config.GAME_GROUP.HUD.getValue()].visible = visible;
				 
				 if (!visible || showjewelGroup) {
					 gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].visible = visible;
				 }
				 
				 gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].visible = visible;
				 gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_ANIMATION_GROUP.getValue()].visible = visible;
				 gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].visible = visible;
				 gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].visible = visible;

			 }
		 }

			@Override
			public void startGame(JSONObject resourceList) {
				// Launch time feeds the load-time metric logged in afterGameInitialize.
				miniGameLaunchTime = System.currentTimeMillis();
				useTiles = AssetHelper.useTiles();

				try {
					// If "level" is missing, the previous level value is kept and the later
					// lookups on that key fail inside their own try blocks.
					level = resourceList.getInt("level");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				bootGame(resourceList);

				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMiniGameLaunchEvent());

				try {
					QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLevelLaunchEvent(resourceList.getInt("level")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(resourceList.getInt("level"));
					String masteryLevelString = MasteryManager.getMasteryLevel(minigameLevel);

					// Reports the session start to the server with chapter, level, stored points,
					// XP level, energy cost and mastery. Any failure is only logged.
					ServerApi.takeMiniGameAction(ServerAction.MINIGAME_INIT, resourceList.getString("chapter"),
							resourceList.getInt("level"),
							resourceList.getInt("minigame_user_point"),
							resourceList.getInt("xpLevel"),
							AssetHelper.getMgLevel(resourceList.getInt("level")).energy,
							masteryLevelString,
							true);

				} catch (Exception e) {
					Log.e("JSONException", e.getMessage(), e);
				}


			}

			/**
			 * Creates the stage only once and stores the parameters statically, where
			 * initHudBackdrop later reads the chapter. The game groups start hidden until
			 * afterIntroAnimation reveals them.
			 */
			private void bootGame(JSONObject resourceList) {
				if (gameStage == null) {
					gameStage = new Stage(Config.VIEWPORT_DEFAULT_WIDTH,
							Config.VIEWPORT_DEFAULT_HEIGHT, true);
				}
				MiniGame.resourceList = resourceList;
				setGameVisibility(false);
			}

			/**
			 * A level with no score gets baseline 0, so a first completion counts every mastery
			 * level reached.
			 */
			private void initMasteryLevelInfo(int levelnumber){
				MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(levelnumber);
				int score=UserMinigameLevel.getLevelScore(minigameLevel.id);
				if(score==0){
					masterLevelBeforePlay=0;
				}else{
					masterLevelBeforePlay = MasteryManager.getMasteryLevelID(minigameLevel);
				}
			}

			/**
			 * Awards the gain in mastery to both the chapter and the level mastery collectables.
			 * For example, a baseline of 1 and an after-play level of 3 add 2 to each. The
			 * baseline is then reset to 0.
			 */
			private void updateMasteryLevelInfo(int levelnumber) {
				MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(levelnumber);
				int masteryLevelAfterPlay = MasteryManager.getMasteryLevelID(minigameLevel);

				int differenceInMasterLevel = masteryLevelAfterPlay - masterLevelBeforePlay;
				if(differenceInMasterLevel > 0) {
					User.addCollectableCount(Collectable.findById(MasteryManager.getChapterMasteryCollectableId(currentChapter)), differenceInMasterLevel);
					User.addCollectableCount(Collectable.findById(MasteryManager.getLevelMasteryCollectableId(currentChapter, levelnumber)), differenceInMasterLevel);
				}

				masterLevelBeforePlay=0;

			}

	/**
	 * Makes the next render rebuild the backdrop, wait for its fade and replay the intro.
	 */
	public void resetMinigameEntryFlags(){
		hudBackdropUp = false;
		hudBackdropVisible = false;
		introAnimationPlayed = false;
	}

	/**
	 * The final dataLoaded = true wins over the false set inside resetGameStateFlags. Callers that
	 * also call resetMinigameEntryFlags do so afterwards, which turns hudBackdropUp and
	 * introAnimationPlayed back to false.
	 */
	public void resetRestartFlags(){
		assetsLoaded = false;
		gameInitialized = false;
		hudBackdropUp = true;
		introAnimationPlayed = true;
		soundStarted = false;
		wasPaused = false;
		resetGameStateFlags();
		dataLoaded = true;
	}

	private void resetGameStateFlags(){
		MiniGame.playerLost = false;
		dataLoaded = false;
		isPaused = false;
		showjewelGroup = true;
		timerActive=false;
	}

			public boolean hasPlayerLost() {
				return playerLost;
			}

			/**
			 * A grid that already exists is reused through restartGame. Otherwise the parts are
			 * built in dependency order: the parameters fix the level, and initGameBonusTimer
			 * loads currentLevel, which initHud then passes to MgHUD. The mastery baseline is
			 * taken before the grid is built.
			 */
			private void initializeGame(JSONObject resourceList, boolean preload) {
				if (Config.DEBUG) Gdx.app.log(getClass().getName(), "Initialize Minigame");

				if(!preload){
					addGUEGroups();
				}
				if (jewelGrid != null) {
					restartGame();
				} else {

					resetGameStateFlags();
					UnFreezeTouch();

					setMinigameParams();


					
				
					initGameBonusTimer();
					initPowerUps();
					initHud();
					initScoring();
					initMoveManager();
					initMasteryLevelInfo(level);
					jewelGrid = new JewelGrid(gameGroups, level, preload);
					
					if(!preload){
						if (GuidedTaskGroup.getCurrentTask() != null) {
							GuidedTaskGroup.getCurrentTask().resetPointerGroup();
						}
						// A forced guided minigame quest deactivates the game right after setup.
						// This is skipped during preload.
						if (GuidedTaskGroup.isMinigameQuestActive() && GuidedTaskGroup.getCurrentTask().guidedTask.isForced)
							GuidedTaskGroup.forceDeactivateGame();
					}	
					
					
				}

			}

			public void initHud() {
				hud = new MgHUD(GameAssetLibrary.SkinAssets.getHudSkin(currentChapter), currentLevel);
			}

			public void initPowerUps() {
				powerupManager = new PowerupManager();
			}

			public void initScoring() {
				scoringManager = new ScoringManager();
			}

			public void initMoveManager() {
				moveManager = new MoveManager();
			}

			/**
			 * A loss pays the fixed lose_silver and lose_xp. A win pays silver plus a bonus that
			 * grows with score over target: 100 silver, a 0.5 multiplier and 1500 against a 1000
			 * target give 100 + 1.5 × 0.5 × 100 = 175. The int cast truncates.
			 */
			protected JSONObject getLevelRewards(){
				JSONObject resourceList = new JSONObject();
				try {
					if (playerLost) {
						resourceList.put("silver", currentLevel.getMgLevelProperty("lose_silver"));
						resourceList.put("xp", currentLevel.getMgLevelProperty("lose_xp"));
					} else {
						int silverReward = currentLevel.getMgLevelProperty("silver");
						float silverRewardMultiplier=AssetHelper.getSilverRewardMultiplier();

						int targetScore=currentLevel.currentMgGrid.targetScore;
						int silverEarned= (int) (silverReward+((float)getTotalScore()/targetScore)*silverRewardMultiplier*silverReward);
						resourceList.put("silver", silverEarned);
						resourceList.put("xp", currentLevel.getMgLevelProperty("xp"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return resourceList;
			}

			@Override
			public void updateResources() {

				JSONObject collectableList = new JSONObject();
				JSONObject levelInfo = new JSONObject();
				JSONObject rewardsList = new JSONObject();
				try {
					JSONObject resourceList = getLevelRewards();
					
					collectableList.put("minigame_level" + level + "_coin", 1);
					if (isSpecialJewelPresent()) {
						collectableList.put(JewelGrid.jewelGrid.level.specialJewel, hud.getSpecialJewelsCount());
					}

					levelInfo.put("level", level);
					levelInfo.put("level_score", getTotalScore());
					
					rewardsList.put("resources", resourceList);
					rewardsList.put("collectables", collectableList);
					rewardsList.put("level_info", levelInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(Config.DEBUG) System.out.println(rewardsList);
				communicationManager.updateResources(rewardsList);
				updateMasteryLevelInfo(level);
			}

			@Override
			public void updateQuest() {

			}

			@Override
			public String helloText() {
				return "hello isometric game";
			}

			@Override
			public void setCommunicationmanager(
					CommunicationManager _communicationManager) {
				communicationManager = _communicationManager;
			}

			@Override
			public boolean isPaused() {
				return isPaused;
			}

			@Override
			public void setPaused(boolean paused) {
				isPaused = paused;
			}


			@Override
			public void setPaused(boolean _paused, boolean showPauseMenu) {
				isPaused = _paused;
				if (showPauseMenu) {
					//showPopup pauseMenu
					BasePopUpManager.addPopUp(new PauseMenuPopup(KiwiGame.getHudSkin(), currentLevel));
		    	}
			}

			@Override
			public void resumeIsoGame(MiniGameExitEnum exitType) {
				Match3TileActor.MgTileGroupContainer.dispose();
				resetRestartFlags();
				resetMinigameEntryFlags();
				gameBonusTimer = null;
				if (KiwiGame.isPaused)
					communicationManager.resumeIsoGame();
				KiwiGame.setMgPlayed(true);
				if (MiniGameExitEnum.LEVEL_INCOMPLETE.equals(exitType)) {
					try {
						ServerApi.takeMiniGameAction(ServerAction.MINIGAME_CANCEL, level, User.getLevel(DbResource.Resource.XP),MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)), true);
					} catch (Exception e) {
						Log.e("Server Action Failed", e.getMessage(), e);
					}
				}
				KiwiGame.resumeDownloadService();
			}

			/**
			 * Debug-only overlay. The lines are stacked down from the top-right corner in 20 px
			 * steps, while the special-jewel count is drawn at a fixed spot near the bottom right.
			 */
			private void drawStats() {
				if(Config.DEBUG){

					int x = Config.VIEWPORT_WIDTH - 130;
					int y = Config.VIEWPORT_HEIGHT - 5;

					KiwiGame.uiStage.fpsFont.setColor(Color.WHITE);

					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "FPS : "
							+ Gdx.graphics.getFramesPerSecond(), x, y);
					if (Gdx.graphics.getFramesPerSecond() <20 && Config.DEBUG)
						Gdx.app.log("lowFPS",Gdx.graphics.getFramesPerSecond()+"");
					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "USER ID : "
							+ User.getUserId(), x, y - 20);
					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "SCORE : "
							+ cumulativeScore, x, y - 120);
					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "LEVEL : "
							+ level, x, y - 140);
					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "ENERGY : "
							+ energy, x, y - 160);
					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "Tiles Left : "
							+ JewelGrid.jewelGrid.unfinishedTiles, x, y- 180);
					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "Special Jewels : "
							+ Hud.jewelCount + "/"
							+ JewelGrid.jewelGrid.specialJewelCount, 660, 20);

					KiwiGame.uiStage.fpsFont.draw(spriteBatch, "Mastery : "
							+ MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)), x, y- 200);
		}



			}

			/**
			 * Touch is frozen for every group except the tile group, and the timer pauses only
			 * under startGameBonusTimer's own conditions. scoringManager may be null before the
			 * first initialisation.
			 */
			public void freezeGame() {

				// freeze
				if(scoringManager != null){
					scoringManager.freezeScoring();
				}
				game.pauseGameBonusTimer();
				game.FreezeTouch();

			}

			/**
			 * Needs scoringManager, so it must only follow initialisation. The timer restarts only
			 * if startGameBonusTimer's conditions hold.
			 */
			public void unFreezeGame() {
				scoringManager.defreeze();
				game.startGameBonusTimer();
				game.UnFreezeTouch();
			}

			/**
			 * The total score is added to cumulativeScore before the resources are sent.
			 */
			public void calculateScoreAndUpdateResources(){
				cumulativeScore += getTotalScore();
				game.updateResources();
			}

			/**
			 * Base score plus time and efficiency bonuses: 1200 + 300 + 150 gives 1650. Both
			 * bonuses come from scoringManager, so it must exist.
			 */
			protected int getTotalScore() {
				final int timeBonus = scoringManager.calculateTimeBonus();
				final int efficiencyBonus = scoringManager.calculateEfficiencyBonus();

				return scoringManager.getLevelScore() + timeBonus + efficiencyBonus;
			}
			
			public int getLevelBonus() {
				return scoringManager.calculateTimeBonus() + scoringManager.calculateEfficiencyBonus();
			}

			public int getLevelScore() {
				return scoringManager.getLevelScore();
			}

			/**
			 * Marks the loss only when a timer exists, which getLevelRewards then reads to choose
			 * the lose rewards.
			 */
			public void endGame() {
				if (gameBonusTimer != null) {
					freezeGame();
					playerLost = true;
				}

			}
			
			
			/**
			 * Stops the hints and music, reports the loss with the full timeout as time used, then
			 * sends the resources and plays the lose animation with the lose XP, silver and the
			 * level's energy cost. Server failures are only logged and do not stop the flow.
			 */
			public void loseWorkflow() {
				jewelGrid.losePopupDisplayed = true;
				jewelGrid.hintManager.disableHints();
				SoundManager.stopMiniGameSound();
				SoundManager.play(SoundConfig.SoundName.LEVELLOSE);

				int xp = currentLevel.getMgLevelProperty("lose_xp");
				int silver = currentLevel.getMgLevelProperty("lose_silver");
				
				try {
					ServerApi.takeMiniGameAction(ServerAction.MINIGAME_COMPLETE, level,
							User.getLevel(DbResource.Resource.XP), false,
							game.getTotalTimeout(),
							game.getSpecialJewelName(),
							game.getLevelScore(),
							game.getLevelBonus(),
							xp,
							silver,
							MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)),
							true);
				} catch (Exception e) {
					Log.e("Server Action Failed", e.getMessage(), e);
				}
				
				calculateScoreAndUpdateResources();
				int energy = currentLevel.energy;
				new LevelLoseExperience(xp, silver, energy, "Tip: Go get some sleep.").playBlowAnimation();
			}

			public void completeGame() {
				freezeGame();
				calculateScoreAndUpdateResources();
			}

			/**
			 * The tile group stays touchable; every other group stops taking input.
			 */
			public void FreezeTouch() {
				if (gameGroups != null) {
					for (int i = 0; i < gameGroups.length; i++) {
						if(i != Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue() ) {
							gameGroups[i].touchable = false;
						}
					}
				}
			}

			/**
			 * Needs gameGroups to be built; unlike FreezeTouch it has no null check.
			 */
			public void UnFreezeTouch() {
				for (int i = 0; i < gameGroups.length; i++) {
					gameGroups[i].touchable = true;
				}
			}

			/**
			 * Win flow: stops hints and music, works out rewards, records any new high score,
			 * reports the win, unlocks the next level, then freezes and sends resources before the
			 * celebration. The order matters because completeGame runs updateResources and the
			 * mastery award before the mastery percentage is read.
			 */
			public void startLevelWinWorkflow() {
				jewelGrid.levelCompletePopupDisplayed = true;
				jewelGrid.hintManager.disableHints();
				SoundManager.stopMiniGameSound();
				SoundManager.play(SoundConfig.SoundName.LEVELCOMPLETE);

				JSONObject rewardsList =getLevelRewards();
				// Fallback values: if reading "xp" fails, silver stays 300 and xp becomes 10.
				int silver=300;
				int xp;
				try {
					xp = (Integer) rewardsList.get("xp");
					silver=(Integer) rewardsList.get("silver");

				} catch (JSONException e) {
					xp = 10;
				}


				try {
					if (User.checkMinigameHighscore(level, getTotalScore())) {
						User.updateMinigameHighScore(level, getTotalScore());

						ServerApi.takeMinigameAction(ServerAction.MINIGAME_UPDATE_HIGHSCORE, level, getTotalScore());
					}

					// Time used is the total minus the remaining timeout: 120 − 45 gives 75.
					ServerApi.takeMiniGameAction(ServerAction.MINIGAME_COMPLETE, level,
							User.getLevel(DbResource.Resource.XP), true,
							game.getTotalTimeout() - game.getCurrentTimeout(),
							game.getSpecialJewelName(),
							game.getLevelScore(),
							game.getLevelBonus(),
							xp,
							silver,
							MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)),
							true);
				} catch (Exception e) {
					Log.e("Server Action Failed", e.getMessage(), e);
				}

				// When level + 1 exists it is activated and the chapters are refreshed; this is
				// skipped on the last level.
				MinigameLevel nextLevel = AssetHelper.getMinigameLevelObject(level + 1);
				if (nextLevel != null) {
					nextLevel.activate();
					ChapterManager.refreshChapters();
				}
				GenericTable.removeFromGUEButtons(
						WidgetId.LEVELLOSESCOREBOARD,
						WidgetId.LEVEL_LOSE_HOME);

				if (Config.DEBUG) {
					Gdx.app.log(MiniGame.class.getName(), "Finished level, closing app");
				}

				// Energy and the special-jewel count are read before completeGame freezes the game
				// and sends the resources.
				int energy = currentLevel.energy;
				int specialJewels = hud.getSpecialJewelsCount();
				MinigameLevel miniGameLevel = AssetHelper.getMinigameLevelObject(level);

				game.completeGame();
				float masteryPercentage = MasteryManager.getMasteryPercentage(miniGameLevel);

				LevelCompleteExperience levelComplete = new LevelCompleteExperience(xp, silver, specialJewels, energy, masteryPercentage, scoringManager.calculateTimeBonus());
				levelComplete.playCelebratoryAnimation();
				

				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLevelCompleteEvent(level));
				
				KiwiGame.tapjoyInstance.notifyOnLevelChange(level);
			}

			
			
			/**
			 * Unlike setPaused(true, true), this also freezes touch outside the tile group.
			 */
			public void ShowPauseMenuPopup() {
						//showPopup pauseMenu
						BasePopUpManager.addPopUp(new PauseMenuPopup(KiwiGame.getHudSkin(), currentLevel));
						game.FreezeTouch();
						setPaused(true);
			}

			@Override
			public void updateMarket(String json) {
				if (!dataLoaded) {
					loadDB(connectionSource);
				}
				DatabaseLoader.updateMarket(json);
			}

			/**
			 * Clears every group whose name starts with "JEWELGRID" and disposes the shared tile
			 * containers. restartGame calls it before the board is reset.
			 */
			protected void clearJewelGroups() {
				List<Group> jewelGridGroup = getGroupsByPrefix("JEWELGRID");
				for (Group group : jewelGridGroup) {
					group.clear();
				}
				Match3TileActor.MgTileGroupContainer.dispose();
				TextureAssetGroupResolver.dispose();
			}

			/**
			 * Fills level, energy, cumulativeScore and xpLevel from KiwiGame's parameters for the
			 * current level. The reads share one try block, so a missing key stops the reads that
			 * follow it.
			 */
			protected void setMinigameParams() {
				resourceList = KiwiGame.getMinigameParams(level);
				if (resourceList != null) {
					try {

						level = resourceList.getInt("level");
						energy = resourceList.getInt("energy");

						cumulativeScore = resourceList.getInt("minigame_user_point");
						xpLevel = resourceList.getInt("xpLevel");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * Reuses the grid and HUD but rebuilds the powerups, timer, scoring and moves for the
			 * level. The timer is nulled before initGameBonusTimer rebuilds it from the new
			 * currentLevel. The server is told with MINIGAME_AFTER_INIT, and drawAttempts goes
			 * back to 0.
			 */
			public void restartGame() {
				clearJewelGroups();
				UnFreezeTouch();

				setMinigameParams();

				initPowerUps();
				hud.reset();
				jewelGrid.reset(level);
				jewelGrid.stackInitialJewels();
				gameBonusTimer = null;
				initGameBonusTimer();
				scoringManager.reset();
				initScoring();
				initMoveManager();
				initMasteryLevelInfo(level);
				try {
					MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(resourceList.getInt("level"));
					String masteryLevelString = MasteryManager.getMasteryLevel(minigameLevel);
					ServerApi.takeMiniGameAction(ServerAction.MINIGAME_AFTER_INIT, resourceList.getString("chapter"),
							resourceList.getInt("level"),
							resourceList.getInt("minigame_user_point"),
							resourceList.getInt("xpLevel"),
							AssetHelper.getMgLevel(level).energy,
							masteryLevelString,true);

				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage(), e);
				}
				drawAttempts = 0;
			}


			public void minimizeApp() {
				communicationManager.minimizeApp();
			}

			/**
			 * For tile widgets the suffix is read as a row and column pair: "3,5" gives tile
			 * (3,5). Gold, blue and platinum tiles return their jewel only when the tile id
			 * appears in the widget name. Chain, iron and ice tiles return the jewel only when a
			 * rightward move exists there, otherwise null. Other cases, and tile cases that do not
			 * match, are looked up by name in the parent group. The result is null when no grid
			 * exists.
			 */
			public Actor getWidget(Config.GAME_GROUP parentGroupId, WidgetId widgetId) {
				
				
				
				Actor actor = null;
				if (jewelGrid != null) {
				switch (widgetId) {
				 case TILE_BLUE:
				 case TILE_GOLD:
				 case TILE_PLATINUM: 
					 String[] location = widgetId.getSuffix().split(",");
					 if(location.length > 1){
				Match3TileActor mActor = getTileActor(Integer.parseInt(location[0]), Integer.parseInt(location[1])); 
				if (mActor != null && widgetId.getName().contains(mActor.mgtile.id)) {
					return getGravityActor(Integer.parseInt(location[0]), Integer.parseInt(location[1]));	
				}	
					}
	
						break;
				 case TILE_CHAIN_2:
				 case TILE_IRON_2:
				 case TILE_ICE:
				 case TILE_CHAIN_1:
							location = widgetId.getSuffix().split(",");
						if(location.length > 1){
						Match3TileActor mActor = getTileActor(Integer.parseInt(location[0]), Integer.parseInt(location[1])); 
						if (mActor != null) {
					if (jewelGrid.isMoveExist(-1, Integer.parseInt(location[0]), Integer.parseInt(location[1]), JewelGridConstants.Direction.RIGHT)) {
						actor = getGravityActor(Integer.parseInt(location[0]), Integer.parseInt(location[1]));
					}	
						return actor;
						}
						}
					break;
				
				 case BOMB:
					return getBombActor();
					
					case MG_BONUS_TIMER_BAR:
					return hud.getBonusTimerActor();			
				
				 case MGHUDSCOREBOARD:
					return hud.specialJewelCounter;	
				default:
				}
				actor = gameGroups[parentGroupId.getValue()].findActor(widgetId.getName());
				}
				return actor;
			}
			
			
			/**
			 * Looks for a simple bomb first, then a super bomb; null if neither is on the board.
			 */
			public GravityActor getBombActor() {
				GravityActor actor = jewelGrid.getGravityActorByName(WidgetId.BOMB_SIMPLE
						.getName());
				if(actor == null){
					actor =jewelGrid.getGravityActorByName(WidgetId.BOMB_SUPER.getName());
					
				}
				return actor;
			
			}
			
			public Match3TileActor getTileActor(final int i, final int j) {
				return jewelGrid != null ?  jewelGrid.getTile(i,j) : null;
			}
			
			private GravityActor getGravityActor( final int i,final int  j) {
				return jewelGrid != null ? jewelGrid.getGravityActor(i, j) : null;
			}
			
			
			/**
			 * Targets the jewel at column j + 1 in the same row, making it touchable or not and
			 * highlighting it.
			 */
			public static void  activateNextActor(int i, int j,boolean touchable){
				if(game.jewelGrid != null){
					GravityActor gActor = game.jewelGrid.getGravityActor(i,j+1);
					if(gActor != null){
						gActor.setTouchable(touchable);
						gActor.highlight();
					}
				}
			}
			

					
				/**
				 * Re-enables input on the powerup scoreboard and button and on every actor in the
				 * jewel group. Gravity actors go through setTouchable; other actors are also
				 * tinted with ACTIVATED_COLOR.
				 */
				public void activateGameBoard(){

					if(gameGroups != null){
						Group powerupGroup =  gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()];
						if(powerupGroup != null){
							powerupGroup.touchable = true;
						}
						
						Actor powerupButton =  powerupGroup.findActor("match3hudpowerupbutton");
						if(powerupButton != null){
							powerupButton.touchable = true;
						}

						 for (Actor actor : gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].getActors()) {
		    	            if(actor instanceof GravityActor ){
		    	            	((GravityActor) actor).setTouchable(true);
		    	            }else{
		    	            actor.touchable = true;
		    	            actor.color.set(com.draviria.jewelmountain.Config.ACTIVATED_COLOR);
		    	            }
						 }
					}	
			}
			
			/**
			 * Acts only while KiwiGame.isPaused. It moves the guided popup group or the guided
			 * task group next to the generic popup group in the root, which changes which of them
			 * draws on top.
			 */
			public static void shuffleGueGroup(boolean beforePopup){
				if(KiwiGame.isPaused ){
					if(beforePopup){
						gameStage.getRoot().addActorAfter(GuidedTaskGroup.popupGroup, BasePopUpManager.getInstance().getPopUpGroup());
					}else{
						gameStage.getRoot().addActorBefore(KiwiGame.uiStage.getGuidedTaskGroup(), BasePopUpManager.getInstance().getPopUpGroup());
					}
				}
			}

			public boolean chargeResources(DbResource.Resource resource, int noOfUnits) {
				return communicationManager.chargeResources(resource, noOfUnits);
			}

			public boolean checkResourceAval(DbResource.Resource resource, int noOfUnits) {
				return communicationManager.checkResource(resource, noOfUnits);
			}

			/**
			 * Reads the energy cost from the cached MgLevel row for the current level.
			 */
			public int getEnergyReqCurrLevel() {
				return DbObjectCache.getInstance(MgLevel.class, level).energy;
			}

			public boolean isGameInitialized() {
				return gameInitialized;
			}


		@Override
		public void onRender() {
		}

		public static JewelGrid getJewelGrid() {
			return game.jewelGrid;
			}

			public static void stopTimerGUEQuest() {
				if (game != null && game.hud != null) {
					game.hud.stopTimerGueQuest();
				}
			}

			public static void unhighlightAllJewels() {
				if(getJewelGrid() != null){
					getJewelGrid().unhighlightAllJewels();
				}
			}
			
			/**
			 * Enables and makes touchable every tile whose id equals tile_name, scanning all rows
			 * and columns. It does nothing if the name, game or grid is null.
			 */
			public static void activateTiles(String tile_name) {
				if( tile_name != null && game != null && game.jewelGrid != null){
					 
					for (int i = 0; i < game.jewelGrid.rows; i++) {
						for (int j = 0 ; j < game.jewelGrid.columns ; j++) {
							
							Match3TileActor mtA = game.jewelGrid.getTile(i, j);
							if(mtA != null && mtA.mgtile != null && tile_name.equals(mtA.mgtile.id)){
								mtA.disabled = false;
								mtA.touchable = true;
							}
						}
					 }
				}
			
			}

			@Override
			public void onDbUpgrade() {
			}

			@Override
			public void onGamePause() {
				
			}

			/**
			 * Logs a session start and cancels the pending resource-update alarms.
			 */
			@Override
			public void onGameResume() {
				logAppStartEvents();
				UserResourceIncrement.cancelAllUpdateAlarms();
				
			}

			@Override
			public void logAppStartEvents() {
				communicationManager.logSessionStartTime();			
			}

			@Override
			public AssetScopeManager.AssetScope getAssetScope() {
				return AssetScopeManager.AssetScope.MINI;
			}

		@Override
		public void completed(Action action) {
			hudBackdropVisible  = true;	
		}
		
		/**
		 * True only when both the HUD and the jewel groups are visible; needs gameGroups to be
		 * built.
		 */
		public boolean isGameVisible() {
			return isHudVisible() && isJewelGroupVisible();
		}

		private boolean isJewelGroupVisible(){
			return gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].visible;
		}

}
