/*
 * Holds the client's server settings as static fields: feature switches, the chosen backend in
 * usedServer, and one URL per server endpoint. When the class initializes, its static block picks
 * SERVER_BASE_URL from usedServer and then builds each endpoint URL by appending a path to that
 * base, or to MINIGAME_URL for the minigame endpoints. updateServerUrls repeats that build from
 * whatever SERVER_BASE_URL holds at call time, so changing the backend later means assigning
 * SERVER_BASE_URL first and then calling it. IntegratedServer lists the backends and maps a
 * build-type string to one of them.
 */
package com.draviria.jewelmountain.backend;

/**
 * this is a class for configuring the server with all the urls and logicaly options that are related to server
 */
public class ServerConfig {

    public static final String BACKEND_TAG = "AT_BACKEND";

    public static final boolean DEBUG_MODE = true;
    public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
    public static final String DIFF_DATA_DELIMITER = "#%#";

    /**
     * Read by the switch in the static block to choose SERVER_BASE_URL; it is declared above that
     * block, so Java has already assigned QA when the switch runs. Assigning another value
     * afterwards changes what isProduction returns but no URL, because updateServerUrls reads
     * SERVER_BASE_URL, not this field.
     */
    public static IntegratedServer usedServer = IntegratedServer.QA;

    /**
     * Every endpoint URL except ASSET_SERVER_URL is derived from this base by string
     * concatenation, so editing this field alone leaves them pointing at the old base until
     * updateServerUrls runs.
     */
    public static String SERVER_BASE_URL;
    public static String EVENTS_SERVER_URL;
    /**
     * In the static block this is built before the switch, from the first base assigned there, and
     * is not rebuilt after it; updateServerUrls builds it from the current base.
     */
    public static String SEND_APP_INSTALLED_LOG_URL;
    /**
     * Set once in the static block from a fixed address; neither usedServer nor updateServerUrls
     * changes it.
     */
    public static String ASSET_SERVER_URL ;

    public static String MINIGAME_HIGHSCORE_URL;

    /**
     * Prefix for the minigame endpoints, without a trailing '?'; the minigame URLs are built from
     * it, so it must be assigned before them.
     */
    public static String MINIGAME_URL ;
    public static String MINIGAME_INIT_URL ;
    public static String MINGAME_AFTER_INIT_URL ;
    public static String MINGAME_CANCEL_URL ;
    public static String MINIGAME_COMPLETE_URL ;
    public static String MINIGAME_UNLOCK_URL ;
    /**
     * This field and MINIGAME_POWER_UP receive the same powerup path in both places that build the
     * URLs.
     */
    public static String MINGAME_POWER_UP ;
    public static String MINIGAME_ENERGY_UPDATE;
    public static String MINIGAME_POWER_UP;
    public static String MINIGAME_POWER_UP_PURCHASE;
    public static String MINIGAME_UNLOCK_PURCHASE;
    public static String MINIGAME_LEVEL_SCORE_UPDATE_URL ;
    public static String UPDATE_RESOURCE_INCREMENT_TIME;
    public static String UPDATE_INVENTORY_SLOT_COUNT;
    public static String MARKET_UPDATE_URL;
    public static String RESOURCE_UPDATE_URL;
    public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
    public static String NEW_USER_ID_URL;
    public static String BATCH_REQUESTS_URL;
    public static String ADD_ASSET_URL;
    public static String PURCHASE_ASSET_URL;
    public static String UPDATE_ASSET_URL;
    public static String UPDATE_ASSET_ACTIVITY_URL;
    public static String CANCEL_ASSET_ACTIVITY_URL;
    public static String DRAG_ASSET_URL;
    public static String SELL_ASSET_URL;
    public static String INVENTORY_ASSET_URL;
    public static String FLIP_ASSET_URL;
    public static String DELETE_ASSET_URL;
    public static String ADD_HAPPINESS_ASSET_URL;
    public static String SPEED_UP_ASSET_URL;
    public static String PURCHASE_PLAN_URL;
    public static String PURCHASE_PLAN_FAILURE_URL;
    public static String QUEST_TASK_UPDATE_URL;
    public static String QUEST_TASK_SKIP_URL;
    public static String QUEST_UPDATE_URL;
    public static String QUEST_SKIP_URL;
    public static String DAILY_BONUS_UPDATE_URL;
    public static String PURCHASE_ANIMAL_HELPER_URL;
    public static String ADD_ANIMAL_HELPER_URL;
    public static String MOVE_ANIMAL_HELPER_URL;
    public static String ACT_ANIMAL_HELPER_URL;
    public static String FINISH_ACT_ANIMAL_HELPER_URL;
    public static String UPDATE_LEVEL_URL;
    public static String UNLOCKED_CITIZEN_URL;
    public static String COLLECTABLE_UPDATE_URL;
    public static String JAM_POPUP_URL;
    public static String NOTIFICATION_URL;
    public static String SESSION_LENGTH;
    public static String EXPANSION_URL;
    //server configuration
    public static boolean COPY_DATABASE_TO_SDCARD = false;

