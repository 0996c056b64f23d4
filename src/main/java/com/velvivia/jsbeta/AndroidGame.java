/*
 * Hosts the game on Android as the single activity and supplies the device services that the
 * shared game code calls through IDeviceApplication. onCreate loads build settings into static
 * config, wires billing, builds the two game objects and their Game wrapper, then hands that
 * wrapper to the graphics backend and picks asset storage. initializeGame later moves old database
 * files, opens the database helper, loads preferences and passes one ORMLite connection source to
 * both games. Lifecycle callbacks keep the static isForeground flag, the notification manager and
 * analytics in step. Downloads and storage work are sent as intents to a storage service.
 */
package com.velvivia.jsbeta;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.crittercism.app.Crittercism;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.communicationlayer.CommunicationManager;
import com.draviria.communicationlayer.Game;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.jewelmountain.AdNetworkConfig;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.billing.ApplicationBillingManager;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.db.support.DatabaseLoader;
import com.draviria.jewelmountain.db.support.GenericDbHelper;
import com.draviria.jewelmountain.downloads.ATStorageManager;
import com.draviria.jewelmountain.notifications.ATAlarmReceiver;
import com.draviria.jewelmountain.tapjoy.AndroidTapjoyTasks;
import com.draviria.jewelmountain.tapjoy.TapjoyConfig;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.user.IDeviceApplication;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.MiniGame;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.bradetro.promotion.KiwiPromotion;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

/**
 * UI for Android
 */
public class AndroidGame extends AndroidApplication implements IDeviceApplication {
	private static String TAG = AndroidGame.class.getSimpleName();
	/**
	 * Static, so code outside this activity can read it; the no-space dialog checks it both before
	 * posting and again when the post runs.
	 */
	public static boolean isForeground = false;

	public KiwiGame isogame;
	public MiniGame minigame;
	public Game game;
	boolean isTapjoyInitialized = false;
	private ServerSyncManager serverSyncManager;
	private GameNotificationManager androidNotificationManager = null;

