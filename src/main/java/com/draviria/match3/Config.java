package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * Static game settings. Some fields are mutable and are filled in at runtime by initialize() and
 * setCorrection().
 */
public class Config 
{
	/**
	 *  Runtime settings
	 */
	public static boolean DEBUG=true;
	
	
	/**
	 * Initial display settings for the game. These defaults are used to compute the scaling
	 * factors based on actual device resolution.
	 */
	public static int VIEWPORT_DEFAULT_WIDTH = 800;	
	public static int VIEWPORT_DEFAULT_HEIGHT = 480;
        public static int DESKTOP_VIEWPORT_WIDTH = 1280;	
	public static int DESKTOP_VIEWPORT_HEIGHT = 800;
        
	/**
	 * We compute the display resolution and the scaling factor runtime. VIEWPORT
	 * dimensions represent the actual device resolution and SCALE_X, SCALE_Y represent
	 * scaling factors from the default sizing to the device resolution.
	 */
	public static int VIEWPORT_WIDTH = -1;	
	/**
	 * -1 means "not set yet". initialize() reads the screen size only while a value is still
	 * negative, so a size assigned earlier is kept.
	 */
	public static int VIEWPORT_HEIGHT = -1;
	/**
	 * Scale is the actual size divided by the default size. A 1280 × 800 screen gives SCALE_X =
	 * 1.6 and SCALE_Y ≈ 1.667.
	 */
	public static float SCALE_X = 1.0f;
	public static float SCALE_Y = 1.0f;
        
        
        public static Texture.TextureFilter DEFAULT_TEXTURE_FILTER = Texture.TextureFilter.Linear;
        public static Texture.TextureFilter DEFAULT_UI_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	
	public static final int gameWidth = 480;
	public static final int gameheight = 320;
	
	/**
	 * These match the shape of INITIAL_TILES: 8 rows of 10 entries.
	 */
	public static final int rows = 8;
	public static final int columns = 10;
	
	
	
	/*
	 * TEXT
	 */
	public static final String LOADING_TEXT = "LOADING...";
	
	
	
	
	public static final String NOVICE_LEVEL = "Novice";
	
	/**
	 * Image size configs
	 */
	public static final int tileWidth = 56;
	public static final int tileHeight = 56;
	
	public static final int jewelWidth = 50;
	public static final int jewelHeight = 50;
	
	public static final int bombWidth = 35;
	public static final int bombHeight = 35;
	
	public static final String jewelsDir = "jewels/";
	public static final String tileDir = "tiles/";
	public static final String powerupDir = "powerups/";
	public static final String tileSpriteDir = "tiles/sprites/";
	public static final String bombSpriteDir = "bombs/sprites/";
        
	public static final String jewelChapterSuffix = "_chapterselect";
	public static final String jewelHUDSuffix = "_match3hud";
	public static final float tileOffsetX = 0;
	public static final float tileOffsetY = 0;
	/**
	 * A 50 px jewel offset by 3 px is centred in a 56 px tile, since (56 - 50) / 2 = 3. A 35 px
	 * bomb offset by 10 sits half a pixel off centre, since (56 - 35) / 2 = 10.5.
	 */
	public static final float jewelOffsetX = 3;
	public static final float jewelOffsetY = 3;
	public static final float bombOffsetX = 10;
	public static final float bombOffsetY = 10;
	/**
	 * Count of Jewel hunt objects that can be played with
	 */
	public static final int MAX_JEWEL_HUNT_COUNT = 20;
	
	/**
	 * Dimensions of tiles
	 */
	public static final int blockWidth = 56;
	public static final int blockHeight = 56;
	
	/**
	 * Width of border between tile
	 */
	public static final float borderHeight = 56;
	public static final float borderWidth = 7.875f;
	public static final float borderAssetWidth = 9f;

	
	// all tile related data is listed below
	public class Tiles
	{
		/**
		 * These strings duplicate the TILE_* constants below. Both sets must keep the same values.
		 * PLATINUM exists only in the flat set, and the unsuffixed CHAIN and IRON exist only here.
		 */
		public static final String NULL = "tile_null";
		public static final String BLUE = "tile_blue";
		