    public static boolean LOAD_DB_LOCAL = true; // if we want to load the local json data
    public static boolean LOAD_DB_FROM_JSON = false; // if we want to load the market data from json instread of sql DB
    public static String LOCAL_JSON_FILE = "data/db_070212.json";

    public static boolean UPDATE_MARKET = true;  // when will be false the market will not have data
    /**
     * Takes a copy of UPDATE_MARKET's value when the class initializes; a later change to
     * UPDATE_MARKET does not reach this field, and isServerUp requires both to be true.
     */
    public static boolean SEND_ACTION_TO_SERVER = UPDATE_MARKET;
    public static boolean CHECK_INCONSTENT_DATA = true;

    public static boolean BATCHING_ENABLED = true;
    static {

        // These first assignments run before the switch: SEND_APP_INSTALLED_LOG_URL keeps the
        // value built here, while SERVER_BASE_URL and EVENTS_SERVER_URL are overwritten below.
        SERVER_BASE_URL          = "http://qa.backend.example/js/";
        EVENTS_SERVER_URL        = SERVER_BASE_URL + "/clientevents?";
        SEND_APP_INSTALLED_LOG_URL = SERVER_BASE_URL + "/logger/app_installed?";

        ASSET_SERVER_URL         = "http://cdn.backend.example/assets/";

        // Maps each of the eight IntegratedServer constants to its own base URL; PROD and the
        // default branch share one address, STAGE_NO_BI differs from STAGE by port, and PROD_NO_BI
        // differs from PROD by host and port.
        switch (usedServer) {
            case QA  :
                SERVER_BASE_URL     = "http://qa.backend.example/js/";
                break;
            case DEV :
                SERVER_BASE_URL     = "http://qa.backend.example/dev-js/";
                break;
            case CMS :
                SERVER_BASE_URL     = "http://qa.backend.example/js-cms/";
                break;
            case LOCAL :
                SERVER_BASE_URL     = "http://dev.backend.example/jm-infra/index.php/";
                break;
            case STAGE : 
            	SERVER_BASE_URL	= "http://stage.backend.example/js/";
            	break;
            case STAGE_NO_BI : 
            	SERVER_BASE_URL	= "http://stage.backend.example:82/js/";
            	break;
            case PROD :
            	SERVER_BASE_URL		= "http://live.backend.example/js/"; 
            	break;
            case PROD_NO_BI:
                SERVER_BASE_URL     = "http://web03.backend.example:81/js/";
                break;
            // Every current constant has its own case, so this branch runs only for a constant
            // added to the enum without a matching case.
            default :
            	SERVER_BASE_URL     = "http://live.backend.example/js/";
                break;
        }

        // Rebuilt here because the value assigned above used the base from before the switch.
        EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?";

        MINIGAME_HIGHSCORE_URL = SERVER_BASE_URL + "/minigamehighscores/update?";

        MINIGAME_URL                   = SERVER_BASE_URL + "/mini";
        MINIGAME_INIT_URL              = MINIGAME_URL + "/init?";
        MINGAME_AFTER_INIT_URL         = MINIGAME_URL + "/after_init?";
        MINGAME_CANCEL_URL             = MINIGAME_URL + "/cancel?";
        MINIGAME_COMPLETE_URL          = MINIGAME_URL + "/complete?";
        MINIGAME_UNLOCK_URL            = MINIGAME_URL + "/unlock?";
        MINGAME_POWER_UP               = MINIGAME_URL + "/powerup?";

        MINIGAME_ENERGY_UPDATE         = SERVER_BASE_URL + "/resources/update_resources?";
        MINIGAME_POWER_UP              = MINIGAME_URL + "/powerup?";
        MINIGAME_POWER_UP_PURCHASE     = MINIGAME_URL + "/powerup_purchase?";
        MINIGAME_UNLOCK_PURCHASE       = MINIGAME_URL + "/unlock_purchase?";
        MINIGAME_LEVEL_SCORE_UPDATE_URL = MINIGAME_URL + "/level_score?";
        UPDATE_RESOURCE_INCREMENT_TIME = SERVER_BASE_URL + "/resources/update_time?";
        UPDATE_INVENTORY_SLOT_COUNT    = SERVER_BASE_URL + "/resources/inventory_slot?";
        MARKET_UPDATE_URL = SERVER_BASE_URL + "/diff?";
        RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/diff/resources?";
        SEND_ABS_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/set_resources?";
        NEW_USER_ID_URL = SERVER_BASE_URL + "/users/new?";
        BATCH_REQUESTS_URL = SERVER_BASE_URL + "/batch/process?";
        ADD_ASSET_URL = SERVER_BASE_URL + "/assets/add?";
        PURCHASE_ASSET_URL = SERVER_BASE_URL + "/assets/purchase?";
        UPDATE_ASSET_URL = SERVER_BASE_URL + "/assets/update?";
        UPDATE_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/update_activity?";
        CANCEL_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/cancel_activity?";
        DRAG_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_drag?";
        SELL_ASSET_URL = SERVER_BASE_URL + "/assets/sell?";
        INVENTORY_ASSET_URL = SERVER_BASE_URL + "/assets/inventory?";
        FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/flip?";
        DELETE_ASSET_URL = SERVER_BASE_URL + "/assets/delete?";
        ADD_HAPPINESS_ASSET_URL = SERVER_BASE_URL + "/assets/add_happiness?";
        SPEED_UP_ASSET_URL = SERVER_BASE_URL + "/assets/speed_up?";
        PURCHASE_PLAN_URL = SERVER_BASE_URL + "/plans/purchase?";
        PURCHASE_PLAN_FAILURE_URL = SERVER_BASE_URL + "/plans/failure?";
        QUEST_TASK_UPDATE_URL = SERVER_BASE_URL + "/questtasks/progress?";
        QUEST_TASK_SKIP_URL = SERVER_BASE_URL + "/questtasks/skip?";
        QUEST_UPDATE_URL = SERVER_BASE_URL + "/quests/progress_complete?";
        QUEST_SKIP_URL = SERVER_BASE_URL + "/quests/skip?";
        DAILY_BONUS_UPDATE_URL = SERVER_BASE_URL + "/dailybonuses/update?";
        PURCHASE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase?";
        ADD_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/add?";
        MOVE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/move?";
        ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/act?";
        FINISH_ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/finish_act?";
        UPDATE_LEVEL_URL = SERVER_BASE_URL + "/levels/update_level_string?";
        UNLOCKED_CITIZEN_URL = SERVER_BASE_URL + "/animalcitizens/unlocked?";
        COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/collectables/update?";
        JAM_POPUP_URL = SERVER_BASE_URL + "/jam/popup?";
        NOTIFICATION_URL = SERVER_BASE_URL + "/jam/tutorial?";
        SESSION_LENGTH = SERVER_BASE_URL + "/resources/session_length_primitive?";
        EXPANSION_URL = SERVER_BASE_URL + "/assets/expansion?";
    }