	private WifiManager wifiManager;
	private AndroidAnalyticsTracker analyticsTracker = null;
	private BuildEnvHelper buildEnvHelper;
	int[] cachedMemUsage = {0, 0, 0};
	String sampleText = "firstplay";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These static values must be set before updateServerUrls below and before any object
		// built later in onCreate reads them.
		Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
		buildEnvHelper = new BuildEnvHelper("data/buildenv.properties" , this.getApplicationContext());
		Config.APPSTORE_BUILDTYPE = Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());
		ServerConfig.usedServer = ServerConfig.IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
		ServerConfig.SERVER_BASE_URL = buildEnvHelper.getServerBaseUrl();
		ServerConfig.ASSET_SERVER_URL = buildEnvHelper.getEnvProperty("asset_server_url");
		AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
		// Must follow the BuildEnvHelper creation, because every Tapjoy value is read from it.
		initTapjoyConfig();
		ServerConfig.updateServerUrls();
		Log.v(TAG, "Appstore name is: "+Config.APPSTORE_BUILDTYPE.toString()+"  Build Env Type = "+ServerConfig.usedServer.toString()+"  Server Base Url is = "+ServerConfig.SERVER_BASE_URL+"  Google Analytics Code = "+buildEnvHelper.getGoogleAnalyticsCode());
		mHandler = new Handler();
		appBillingManager = ApplicationBillingManager.getInstance();
		BaseInAppPurchaseClient.setMarketPublicKey("YOUR_MARKET_PUBLIC_KEY");
		BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
		// The client and the billing manager are wired both ways, so each can call the other.
		baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(
				Config.APPSTORE_BUILDTYPE.toString(), this, mHandler);
		appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
		baseInAppPurchaseClient.setAppBillingManager(appBillingManager);

		isogame = new KiwiGame(this);
		minigame = new MiniGame(this);

		game = new Game(isogame, minigame, this);
		new CommunicationManager(isogame, minigame, game);

		// For Crittercism
		Crittercism.init(getApplicationContext(), buildEnvHelper.getCrittercismKey());

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = false;
		config.useAccelerometer = false;
		config.useWakelock = true;
		config.useGL20 = true;
		// Calls the overridden initialize below. That sets the inherited handler and Gdx.app, so
		// the analytics tracker (which is given the handler) and initStorage (which logs through
		// Gdx.app) must come after it.
		initialize(game, config);
		
		analyticsTracker = new AndroidAnalyticsTracker(this, buildEnvHelper, handler);
		// The custom logger and its exception handler are installed only for production builds.
		if (ServerConfig.isProduction()) {
			AndroidCustomLogger.init(getApplication());
			AndroidCustomLogger.getInstance().setCustomExceptionHandler(new ATCustomExceptionHandler());
		}
			
        initStorage();
	}
	
	/**
	 * Fills the static Tapjoy settings from the build properties; the currency map takes gold,
	 * silver, energy and aura ids in that order.
	 */
	private void initTapjoyConfig() {
		TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
		TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
		TapjoyConfig.initializeCurrencyMap(buildEnvHelper.getTapjoyResourceId(DbResource.Resource.GOLD.toString()),
				buildEnvHelper.getTapjoyResourceId(DbResource.Resource.SILVER.toString()),
				buildEnvHelper.getTapjoyResourceId(DbResource.Resource.ENERGY.toString()),
				buildEnvHelper.getTapjoyResourceId(DbResource.Resource.AURA.toString()));
		TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID = buildEnvHelper.getEnvProperty("tapjoy_ppa_action_id");
		TapjoyConfig.TAPJOY_TUTORIAL_COMPLETE_EVENT = buildEnvHelper.getEnvProperty("tapjoy_ppa_event");
	}

	@Override
	public boolean initializeGame() {
		intentSender = new AndroidIntentSender(this);
		serverSyncManager = new AndroidServerSyncManager(this);
		initializePreferences();
		androidNotificationManager = new GameNotificationManager(AndroidGame.this, preferences);
		isogame.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if (ServerConfig.isProduction()) {
			analyticsTracker.initializeAdNetworks();
			analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
			// Fiksu setup errors are swallowed so that a tracking failure never stops game
			// start-up.
			try {
				FiksuTrackingManager.initialize(getApplication());
			} catch (FiksuIntegrationError e) {
			}
		}
		ConnectionSource connectionSource = getConnectionSource();
			isogame.initialize(connectionSource, appBillingManager, serverSyncManager, 
					tapjoyInstance, intentSender, analyticsTracker);
			minigame.initialize(connectionSource, serverSyncManager);

		return true;
	}
	public AndroidAnalyticsTracker getAnalyticsTracker() {
		return analyticsTracker;
	}
	
	public void trackLevelUpgrade(int level) {
		analyticsTracker.trackLevelUpgrade(level);
	}

	private String getPreferenceIdentifier() {
		// For example, "com.velvivia.jsbeta.app_data". It is used only in the log line in
		// initializePreferences.
		return getPackageName() + ".app_data";
	}

	/*
	 * This function creates the necessary folders under assets path.
	 */
	@Override
	public void initializeAssetsFolder() {
		// Reads the first-time flag, so preferences must already be loaded; the folders are
		// created by the storage service, not on this thread.
		if(isFirstTimePlay()) {
			Intent i = new StorageTask(AndroidGame.this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class);
			startService(i);
		}
	}
    
	/**
	 * Uses external storage when it has room, otherwise internal data. If neither has room, the
	 * dialog is shown and ASSET_STORAGE is left unset, which later makes downloadAssets return
	 * early and onResume show the dialog again.
	 */
	private void initStorage() {
		if(CommonStorageManager.isSpaceAvailableOnMedia()) {
			Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath(), "Android" + File.separator + "data", true);
		}else if(CommonStorageManager.isSpaceAvailableOnMemory()) {
			Config.ASSET_STORAGE = new AssetStorage(Environment.getDataDirectory().getAbsolutePath(), "data", false);
		} else {
			showNoSpaceErrorDialog();
		}
		// String.valueOf logs "null" when no storage was chosen.
		Gdx.app.log(AndroidGame.class.getSimpleName(), String.valueOf(Config.ASSET_STORAGE));
	}
	
	/**
	 * Returned by hasExited and changed only through setExited.
	 */
	private boolean exited = false;
	
	private AlertDialog noSpaceErrorDialog = null;
	/**
	 * Builds the dialog once on the handler thread and reuses it. isForeground is checked again
	 * inside the runnable because the activity can pause between the post and the run. Pressing OK
	 * calls exit().
	 */
	public void showNoSpaceErrorDialog() {
		if (isForeground) {
			handler.post(new Runnable() {
							@Override
							public void run() {
								if (noSpaceErrorDialog == null) {
									noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this)
									.setTitle("No Space")
									.setMessage(UiText.NO_SPACE.getText())
									.setNeutralButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												exit();
											}
									}).create();
								}
								
								if(isForeground)
									noSpaceErrorDialog.show();
							}
						});
		}
	}
	
	@Override
	public void downloadAssets(final int downloadId, final String subFolder, final String finalFileName, final String urlTail, final int priority) {
		// Downloads are skipped without any signal when no storage was chosen.
		if (Config.ASSET_STORAGE == null) {
			return;
		}
		// The temporary file name is the URL tail with its slashes removed. For example,
		// "img/a.png" becomes "imga.png" under the asset root, and the final folder is the asset
		// path of subFolder plus "/".
		DownloadTask downloadTask = new DownloadTask(AndroidGame.this, downloadId, ServerConfig.ASSET_SERVER_URL + urlTail,
				Config.ASSET_STORAGE.getAbsoluteAssetPath(urlTail.replaceAll("/", "")),
				Config.ASSET_STORAGE.getAbsoluteAssetPath(subFolder + "/"),
				finalFileName, subFolder, urlTail, priority, ATStorageManager.class,
				DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST);
		startService(downloadTask);
	}

	@Override
	public void initDb() throws SQLException {
		// Does nothing unless loading from JSON is turned on. The finally block releases the
		// helper even when updateSchema or the load throws, and the SQLException still reaches the
		// caller.
		if (ServerConfig.LOAD_DB_FROM_JSON) {
			try {
				ConnectionSource connectionSource = getConnectionSource();
				GenericDbHelper.updateSchema(connectionSource);
				DatabaseLoader.loadDBFromLocalFile(preferences);
			} finally {
				releaseConnectionSource();
			}
		}
	}

	private AndroidUserPreference preferences = null;

	private AndroidTapjoyTasks tapjoyInstance = new AndroidTapjoyTasks();

	/*
	 * Here we create the preferences and also set the values of first time play
	 * In preferences in order to be able to check if the user is playing the
	 * game for the first time in other places of the code
	 */

	private void initializePreferences() {
		// The order matters: legacy files are moved to the version-0 name before the helper opens,
		// and old files are deleted after it opens. setFirstTimePlay has to run before
		// setAndroidMode, which reads isFirstTimePlay.
		beforeDbHelperInit();
		FileDbHelper.init(AndroidGame.this);
		afterDbHelperInit();
		if(FileDbHelper.dbUpgraded) {
			game.onDbUpgrade();
		}
		flushAndRemoveDownloadedEntries();
		preferences = AndroidUserPreference.getInstance(true, this);
		Log.d("Intent Receiver: Reading from Shared Prefs file ", getPreferenceIdentifier());
		setFirstTimePlay();
		androidNotificationManager = new GameNotificationManager(AndroidGame.this, preferences);
		Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preferences, this.isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
		preferences.initializeUserPreferences(this);

		// Set download related params
		if (Config.ASSET_STORAGE != null) {
			Utilities.setDownloadParams(this, Config.ASSET_STORAGE.packagePath,
							Config.ASSET_STORAGE.assetsRootPath, Config.ASSET_DIRECTORIES);
		}

	}

	@Override
	public void onBackPressed() {
		return;
	}

	public BaseInAppPurchaseClient baseInAppPurchaseClient;
	public BaseAppBillingManager appBillingManager;
	private int pidArray[];
	private Handler mHandler;

	@Override
	protected void onStart() {
		super.onStart();
		// The purchase client can still be null if onCreate failed before creating it.
		if (baseInAppPurchaseClient != null) {
			baseInAppPurchaseClient.onActivityStart();
		}
	}

	@Override
	protected void onPause() {
		System.out.print("Kiwi Promotion: onPaused call");
		super.onPause();
		isForeground = false;
		// Closing is recorded only for a plain pause, not when the activity is finishing, and only
		// when the static notification manager exists.
		if(!isFinishing() && KiwiGame.atNotificationManager != null) {
			Gdx.app.log("PRES_TEST", "Game on pause");
			KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
		}
		analyticsTracker.onPauseEvents();
		// Each pause tries to start the promotion service; its static guard keeps it to a single
		// start.
		startPromotionService();
	}

	@Override
	public void printMemInfo() {
		ActivityManager actManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for memory stats for the cached pid. The array holds exactly one pid, so the label
		// shows the same pid for each result.
		Debug.MemoryInfo[] memInfoArray = actManager.getProcessMemoryInfo(getPidArray());
		for (Debug.MemoryInfo pidMemInfo : memInfoArray) {
			Log.i(TAG, String.format("** MEMINFO in pid %d [%s] **\n", getPidArray()[0], getPackageName())); 
			Log.i(TAG, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemInfo.getTotalPrivateDirty() + "\n");
			Log.i(TAG, " pidMemoryInfo.getTotalPss(): " + pidMemInfo.getTotalPss() + "\n");
			Log.i(TAG, " pidMemoryInfo.getTotalSharedDirty(): " + pidMemInfo.getTotalSharedDirty() + "\n");			
		}
	}
	/**
	 * Finds this process's pid once and caches it. If several processes carry the package name,
	 * the last one wins; if none do, the pid stays 0.
	 */
	private int[] getPidArray() {
		if (pidArray == null) {
			ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> pids =  manager.getRunningAppProcesses();
			pidArray = new int[1];
			for (ActivityManager.RunningAppProcessInfo processInfo : pids) {
				if (processInfo.processName.equals(this.getPackageName())) {
					pidArray[0] = processInfo.pid;
				}
			}
		}
		return pidArray;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("RESUME", "Android On Resume : "	+ System.currentTimeMillis());
		// Keeps the screen on during the resume; afterInitialize clears this flag on the UI
		// thread.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isForeground = true;
		if (Config.ASSET_STORAGE == null) {
			showNoSpaceErrorDialog();
		}
		// Rebuilds the notification manager when the static one has been cleared, for example
		// after a restart.
		if(KiwiGame.atNotificationManager == null) {
			androidNotificationManager = new GameNotificationManager(AndroidGame.this, preferences);
			isogame.restartNotificationManager(androidNotificationManager, notificationIcon);
			
		}
		// Recomputed on each resume, because a user id may have been saved while the game was
		// running.
		setFirstTimePlay();
		analyticsTracker.onResumeEvents();
		Log.d("RESUME", "Android On Resume END : " + System.currentTimeMillis());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isForeground = false;
		isTapjoyInitialized = false;
		if (serverSyncManager != null) {
			serverSyncManager.onDestroy();
		}
		if (appBillingManager != null) {
			appBillingManager.onActivityDestroy();
		}
		System.out.println("Android KiwiGame ..... on Destroy");
		analyticsTracker.onDestroyEvents();
		FileDbHelper.releaseHelper(AndroidGame.class);
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, for example when initializeGame did not run; this is caught so destroy can
		// finish.
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		// The game references are cleared so they are not kept after the activity is gone.
		minigame = null;
		game  = null;
		isogame = null;
	}

	@Override
	public long getElapsedTime() {
		// Elapsed realtime counts time spent in deep sleep and does not change when the wall clock
		// is set.
		return SystemClock.elapsedRealtime();
	}

	@Override
	public void afterInitialize() {
		this.initializeTapjoy();
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	public void initializeTapjoy() {
		// Guarded so Tapjoy connects only once per activity; onDestroy resets the flag.
		if(!isTapjoyInitialized) {
			TapjoyLog.enableLogging(true);
			TapjoyConnect.requestTapjoyConnect(this.getApplicationContext(), TapjoyConfig.APP_ID, TapjoyConfig.APP_SECRET_KEY);
			TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(TapjoyConfig.FEATURED_APP_DISPLAY_COUNT);
			isTapjoyInitialized = true;
		}
	}
	
	public void onHomePressed(){
		// Do nothing.
	}
	
	public void onPowerButtonPressed(){
		// Do nothing.
	}
    
	@Override
	public boolean retryNetworkConnection() {
		retryConnection = true;
		return false;
	}

	private NetworkInfo.State connectivityState;
	private int notificationIcon = R.drawable.ic_launcher;
	AndroidIntentSender intentSender = null;

	/**
	 * Acts only when a retry is pending and the active network is connected. It then resumes the
	 * static sync manager, if it exists, and clears the flag, so each request causes at most one
	 * resume.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active_network = conMgr.getActiveNetworkInfo();
			if (active_network != null) {
				if (active_network.isConnected()) {
					if (retryConnection) {
						if(KiwiGame.serverSyncManager != null) {
							KiwiGame.serverSyncManager.resume(true);
						}
						retryConnection = false;
						System.out.println(" INTERNET Connected !!!!");
					}
				}
			}
		}
	};
	private boolean retryConnection = false;

	@Override
	public boolean isNetworkConnected() {
		// Counts as online only when the active network is both connected and available. Any
		// exception is logged and reported as offline.
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null && i.isConnected() && i.isAvailable())
				return true;
			else
				return false;
		} catch (Exception ex) {
			Log.e("NET_CONNECT_CHECK", "Could not check network connectivity",
					ex);
			return false;
		}
	}

	/*
	 * In this method we check whether we have the user_id saved in the shared
	 * preferences Here we are assuming that the first time play scenarios would
	 * not have values for USER_ID but any other scenario while the
	 * application is getting loaded it will have this value to be stored.
	 */

	public void setFirstTimePlay() {
		// A missing or blank user id counts as a first play. For example, an id of "  " trims to
		// "" and sets the flag to true. Nothing is stored while preferences are null.
		if (preferences != null) {
			String userId = preferences.getString("kiwi_user_id_007");
			if (userId != null && !userId.trim().equals("")) {
				preferences.put("kiwi_first_time_007", false);
			} else {
				preferences.put("kiwi_first_time_007", true);
			}
		}
	}

	public boolean isFirstTimePlay() {
		return preferences.getBoolean("kiwi_first_time_007");
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Object getContextObject() {
		return this;
	}

	@Override
	public Object getHandlerObject() {
		return handler;
	}

	@Override
	public String getDatabaseName() {
		return FileDbHelper.APK_DATABASE_NAME;
	}
	
	@Override
	public String getNewDatabaseName() {
		return FileDbHelper.NEW_GAME_DATABASE_NAME;
	}

	public AssetManager getAndroidAssetManager() {
		return getApplication().getAssets();
	}

	@Override
	public int getNotificationIcon() {
		return notificationIcon;
	}

	@Override
	public String getAppVersionName() {
		// Returns null when the package info cannot be read.
		String versionName = null;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),0);
			versionName = pInfo.versionName; 
		} catch(Exception e) {
		}
		return versionName;
	}

	@Override
	public ConnectionSource getConnectionSource() {
		FileDbHelper helper = FileDbHelper.getHelper(this,
				AndroidGame.class);
		return helper.getConnectionSource();
	}

	public static class StorageNotInitializedException extends Exception {
		public StorageNotInitializedException(String string) {
			super(string);
		}
	}
	
	private void updateBuildConfigParams() {
	}

	@Override
	public void initialize(ApplicationListener listener,
			AndroidApplicationConfiguration config) {
		graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		input = new AndroidInput(this, graphics.getView(), config);
		audio = new AndroidAudio(this);
		// AndroidFiles gets a local storage path only when the files directory can be read.
		if(getFilesDir() != null) {
			files = new AndroidFiles(this.getAssets(), getFilesDir().getAbsolutePath());
		}
		else {
			files = new AndroidFiles(this.getAssets());
		}
		this.listener = listener;
		this.handler = new Handler();
		
		Gdx.app = this;
		Gdx.input = this.getInput();
		Gdx.audio = this.getAudio();
		Gdx.files = this.getFiles();
		Gdx.graphics = this.getGraphics();
		
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			log("AndroidApplication",
					"Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(graphics.getView(), createLayoutParams());
		createWakeLock(config);
	}

	@Override
	public void setCrittercismMetadata(String userId, String deviceModel) {
		// Any failure while building the JSON or sending it is caught and only printed. The email
		// is added only when preferences exist.
		JSONObject jsonUser = new JSONObject();
		try {
			jsonUser.put("user_id", userId);
			jsonUser.put("device", deviceModel);
			if (preferences != null) {
				jsonUser.put("email", preferences.getPrimaryEmail());
			}
			Crittercism.setMetadata(jsonUser);
		} catch (Exception e) {
			System.out.println("Unable to Set user_id for Crittercism");
		}
	}

	@Override
	public void minimizeApp() {
		moveTaskToBack(true);
	}

	@Override
	public boolean isStorageAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		String state = Environment.getExternalStorageState();
		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	@Override
	public void releaseConnectionSource() {
		FileDbHelper.releaseHelper(AndroidGame.class);
	}

	/**
	 * Records the event and then deletes the database file named by OLD_GAME_DATABASE_NAME
	 * whenever the version found before init is not 1.
	 */
	private void afterDbHelperInit() {
		FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.AFTER_DB_HELPER_INIT);
		if(FileDbHelper.OLD_DATABASE_VERSION != 1) {
			boolean isOldVersionDeleted = this.deleteDatabase(FileDbHelper.OLD_GAME_DATABASE_NAME);
			EventLogger.DATABASE.info("Old Database " + FileDbHelper.OLD_GAME_DATABASE_NAME + " deleted : " + isOldVersionDeleted);
		}
	}
	
	/**
	 * Copies a legacy file to the version-0 name only when that target does not exist yet, then
	 * deletes the legacy file. After the first copy the target exists, so later legacy names are
	 * skipped. A failed copy is logged and recorded in the event list, and the loop carries on.
	 */
	private void beforeDbHelperInit() {
		FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.BEFORE_DB_HELPER_INIT);
		for(int i=0; i<FileDbHelper.OLD_GAME_DATABASE_NAMES.length; i++) {
			String newDbPath = getActualDatabasePath(FileDbHelper.getDbVersionFileName(0));
			String oldDbPath = getActualDatabasePath(FileDbHelper.OLD_GAME_DATABASE_NAMES[i]);
			
			try {
				File newDbFile = new File(newDbPath);
				if(!newDbFile.exists()) {
					File oldDbFile = new File(oldDbPath);
					if(oldDbFile.exists()) {
						Utility.copyDataBaseAbsoluteToAbsolute(oldDbPath, newDbPath);
						oldDbFile.delete();
						EventLogger.DATABASE.info("Old db file " + oldDbPath + " copied to new db file " + newDbPath);
					}
				}
			} catch (Exception e) {
				FileDbHelper.dbEventList.add(e);
				EventLogger.DATABASE.error("Failed to copy the old db file to new db file", e);
			} 
		}
		
		// The search starts at version 1 and counts down, so only the version-1 file is checked;
		// when it exists, OLD_DATABASE_VERSION becomes 1.
		int newDbVersion = 1;
		for(int i = newDbVersion; i > 0; --i) {
			String dbFileName = FileDbHelper.getDbVersionFileName(i);
			String dbAbsoluteFileName = getActualDatabasePath(dbFileName);
			File dbFile = new File(dbAbsoluteFileName);
			if (dbFile.exists()) {
				FileDbHelper.OLD_DATABASE_VERSION = i;
				break;
			}
		}
		
		if (FileDbHelper.OLD_DATABASE_VERSION > 0)  {
			FileDbHelper.OLD_GAME_DATABASE_NAME = FileDbHelper.getDbVersionFileName(FileDbHelper.OLD_DATABASE_VERSION);
			EventLogger.DATABASE.info("Old db found : " + FileDbHelper.OLD_GAME_DATABASE_NAME);
		}
	}
	
	/*
	 * Get the actual database path for the default database path
	 */
	@Override
	public String getDatabasePath() {
		return getActualDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME);
	}
	
	/*
	 * Get the actual database path given any database
	 */
	public String getActualDatabasePath(String dbName) {
		return getApplication().getDatabasePath(dbName).getAbsolutePath();
	}

	/**
	 * Sent on each preferences setup; the cleanup runs in the storage service.
	 */
	private void flushAndRemoveDownloadedEntries() {
		Intent i = new StorageTask(AndroidGame.this, 
				StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES, ATStorageManager.class);
		startService(i);
	}

	@Override
	public void onDbCorruption() {
		FileDbHelper.onCorruption(this);
	}
	
	@Override
	public ICustomLogger getCustomLogger() {
		return AndroidCustomLogger.getInstance();
	}

	@Override
	public boolean hasExited() {
		return exited;
	}

	@Override
	public void setExited(boolean exited) {
		this.exited = exited;
	}

	@Override
	public void pauseDownloadService() {
		// The intent carries no download details, only the PAUSE type; resumeDownloadService does
		// the same with RESUME.
		Intent i = new DownloadTask(AndroidGame.this, -1, null,
				null, null,null, 
				null, null, 1, null,
				DownloadTask.DownloadTaskType.PAUSE);
		startService(i);
	}
	
	@Override
	public void resumeDownloadService() {
		Intent i = new DownloadTask(AndroidGame.this, -1, null,
				null, null, null, 
				null, null, 1, null,
				DownloadTask.DownloadTaskType.RESUME);
		startService(i);
	}
	
	@Override
	public void startPromotionService() {
		// Runs once per process, guarded by the static flag, and only after game data has loaded.
		// The user string joins user id, payer flag, utm_source, location and XP level with "|",
		// for example "u1|true|organic|US|5".
		if(KiwiGame.dataLoaded && !KiwiGame.kiwiGamePromotionInitialize){
			if(Config.DEBUG) System.out.println("Starting kiwi promotion service");
			String userPipes = User.getUserId()+"|"+User.getPreference("kiwi_payer_flag_007")+"|"+
					User.getReferrerPreference("utm_source")+"|" + User.userPreferences.getUserLocation()+"|"+User.getLevel(DbResource.Resource.XP);
			String throttleParams = AssetHelper.getKiwiPromotionThrottleParams();
			boolean showAdsEnables = AssetHelper.getKiwiPromotionEnabled();
			boolean sendLogsEnabled = AssetHelper.getKiwiPromotionLogsEnabled();
			boolean sendActiveLogs = AssetHelper.getKiwiPromotionSendActiveLogsEnabled();
			int timeLimitForAppLogSend = AssetHelper.getKiwiPromotionTimeLimitForLogs();
			int displayTimeForAds = AssetHelper.getKiwiPromotionAdsDisplayTime();
			if(Config.DEBUG) System.out.println("Kiwi promotion service variable throttleparams:"+throttleParams+"showads:"+
			showAdsEnables+"sendlogs:"+sendLogsEnabled+"timeLimitForAppLogSend:"+timeLimitForAppLogSend);
			boolean isProdEnv = ServerConfig.isProduction();
			String sendEventUrl = ServerConfig.EVENTS_SERVER_URL;
			String sendAppLogUrl = ServerConfig.SEND_APP_INSTALLED_LOG_URL;
			KiwiPromotion.initalizeKiwiPromotion(this, showAdsEnables, displayTimeForAds, sendLogsEnabled, sendActiveLogs,
					isProdEnv, userPipes, throttleParams, sendEventUrl, CustomR.class.getName(), timeLimitForAppLogSend, sendAppLogUrl);
			KiwiGame.kiwiGamePromotionInitialize = true;
		}
	}
}