		public static final String CHAIN = "tile_chain";
		public static final String CHAIN1 = "tile_chain_1";
		public static final String CHAIN2 = "tile_chain_2";
		
		public static final String ICE = "tile_ice";
		
		public static final String IRON = "tile_iron";
		public static final String IRON1 = "tile_iron_1";
		public static final String IRON2 = "tile_iron_2";
		
		public static final String GOLD = "tile_gold";
	}
	
	public static final String TILE_NULL = "tile_null";
	public static final String TILE_BLUE = "tile_blue";
	public static final String TILE_CHAIN_1 = "tile_chain_1";
	public static final String TILE_CHAIN_2 = "tile_chain_2";
	public static final String TILE_ICE = "tile_ice";
	public static final String TILE_IRON_1 = "tile_iron_1";
	public static final String TILE_IRON_2 = "tile_iron_2";
	public static final String TILE_GOLD = "tile_gold";
	public static final String TILE_PLATINUM = "tile_platinum";
	
	// general tile animation number
	public static final int ChainTileWidth = 192;
	public static final int ChainTileHeight = 192;
	
	public static final int shardsWidth = 168;
	public static final int shardsHeight = 168;
	
	
	
	
	
	public static final int GAME_MAX_POPUPS = 4;
	
	public static final int GRID_MAX_COLUMNS = 10;
	public static final int GRID_MAX_ROWS = 7;
	public static final int matchAnimationHeight = 168;
	public static final int matchAnimationWidth = 168;


	/**
	 * Indexed [row][column], with each row listing 10 tile keys from the Tiles set.
	 */
	public static final String[][] INITIAL_TILES = {
		{Tiles.NULL,Tiles.NULL,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.NULL,Tiles.NULL},

		
		{Tiles.NULL,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.NULL},

		
		
		{Tiles.BLUE,Tiles.BLUE,Tiles.ICE,Tiles.ICE,Tiles.NULL,Tiles.NULL,Tiles.ICE,Tiles.ICE,Tiles.BLUE,Tiles.BLUE},


		
		{Tiles.BLUE,Tiles.CHAIN2,Tiles.CHAIN2,Tiles.NULL,Tiles.NULL,Tiles.NULL,Tiles.NULL,Tiles.CHAIN2,Tiles.CHAIN2,Tiles.BLUE},

		
		{Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.NULL,Tiles.NULL,Tiles.NULL,Tiles.NULL,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE},

		{Tiles.IRON2,Tiles.IRON2,Tiles.IRON2,Tiles.IRON2,Tiles.NULL,Tiles.NULL,Tiles.IRON2,Tiles.IRON2,Tiles.IRON2,Tiles.IRON2},

		
		{Tiles.NULL,Tiles.GOLD,Tiles.GOLD,Tiles.GOLD,Tiles.GOLD,Tiles.GOLD,Tiles.GOLD,Tiles.GOLD,Tiles.GOLD,Tiles.NULL},
		
		{Tiles.NULL,Tiles.NULL,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.BLUE,Tiles.NULL,Tiles.NULL},

	};

	public static final int doubleClickInterval = 500;
	public static final int SWIPE_DISTANCE = 16;
	
	
	/**
	 * Pairs a match length with a position value: 4 goes with the simple bomb and 5 with the super
	 * bomb.
	 */
	public static final int bombSimpleMatchCount = 4;
	public static final int bombSimplePosition = 2;
	
	public static final int bombSuperMatchCount = 5;
	public static final int bombSuperPosition = 3;
	
	
	// Screen Debug Guideline 
	public static final String HUD_GROUP_PREFIX = "HUD";
	public static final String JEWELGRID_GROUP_PREFIX = "JEWELGRID";
	