    /**
     * True only for PROD and PROD_NO_BI; it reads usedServer, so it can disagree with
     * SERVER_BASE_URL if that field is reassigned without also updating usedServer.
     */
    public static boolean isProduction() {
        return usedServer == IntegratedServer.PROD || usedServer == IntegratedServer.PROD_NO_BI;
    }


    /**
     * True only when both switches are set; since SEND_ACTION_TO_SERVER is a separate copy,
     * turning off either one makes this return false.
     */
    public static boolean isServerUp()
    {
        return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
    }

    /**
     * this will rebuild the urls from the current SERVER_BASE_URL
     */
    public static void updateServerUrls()
    {
        // Precondition: SERVER_BASE_URL must already hold the new base, because each line reads it
        // at call time. The method reassigns every URL field except SERVER_BASE_URL and
        // ASSET_SERVER_URL, and it does not consult usedServer.
        EVENTS_SERVER_URL        = SERVER_BASE_URL + "/clientevents?";
        SEND_APP_INSTALLED_LOG_URL = SERVER_BASE_URL + "/logger/app_installed?";
        MARKET_UPDATE_URL        = SERVER_BASE_URL + "/diff?";
        RESOURCE_UPDATE_URL      = SERVER_BASE_URL + "/diff/resources?";
        SEND_ABS_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/set_resources?";
        NEW_USER_ID_URL                  = SERVER_BASE_URL + "/users/new?";
        BATCH_REQUESTS_URL               = SERVER_BASE_URL + "/batch/process?";
        ADD_ASSET_URL                    = SERVER_BASE_URL + "/assets/add?";
        PURCHASE_ASSET_URL               = SERVER_BASE_URL + "/assets/purchase?";
        UPDATE_ASSET_URL                 = SERVER_BASE_URL + "/assets/update?";
        UPDATE_ASSET_ACTIVITY_URL        = SERVER_BASE_URL + "/assets/update_activity?";
        CANCEL_ASSET_ACTIVITY_URL        = SERVER_BASE_URL + "/assets/cancel_activity?";
        DRAG_ASSET_URL                   = SERVER_BASE_URL + "/assets/bulk_drag?";
        SELL_ASSET_URL                   = SERVER_BASE_URL + "/assets/sell?";
        FLIP_ASSET_URL                   = SERVER_BASE_URL + "/assets/flip?";
        DELETE_ASSET_URL                 = SERVER_BASE_URL + "/assets/delete?";
        ADD_HAPPINESS_ASSET_URL          = SERVER_BASE_URL + "/assets/add_happiness?";
        SPEED_UP_ASSET_URL               = SERVER_BASE_URL + "/assets/speed_up?";
        PURCHASE_PLAN_URL                = SERVER_BASE_URL + "/plans/purchase?";
        PURCHASE_PLAN_FAILURE_URL        = SERVER_BASE_URL + "/plans/failure?";
        QUEST_TASK_UPDATE_URL            = SERVER_BASE_URL + "/questtasks/progress?";
        QUEST_TASK_SKIP_URL              = SERVER_BASE_URL + "/questtasks/skip?";
        QUEST_UPDATE_URL                 = SERVER_BASE_URL + "/quests/progress_complete?";
        QUEST_SKIP_URL                   = SERVER_BASE_URL + "/quests/skip?";
        DAILY_BONUS_UPDATE_URL           = SERVER_BASE_URL + "/dailybonuses/update?";
        PURCHASE_ANIMAL_HELPER_URL       = SERVER_BASE_URL + "/animalhelpers/purchase?";
        ADD_ANIMAL_HELPER_URL            = SERVER_BASE_URL + "/animalhelpers/add?";
        MOVE_ANIMAL_HELPER_URL           = SERVER_BASE_URL + "/animalhelpers/move?";
        ACT_ANIMAL_HELPER_URL            = SERVER_BASE_URL + "/animalhelpers/act?";
        FINISH_ACT_ANIMAL_HELPER_URL     = SERVER_BASE_URL + "/animalhelpers/finish_act?";
        UPDATE_LEVEL_URL                 = SERVER_BASE_URL + "/levels/update_level_string?";
        UNLOCKED_CITIZEN_URL             = SERVER_BASE_URL + "/animalcitizens/unlocked?";
        COLLECTABLE_UPDATE_URL           = SERVER_BASE_URL + "/collectables/update?";
        JAM_POPUP_URL                    = SERVER_BASE_URL + "/jam/popup?";
        EXPANSION_URL                    = SERVER_BASE_URL + "/assets/expansion?";

        MINIGAME_HIGHSCORE_URL           = SERVER_BASE_URL + "/minigamehighscores/update?";

        // MINIGAME_URL is reassigned before the lines that append to it, so they pick up the new
        // base; moving it below them would leave them built on the old prefix.
        MINIGAME_URL                     = SERVER_BASE_URL + "/mini";
        MINIGAME_INIT_URL                = MINIGAME_URL + "/init?";
        MINGAME_AFTER_INIT_URL           = MINIGAME_URL + "/after_init?";
        MINGAME_CANCEL_URL               = MINIGAME_URL + "/cancel?";
        MINIGAME_COMPLETE_URL            = MINIGAME_URL + "/complete?";
        MINIGAME_UNLOCK_URL              = MINIGAME_URL + "/unlock?";
        MINGAME_POWER_UP                 = MINIGAME_URL + "/powerup?";

        MINIGAME_ENERGY_UPDATE           = SERVER_BASE_URL + "/resources/update_resources?";
        MINIGAME_POWER_UP                = MINIGAME_URL + "/powerup?";
        MINIGAME_POWER_UP_PURCHASE       = MINIGAME_URL + "/powerup_purchase?";
        MINIGAME_UNLOCK_PURCHASE         = MINIGAME_URL + "/unlock_purchase?";
        MINIGAME_LEVEL_SCORE_UPDATE_URL  = MINIGAME_URL + "/level_score?";
        UPDATE_RESOURCE_INCREMENT_TIME   = SERVER_BASE_URL + "/resources/update_time?";
        UPDATE_INVENTORY_SLOT_COUNT      = SERVER_BASE_URL + "/resources/inventory_slot?";
        INVENTORY_ASSET_URL              = SERVER_BASE_URL + "/assets/inventory?";

        JAM_POPUP_URL                    = SERVER_BASE_URL + "/jam/popup?";
        NOTIFICATION_URL                 = SERVER_BASE_URL + "/jam/tutorial?";
        SESSION_LENGTH                   = SERVER_BASE_URL + "/resources/session_length_primitive?";

    }

    /**
     * Lists the eight backends the static block's switch can select; getValue turns a build-type
     * name into one of them.
     */
    public static enum IntegratedServer {QA, DEV, CMS, LOCAL, PROD_NO_BI, STAGE, STAGE_NO_BI, PROD; 
    
    	/**
    	 * Matches the name case-insensitively against the constant names: for example "prod_no_bi"
    	 * becomes "PROD_NO_BI" and returns PROD_NO_BI, while an unknown name such as "beta" makes
    	 * valueOf throw IllegalArgumentException and the method returns QA. A null buildType fails
    	 * in toUpperCase with a NullPointerException, which is not caught.
    	 */
    	public static IntegratedServer getValue(String buildType){
    		IntegratedServer value;
    		try {
    			// Locale.ROOT keeps the upper-casing independent of the device's default locale,
    			// so a letter such as 'i' maps to 'I' under every locale.
    			value = IntegratedServer.valueOf(buildType.toUpperCase(java.util.Locale.ROOT));
    		} catch (IllegalArgumentException e) {
    			// The stack trace is printed and the exception goes no further, so for any
    			// non-null name the caller gets a constant back.
    			e.printStackTrace();
    			value = QA;
    		}
    		return value;
    	}
    } ;
}
