/*
 * A scene2d group that shows one chapter's level map, with a grid of map tiles under a layer of
 * level hotspots, plus a selector table for picking the chapter. The constructor collects the
 * chapter's levels, builds both groups and a map of the files the chapter needs. afterInitialize
 * then sets up the selector and, if any of those files is absent, requests the chapter archive and
 * sets the state to DOWNLOADING. initialize() queues the tiles and places the hotspots. Each tile
 * load calls onLoad, and when a static counter reaches the tile count, the groups fade in and
 * ChapterManager is told the chapter loaded.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.AssetType;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.ILoadListener;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.db.Chapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChapterActor extends Group implements ILoadListener,
		OnActionCompleted {

	public static final String SCRAP_STYLE_A = "a";
	public static final String SCRAP_STYLE_B = "b";
	public static final String SCRAP_STYLE_C = "c";

	/**
	 * DOWNLOADING is set when the archive request starts; READY is set by activate once
	 * ChapterManager sees every file present.
	 */
	public static enum CHAPTER_STATE {
		READY, DOWNLOADING
	}

	/**
	 * Null until initiateDependenciesDownload or activate sets it, so a chapter whose files were
	 * all present at start keeps null.
	 */
	protected CHAPTER_STATE state;
	public Chapter chapter;
	protected ChapterSelector chapterSelector;
	/**
	 * Maps a descriptive key to a relative asset path; filled once by initDependencyMap and read
	 * by checkAndDownloadAssets and isChapterDownloaded.
	 */
	protected HashMap<String, String> chapterDependencyMap = new HashMap<String, String>();
	protected List<LevelItemHotSpot> hotSpotList = new ArrayList<LevelItemHotSpot>();
	protected List<MinigameLevel> levelList;
	protected Group mapTilesGroup;
	protected Group hotSpotGroup;
	/**
	 * Static, so all instances share one count: cacheMapImages resets it to 0 and every onLoad on
	 * any ChapterActor adds one.
	 */
	private static int mapTilesLoaded = 0;

	/**
	 * Created lazily on first use and shared by all instances.
	 */
	private static GameAssetManager.TextureAsset defaultTextureAsset;
	private GameAssetManager.TextureAsset chapterAsset;

	/**
	 * Levels and groups are built before the dependency map, and the selector last; the selector
	 * is only created here, not initialized.
	 */
	public ChapterActor(Chapter chapter) {
		this.chapter = chapter;
		initLevelList();
		initGroups();
		initDependencyMap();
		chapterSelector = new ChapterSelector(KiwiGame.getHudSkin(),
				Gdx.files.internal("layouts/hud/chapterSelectLayout"),
				this.chapter);
	}

	/**
	 * Must run after this actor is in ChapterManager's list, because the selector's initialize
	 * finds it there with locateChapterActor and calls isChapterDownloaded on the result.
	 */
	public void afterInitialize() {
		chapterSelector.initialize();
		checkAndDownloadAssets();
	}

	/**
	 * The tile group is added first, so hotspots are drawn on top of the map.
	 */
	protected void initGroups() {
		hotSpotGroup = new Group("hotspotGroup");
		mapTilesGroup = new Group("tilesGroup");
		this.addActor(mapTilesGroup);
		this.addActor(hotSpotGroup);
	}

	/**
	 * Replaces the selector's chapter_select_button cell with an image built from this chapter's
	 * asset, passing the default asset as a second asset; does nothing when the layout has no such
	 * cell.
	 */
	private void setChapterImage() {
		TextureAssetImage image = new TextureAssetImage(
				this.getChapterTextureAsset(),
				ChapterActor.getDefaultTextureAsset(), true);
		Cell cell = this.chapterSelector.getCell("chapter_select_button");
		if (cell != null)
			cell.setWidget(image);
	}

	/**
	 * The first call builds the asset from the configured default chapter image, using the same
	 * numeric arguments as the per-chapter asset; later calls return the cached one.
	 */
	private static GameAssetManager.TextureAsset getDefaultTextureAsset() {
		if (defaultTextureAsset == null) {
			defaultTextureAsset = GameAssetManager.TextureAsset.get(
					Config.CHAPTER_ASSET_PATH + "/"
							+ Config.DEFAULT_CHAPTER_IMAGE, 50, 100, 156, 156,
					false);
			return defaultTextureAsset;
		} else
			return defaultTextureAsset;
	}

	/**
	 * Cached per instance; for chapter id c1 the path is CHAPTER_ASSET_PATH + "/chapter_c1.png".
	 */
	private GameAssetManager.TextureAsset getChapterTextureAsset() {
		if (chapterAsset == null) {
			chapterAsset = GameAssetManager.TextureAsset.get(Config.CHAPTER_ASSET_PATH
					+ "/chapter_" + chapter.id + ".png", 50, 100, 156, 156,
					false);
			return chapterAsset;
		} else
			return chapterAsset;
	}

	/**
	 * Unlocks when the previous chapter has no locked levels or when there is no previous chapter;
	 * otherwise locks.
	 */
	public void lockUnlockChapter() {
		if (!this.isLocked()) {
			this.unlockChapter();
		} else
			this.lockChapter();
	}

	/**
	 * One-based position in this chapter's level list; a level not in the list gives indexOf -1,
	 * so 0.
	 */
	public int getLevelNumber(MinigameLevel mgLevel) {
		return levelList.indexOf(mgLevel) + 1;
	}

	/**
	 * Keeps, in source order, only the levels whose chapter field equals this chapter's id.
	 */
	protected void initLevelList() {
		levelList = new ArrayList<MinigameLevel>();
		List<MinigameLevel> mgLevels = AssetHelper.findAllMinigameLevels();
		for (MinigameLevel mgLevel : mgLevels) {
			if (mgLevel.chapter.equals(chapter.id))
				levelList.add(mgLevel);
		}
	}

	protected void initDependencyMap() {

		String chapterName = chapter.id;
		// For id c1 the paths are hud/c1/c1.json, hud/c1/c1.cim, hud/c1/thumbnail.png and
		// hud/c1/backdrop.jpg.
		chapterDependencyMap.put("hud_skin_file", "hud/" + chapterName + "/"
				+ chapterName + ".json");
		chapterDependencyMap.put("hud_skin_image_file", "hud/" + chapterName
				+ "/" + chapterName + ".cim");
		chapterDependencyMap.put("hud_thumbnail_file", "hud/" + chapterName
				+ "/thumbnail.png");

		chapterDependencyMap.put("hud_backdrop_image_file", "hud/"
				+ chapterName + "/backdrop.jpg");
		List<String> chapterImages = getChapterImages();

		// add all the map tiles of the chapter as dependencies to download.
		for (String image : chapterImages) {
			// indexOf returns the first match, and the 18 tile paths are distinct, so the keys run
			// chapter_selector_map0 to chapter_selector_map17 without clashes.
			chapterDependencyMap
					.put("chapter_selector_map" + chapterImages.indexOf(image),
							image);
		}
	}

	/**
	 * Requests the whole archive hud/<id>.zip rather than single files; the DOWNLOADING state lets
	 * ChapterManager.update activate the chapter later once every dependency is present.
	 */
	public void initiateDependenciesDownload() {
		state = CHAPTER_STATE.DOWNLOADING;
		String chapterZipUrlTail = "hud/" + chapter.id + ".zip";
		GameAssetManager.fileHandleResolver
				.downloadMissingFile(chapterZipUrlTail);
	}

	/**
	 * Shows the real thumbnail now that the files exist, and marks READY so the periodic check
	 * skips this chapter.
	 */
	public void activate() {
		chapterSelector.setChapterThumbnail();
		state = CHAPTER_STATE.READY;
	}

	/**
	 * Stops at the first missing file, since one archive request covers them all. HashMap key
	 * order is unspecified, so which missing file gets logged can vary.
	 */
	public void checkAndDownloadAssets() {
		Iterator<String> iter = chapterDependencyMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (isFilePresent(chapterDependencyMap.get(key))) {
				if (com.draviria.match3.Config.DEBUG)
					Gdx.app.log(getClass().toString(), "ChapterMap Asset present: "
							+ chapterDependencyMap.get(key));
				continue;
			} else {
				if (com.draviria.match3.Config.DEBUG)
					Gdx.app.log(getClass().toString(),
							"ChapterMap Found missing asset: "
									+ chapterDependencyMap.get(key));
			}

			// Reached only for a missing file, because present files hit the continue above.
			initiateDependenciesDownload();
			break;
		}
	}

	protected boolean isFilePresent(String path) {
		boolean filePresent = false;
		FileHandle file = GameAssetManager.fileHandleResolver.resolve(path,
				false);
		// The .cim path keeps the directory and swaps the extension: hud/c1/backdrop.jpg, split on
		// backdrop.jpg, gives hud/c1/, then backdrop.cim is appended. split takes a regex, so the
		// dot in the name matches any character.
		FileHandle cimFileHandle = null;

		// a file also counts as present if its .cim counterpart exists
		String cimFilePath = file.path().split(file.name())[0]
				+ file.nameWithoutExtension() + ".cim";
		cimFileHandle = GameAssetManager.fileHandleResolver.resolve(cimFilePath,
				false);
		if (file.exists() || cimFileHandle.exists())
			filePresent = true;
		else
			new File(path);
		return filePresent;
	}

	/**
	 * True only if every dependency, or its .cim counterpart, exists; an empty map also gives
	 * true. Stops at the first missing file.
	 */
	public boolean isChapterDownloaded() {
		boolean rtnValue = true;
		Iterator<String> assets = chapterDependencyMap.keySet().iterator();
		while (assets.hasNext()) {
			if (!isFilePresent(chapterDependencyMap.get(assets.next()))) {
				rtnValue = false;
				break;
			}
		}
		return rtnValue;
	}

	/**
	 * Tiles are queued first, then hotspots are placed; the fade-in comes later, from onLoad.
	 */
	public void initialize() {
		cacheMapImages();
		initializeChapterHotspots();
	}

	/**
	 * True when no level of this chapter is locked; an empty level list also gives true.
	 */
	public boolean canUnlockNextChapter() {
		for (MinigameLevel mgLevel : levelList)
			if (mgLevel.isLocked())
				return false;

		return true;
	}

	/**
	 * A chapter that no chapter names as its nextChapter has no previous one and is never locked.
	 */
	public boolean isLocked() {
		// locked while the previous chapter still has locked levels
		ChapterActor previousChapter = ChapterManager
				.getPreviousChapter(chapter.id);
		if (previousChapter != null) {
			if (!previousChapter.canUnlockNextChapter())
				return true;
			else
				return false;
		}
		return false;
	}

	protected void cacheMapImages() {
		List<String> chapterImagesPaths = getChapterImages();
		// Resets the shared counter and the group size before the tiles are re-added and
		// re-measured.
		mapTilesLoaded = 0;
		width = 0;
		height = 0;
		// Loops from the last tile to the first. Each tile registers this actor as its load
		// listener, so each finished load reaches onLoad.
		for (int i = chapterImagesPaths.size() - 1; i >= 0; i--) {
			GameAssetManager.TextureAsset imageAsset = GameAssetManager.TextureAsset.get(
					chapterImagesPaths.get(i), 0, 0,
					Config.CHAPTER_MAP_TILE_WIDTH,
					Config.CHAPTER_MAP_TILE_HEIGHT, false, AssetType.LOW_RES_JPG);
			imageAsset.setLoadListener(this);
			imageAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
			TextureAssetImage image = new TextureAssetImage(imageAsset);
			image.scaleX = Config.CHAPTER_TILES_SCALE_X;
			image.scaleY = Config.CHAPTER_TILES_SCALE_Y;

			// Tile i sits in column i % CHAPTER_TILE_X and row i / CHAPTER_TILE_X; with
			// CHAPTER_TILE_X of 3, tile 7 is column 1, row 2.
			image.x = (i % Config.CHAPTER_TILE_X)
					* Config.CHAPTER_MAP_TILE_WIDTH * image.scaleX;
			// Subtracting the row index moves each row one unit lower than a plain grid, so row 2
			// sits 2 units lower and neighbouring rows overlap by one unit.
			image.y = (i / Config.CHAPTER_TILE_X)
					* Config.CHAPTER_MAP_TILE_HEIGHT * image.scaleY
					- (i / Config.CHAPTER_TILE_X)
					* 1;
			// Tiles in row 0 add to the group's width, tiles in column 0 to its height.
			if (i / (Config.CHAPTER_TILE_X) == 0) {
				width += image.width * image.scaleX;
			}
			if (i % (Config.CHAPTER_TILE_X) == 0) {
				height += image.height * image.scaleY;
			}
			mapTilesGroup.addActor(image);
		}
		// The group itself sits at the origin; the tile offsets carry the layout.
		x = 0;
		y = 0;
	}

	/**
	 * Always returns the same 18 paths, levelselector_00.jpg to _17.jpg under hud/<id>/popups.
	 * onLoad compares against the list's size, and the list is rebuilt on every call.
	 */
	protected List<String> getChapterImages() {

		List<String> chapterImagesPaths = new ArrayList<String>();
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_00.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_01.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_02.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_03.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_04.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_05.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_06.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_07.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_08.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_09.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_10.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_11.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_12.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_13.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_14.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_15.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_16.jpg");
		chapterImagesPaths.add("hud/" + chapter.id
				+ "/popups/levelselector_17.jpg");
		return chapterImagesPaths;
	}

	/**
	 * Rebuilds from scratch: old hotspots drop their level info and leave the group first, so a
	 * repeated call does not stack duplicates.
	 */
	protected void initializeChapterHotspots() {
		if (hotSpotList.size() != 0) {
			for (LevelItemHotSpot item : hotSpotList) {
				item.removeLevelInfo();
				hotSpotGroup.removeActor(item);
			}
			hotSpotList.clear();
		}
		for (int index = 0; index < levelList.size(); index++) {
			Gdx.app.log("ChapterActor", "Initing level: " + index);
			MinigameLevel mgLevel = levelList.get(index);

			// The label number is one-based, so index 0 shows as level 1.
			LevelItemHotSpot currentLevel = new LevelItemHotSpot(mgLevel,
					"calloutsButtons", index + 1);
			currentLevel.refreshLevelInfo();
			// Centres the hotspot on the level's map point, since width * 2 / 4 is half the width;
			// a width of 80 places x 40 to the left of the point.
			currentLevel.x = mgLevel.getMapCoordinates().getI()
					- (currentLevel.width * 2 / 4);
			currentLevel.y = mgLevel.getMapCoordinates().getJ()
					- (currentLevel.height * 2 / 4);

			hotSpotGroup.addActor(currentLevel);
			hotSpotList.add(currentLevel);
		}
	}

	public void close() {
		for (LevelItemHotSpot item : hotSpotList) {
			item.close();
		}
	}

	public void refreshChapterInfo() {
		for (LevelItemHotSpot currentLevel : hotSpotList) {
			currentLevel.refreshLevelInfo();
		}
	}

	protected String getLevelSelectorLeftImage() {
		return "hud/" + chapter.id + "/popups/levelselector_00.png";
	}

	protected String getLevelSelectorRightImage() {
		return "hud/" + chapter.id + "/popups/levelselector_right.png";
	}

	/**
	 * Matches by level id; returns null when this chapter has no such level.
	 */
	public LevelItemHotSpot getHotSpotActor(int levelId) {
		for (LevelItemHotSpot spot : hotSpotList) {
			if (spot.minigameLevel.id == levelId)
				return spot;
		}
		return null;
	}

	/**
	 * Visits only direct children. A GenericTable sets its own flag; any other child gets the flag
	 * directly, and a Button also gets the activated or deactivated tint. The map stage's
	 * drop-down menu is then set the same way.
	 */
	public void setTouchable(boolean touchable) {
		for (Actor actor : this.getActors()) {
			if (actor instanceof GenericTable) {
				((GenericTable) actor).setTouchable(touchable);
			} else {
				actor.touchable = touchable;
				if (actor instanceof Button) {
					actor.color
							.set((touchable ? Config.ACTIVATED_COLOR : Config.DEACTIVATED_COLOR));
				}
			}
		}
		KiwiGame.draggableMapStage.dropDownMenu.setTouchable(touchable);
	}

	public void unlockChapter() {
		this.chapterSelector.unlock();
	}

	public void lockChapter() {
		this.chapterSelector.lock();
	}

	public ChapterSelector getChapterSelectorItem() {
		return this.chapterSelector;
	}

	public void setChapterSelectorFrame() {
		this.chapterSelector.setFrame();
	}

	public void unsetChapterSelectorFrame() {
		this.chapterSelector.unsetFrame();
	}

	/**
	 * Matches on the level number, unlike getHotSpotActor, which matches on id.
	 */
	protected LevelItemHotSpot locateHotSpot(MinigameLevel mgLevel) {

		Iterator<LevelItemHotSpot> iter = hotSpotList.iterator();
		while (iter.hasNext()) {
			LevelItemHotSpot hotSpot = iter.next();
			if (hotSpot.minigameLevel.level == mgLevel.level)
				return hotSpot;
		}

		return null;
	}

	/**
	 * With no matching hotspot, locateHotSpot returns null and the refresh call throws
	 * NullPointerException.
	 */
	public void updateLevelUI(MinigameLevel mgLevel) {
		LevelItemHotSpot hotSpot = locateHotSpot(mgLevel);
		hotSpot.refreshLevelInfo();

	}

	/**
	 * Fires onChapterLoad once the shared count equals the number of tile paths.
	 */
	@Override
	public void onLoad(GameAssetManager.TextureAsset textureAsset) {
		mapTilesLoaded++;
		if (mapTilesLoaded == getChapterImages().size())
			onChapterLoad();
	}

	@Override
	public void completed(Action action) {
		onChapterLoad();
	}

	public void disappear() {
		fadeOutGroups();
	}

	/**
	 * Both layers fade out over one second.
	 */
	protected void fadeOutGroups() {
		mapTilesGroup.action(FadeOut.$(1));
		hotSpotGroup.action(FadeOut.$(1));
	}

	protected void fadeInGroups() {
		// A zero-length fade-out drops alpha at once, so the one-second fade-in always starts from
		// invisible.
		mapTilesGroup.action(Sequence.$(FadeOut.$(0), FadeIn.$(1)));
		hotSpotGroup.action(Sequence.$(FadeOut.$(0), FadeIn.$(1)));
	}

	/**
	 * ChapterManager swaps the current chapter only if a jump is in progress.
	 */
	protected void onChapterLoad() {
		fadeInGroups();
		ChapterManager.chapterLoaded();
	}

	/**
	 * Unloads each tile asset by path, empties the tile group and detaches this actor from its
	 * parent; hotspots are left in place.
	 */
	public void unload() {
		List<String> chapterImagesPaths = getChapterImages();
		for (String s : chapterImagesPaths) {
			GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(
					s, false);
			asset.unload();
		}
		mapTilesGroup.clear();
		this.remove();
	}

	/**
	 * Table showing this chapter's entry in the chapter picker; as an inner class it can reach the
	 * enclosing actor, but it looks the actor up through ChapterManager instead.
	 */
	public class ChapterSelector extends GenericTable implements IClickListener {

		public final static String CHAPTER_THUMBNAIL_WIDGET = "chapterselecthudthumbnail";
		public static final String CHAPTER_FRAME_WIDGET = "chapterselecthudthumbnailframe";
		protected Chapter chapter;
		protected Skin skin;

		public ChapterSelector(Skin skin, FileHandle layout, Chapter chapter) {
			super(skin, layout);
			this.chapter = chapter;
			this.skin = skin;
		}

		/**
		 * Makes the entry untouchable and shows the coming-soon patch in the thumbnail cell.
		 */
		protected void chapterComingSoon() {
			this.touchable = false;
			Image thumbnail = new Image(skin.getPatch("chapterselecthudthumbnailcomingsoon"));
			getCell(CHAPTER_THUMBNAIL_WIDGET).setWidget(thumbnail);
		}

		/**
		 * Hides the frame, picks the thumbnail from the download state, then registers itself to
		 * receive clicks.
		 */
		public void initialize() {
			unsetFrame();
			setThumbnail();
			setListener(this);
		}

		protected void setThumbnail() {
			ChapterActor chapterActor = ChapterManager
					.locateChapterActor(chapter.id);
			if (!chapterActor.isChapterDownloaded()) {
				chapterComingSoon();
			} else {
				setChapterThumbnail();
			}
		}

		public void setChapterThumbnail() {
			GameAssetManager.TextureAsset thumbnailAsset = GameAssetManager.TextureAsset.get(getThumbnailPath(), 0,
					0, 156, 156, false);
			TextureAssetImage thumbnail = new TextureAssetImage(thumbnailAsset);
			getCell(CHAPTER_THUMBNAIL_WIDGET).setWidget(thumbnail);
			this.touchable = true;
		}

		protected String getThumbnailPath() {
			return com.draviria.match3.Config.getChapterThumbnail(chapter.id);
		}

		/**
		 * Only the select button reacts; ChapterManager ignores the jump while another is in
		 * progress.
		 */
		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
			case CHAPTER_SELECT_BUTTON: {
				ChapterManager.jumpToChapter(chapter.id);
				break;
			}
			default: {
				break;
			}
			}
		}

		@Override
		public void doubleClick(WidgetId widgetId) {
		}

		/**
		 * Fills the frame cell with a new image made from the skin patch of the same name.
		 */
		public void setFrame() {
			Image frameImage = new Image(skin.getPatch(CHAPTER_FRAME_WIDGET));
			getCell(CHAPTER_FRAME_WIDGET).setWidget(frameImage);
			frameImage.visible = true;
		}

		/**
		 * The cast assumes the frame cell holds an Image.
		 */
		public void unsetFrame() {
			((Image) (getCell(CHAPTER_FRAME_WIDGET).getWidget())).visible = false;
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
		}

		public void lock() {

		}

		/**
		 * Flags the lock image with markToRemove and makes the entry touchable again.
		 */
		public void unlock() {
			((Image) (getCell("chapterlock").getWidget())).markToRemove(true);
			this.touchable = true;
		}
	}
}