	/**
	 * Each id is used directly as an index into the gameGroups arrays. Ids must stay contiguous
	 * from 0 to size - 1.
	 */
	public enum GAME_GROUP 
	{
		STAGING(0),
		BACKDROP(1), HUD(2),
		JEWELGRID_TILE_GROUP(3), JEWELGRID_TILE_ANIMATION_GROUP(4), JEWELGRID_JEWEL_GROUP(5), JEWELGRID_MISC_GROUP(6),
		HUD_SCOREBOARD(7);

		private final int id;
		/**
		 * Counts the enum values, currently 8. It grows automatically when a value is added.
		 */
		public static final int size = GAME_GROUP.values().length;

		GAME_GROUP(int id) { this.id = id; }
		public int getValue() { return id; }
		
		public String getName()  { return this.name(); }
		
		  
	}
	
	public static final String COMBO_SCORE_LAYOUT = "layouts/comboscore";
	public static final String EFF_SCORE_LAYOUT = "layouts/effscore";
	public static final String TILE_SCORE_LAYOUT = "layouts/tilescore";
	public static final String TIME_SCORE_LAYOUT = "layouts/timescore";
	public static final String TOTAL_SCORE_LAYOUT= "layouts/totalscore";
	
	public static final String LEVEL_COMPLETE_LAYOUT = "layouts/levelcomplete";
	public static final String LEVEL_COMPLETE_SCOREBOARD_LAYOUT= "layouts/levelcompletescoreboard";
	public static final String LEVEL_REWARDS_LAYOUT = "layouts/rewards";
	public static final String LEVEL_MASTERY_LAYOUT = "layouts/mastery";
	
	public static final String PAUSE_MENU_LAYOUT = "layouts/mgPausemenu";
	
	
	// Art assets
	public static final String HUD_SKIN_IMAGE_FILE = "hud/egypt/egypt.cim";
	public static final String LEVEL_COMPLETE_IMAGE_FILE = "skin/levelcomplete.png";
	public static final String HUD_SKIN_FILE = "hud/egypt/egypt.json";
	public static final String LEVEL_COMPLETE_SKIN_FILE = "skin/levelcomplete.json";
	public static final String HUD_BACKGROUND = "hud/egypt/match3egypybackdrop.png";
	
	
	/**
	 * Method to get midpoint of screen
	 * @return midpoint of the default viewport
	 */
	public static Tuple getScreenMidCoordinates()
	{
		// Uses the default viewport rather than the device size, so this always returns (400,
		// 240).
		int x = Config.VIEWPORT_DEFAULT_WIDTH / 2;
		int y = Config.VIEWPORT_DEFAULT_HEIGHT / 2;
		return new Tuple(x, y);
	}
	
	
	public static final String JEWEL[] = {
		"Jewel_null.jpg",
		"gems0001_resized.png",
		"gems0002_resized.png",
		"gems0003_resized.png",
		"gems0004_resized.png",
		"gems0005_resized.png",
	};
	
	public static final int BLOCK_INVALID = 0;
	public static final int BLOCK_VALID =1;

	
	/*
	 * Tile flip animation Key names for different states
	 */
	public static final String TILE_FLIP_ON = "on";
	public static final String TILE_FLIP_OFF = "off";
	public static final String TILE_FLIP_ADJACENT = "adjacent";
	
	/**
	 * Keys to store the type of bombs
	 */
	public static final String BOMB_NULL = "bomb_null";
	public static final String BOMB_SIMPLE = "bomb_simple";
	public static final String BOMB_SUPER = "bomb_super";
	

	/**
	 * Hint timings
	 */
	public static int hintTriggerTimeout = 8000;
	// 10 seconds
	public static long tileHintTimeThreshold = 10000L;
	public static int tileHintCountThreshold = 5;

	//  shuffle configs
	public static final int MAX_SHUFFLE_ATTEMPTS = 5;

	

	// gue timing constants
	
	public static int DRAW_ATTEMPTS = 8; 
	public static int LOW_TIMER_CYCLE = 2; 
	public static int GUE_TIMER_BAR_APPER = 3000;	
	
	/**
	 * Mastery icon related constants
	 */
	public static final String MASTERY_COLLECTABLE_PREFIX = "mastery_";	
        
        
        public static final int	SPRITES_IN_BATCH = 90;
        
        public static final int IMAGES_POOL_SIZE_INITIAL_CAP = 70;
        public static final int IMAGES_POOL_SIZE_MAX_CAP = 140;
        public static final int PIVOTED_ASSETS_POOL_SIZE_INITIAL_CAP = 70;
        public static final int PIVOTED_ASSETS_POOL_SIZE_MAX_CAP = 140;
        public static final boolean PARTICLE_EMITTER_ENABLED = false;

        public static final String MINIGAME_ASSETS_PATH = "ui/minigame_assets/";
        
        /**
	 * Design specific constants to guess screen positions when JewelGrid is
	 * not initialized yet. Ideally this should be calculated from the first
	 * level setup. Added offset manually in the method depending upon the
	 * level of hardcode
	 */
	public static int HUD_CORRECTION = 0;
	/**
	 * Only the X offset includes HUD_CORRECTION; the Y offset is always fixed.
	 */
	private static int HUD_X_OFFSET = 140;
	private static int HUD_Y_OFFSET = 30;
	
	public static void setCorrection(int correction)
	{
		HUD_CORRECTION = correction;
	}
        
        
    
	/**
	 * It is generally confusing to get screen mid estimators without
	 * initialized jewel grid. So lets use this method to get an estimate of x
	 * mid point, this is typically required to layout hud elements on screen
	 * when jewelGrid is not ready (which is typically during very first
	 * startup)
	 * 
	 * @return guessed mid point of jewel grid
	 */
	public static int guessJewelGridMidX() {
		// hardcoded 280 is guessed offset for estimated jewel grid width
		// ideally we should replace this hardcoded values with config values
		return Config.HUD_X_OFFSET + 280;
	}

	/**
	 * @return returns the X offset at which hud is shown
	 */
	public static int GetHudXOffset() {
		// With no correction set, this returns 140.
		return Config.HUD_X_OFFSET + HUD_CORRECTION;
	}

	/**
	 * @return returns the Y offset at which hud is shown
	 */
	public static int GetHudYOffset() {
		return Config.HUD_Y_OFFSET;
	}
        
        /**
         * Must run after Gdx.graphics is available. A second call keeps the first viewport size
         * but recomputes the scale from it.
         */
        public static void initialize()  {

            if (Config.VIEWPORT_WIDTH < 0) {
                    Config.VIEWPORT_WIDTH = Gdx.graphics.getWidth();
            }
            if (Config.VIEWPORT_HEIGHT < 0) {
                    Config.VIEWPORT_HEIGHT = Gdx.graphics.getHeight();
            }

            
            Config.SCALE_X = (float) Config.VIEWPORT_WIDTH
                            / Config.VIEWPORT_DEFAULT_WIDTH;
            Config.SCALE_Y = (float) Config.VIEWPORT_HEIGHT
                            / Config.VIEWPORT_DEFAULT_HEIGHT;

        }
        
        /**
         * For chapter "egypt" this returns "hud/egypt/egypt.json", the same path as HUD_SKIN_FILE.
         */
        public static String getHudSkinFile(String chapter){
            return "hud/"+chapter+"/"+chapter+".json";
        }
        
        public static String getChapterThumbnail(String chapter){
            return "hud/"+chapter+"/thumbnail.png";
        }
        
        
        public static String getHudSkinImageFile(String chapter){
            return "hud/"+chapter+"/"+chapter+".cim";
        }
        
        
        /**
         * Chapter backdrops are always .jpg, unlike the fixed HUD_BACKGROUND .png.
         */
        public static String getHudBackdrop(String chapter){
            return "hud/"+chapter+"/backdrop.jpg";
        }
}
