/*
 * Each public method here works the same way: it picks a ServerConfig url, builds a JSON body from
 * its arguments and passes both to send, which adds the user id to the url. takeAction and
 * takeMiniGameAction read their arguments by position, and the position depends on the action, so
 * callers must keep that order exactly. The other take* methods take typed parameters and build
 * fixed bodies. setSyncManager must be called before anything can be queued.
 * sendAbsResourcesToServer and the SEND_RESOURCES_TO_SERVER branch share lastSentResources, and
 * disposeOnFinish resets that shared static state.
 */
package com.draviria.jewelmountain.backend;

import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.Log.Log;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the player's actions into requests to the ServerConfig urls, carrying the user id, and
 * queues them in the ServerSyncManager. The last argument of every action says whether it may
 * wait for a batch. Nothing is sent when ServerConfig.SEND_ACTION_TO_SERVER is false.
 */
public class ServerApi {

    private static final String TAG = "ServerApi";
    /**
     * Used for both init actions, so args[0] is the chapter, args[5] the mastery and args[6] the
     * batch flag.
     */
    private static final String[] MINIGAME_INIT_KEYS = {"chapter", "level", "minigame_user_point", "xp_level", "energy", "mastery"};

    private static ServerSyncManager syncManager;
    /**
     * Starts true, is switched by enableSendingAbsResources and disableSendingAbsResources, and
     * goes back to true in disposeOnFinish.
     */
    private static boolean sendingAbsResources = true;
    /**
     * Snapshot of the resources as they were when a SEND_RESOURCES_TO_SERVER body was last built.
     * It is null until then, so the first comparison with a user's resources always finds a
     * change.
     */
    private static Map<Resource, Integer> lastSentResources;

    /**
     * Until this is called, and again after disposeOnFinish, send drops every action.
     */
    public static void setSyncManager(ServerSyncManager manager) {
        syncManager = manager;
    }

    public static void takeAction(ServerAction action, Object... args) {
        // The last argument must be a Boolean. It is read before the switch, so even
        // SEND_RESOURCES_TO_SERVER, which uses no other argument, must pass it.
        boolean batch = (Boolean) args[args.length - 1];
        GameServerNotifier notifier = null;
        String url;
        JSONObject params = new JSONObject();
        try {
            switch (action) {
                case DRAG:
                    url = ServerConfig.DRAG_ASSET_URL;
                    // args[0] is a collection of Actors. A null collection gives an empty array.
                    params.put("actors", actors((Collection<?>) args[0]));
                    break;
                case EXPANSION:
                    url = ServerConfig.EXPANSION_URL;
                    params.put("actor", actor(args[0])).put("added", actors((Collection<?>) args[1]))
                            .put("deleted", actors((Collection<?>) args[2]));
                    break;
                case RESOURCES_DIFF:
                    url = ServerConfig.RESOURCE_UPDATE_URL;
                    // Here the notifier comes from the caller and receives the server's response.
                    // args[1] is the new-session value.
                    notifier = (GameServerNotifier) args[0];
                    params.put("new_session", args[1]);
                    break;
                case SEND_RESOURCES_TO_SERVER:
                    url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL;
                    // A copy is taken so that later changes to the user's resources do not alter
                    // the snapshot that sendAbsResourcesToServer compares against. The snapshot
                    // records what was queued, not what the server confirmed.
                    lastSentResources = new HashMap<Resource, Integer>(User.getResources());
                    params.put("resources", resources(lastSentResources));
                    break;
                case ENERGY_DEDUCT:
                    url = ServerConfig.MINIGAME_ENERGY_UPDATE;
                    params.put("resources", resources(args[0]));
                    break;
                case MINIGAME_ENERGY_UPDATE:
                    // A time alone (seconds) only moves the energy increment time.
                    url = args[1] == null ? ServerConfig.UPDATE_RESOURCE_INCREMENT_TIME : ServerConfig.MINIGAME_ENERGY_UPDATE;
                    // When args[1] is null, resources(null) returns null. org.json's put then
                    // leaves "resources" out, so only "time" is sent.
                    params.put("time", args[0]).put("resources", resources(args[1]));
                    break;
                case MINIGAME_LEVEL_UPDATE:
                    UserMinigameLevel level = (UserMinigameLevel) args[0];
                    // args[1] true sends the score update. False sends the level unlock with the
                    // same level, score and highscore.
                    url = (Boolean) args[1] ? ServerConfig.MINIGAME_LEVEL_SCORE_UPDATE_URL : ServerConfig.MINIGAME_UNLOCK_URL;
                    params.put("level", level.level).put("score", level.levelScore).put("highscore", level.levelHighscore);
                    break;
                case PURCHASE_PLAN:
                    url = ServerConfig.PURCHASE_PLAN_URL;
                    // Four arguments means product id, order id, developer payload and the batch
                    // flag. args[1], the order id, is also handed to the confirmation notifier.
                    if (args.length == 4) {
                        // A store purchase: product id, order id, developer payload.
                        put(params, args, "product_id", "order_id", "developer_payload");
                        notifier = new PurchaseConfirmation((String) args[1]);
                    } else {
                        if (args[0] instanceof Plan) {
                            params.put("plan_id", ((Plan) args[0]).id);
                        } else {
                            params.put("exchange_plan_id", ((ExchangePlan) args[0]).id);
                        }
                        // The null key skips args[0], whose id is already written above. args[1]
                        // to args[6] fill the named keys, args[7] is the resource map and the
                        // batch flag follows, so this form has at least nine arguments.
                        put(params, args, null, "order_id", "source", "asset", "quest_id", "activity_id");
                        params.put("resources", resources(args[7]));
                    }
                    break;
                case PURCHASE_PLAN_FAILURE:
                    url = ServerConfig.PURCHASE_PLAN_FAILURE_URL;
                    // args[0] to args[2] fill these keys, and args[3] is the batch flag.
                    put(params, args, "product_id", "order_id", "reason");
                    break;
                case COLLECTABLE_UPDATE:
                    url = ServerConfig.COLLECTABLE_UPDATE_URL;
                    params.put("collectable_id", ((Collectable) args[0]).id).put("count", args[1]).put("resources", resources(args[2]));
                    break;
                case QUEST_UPDATE:
                case QUEST_SKIP:
                    // Update and skip share one body. Only the url depends on which action was
                    // given.
                    url = action == ServerAction.QUEST_SKIP ? ServerConfig.QUEST_SKIP_URL : ServerConfig.QUEST_UPDATE_URL;
                    params.put("quest_id", ((Quest) args[0]).id).put("resources", resources(args[1]));
                    break;
                case QUEST_TASK_UPDATE:
                case QUEST_TASK_SKIP:
                    url = action == ServerAction.QUEST_TASK_SKIP ? ServerConfig.QUEST_TASK_SKIP_URL : ServerConfig.QUEST_TASK_UPDATE_URL;
                    QuestTask task = (QuestTask) args[0];
                    params.put("quest_task_id", task.getId()).put("quest_id", task.getQuestId())
                            .put("current_quantity", task.currentQuantity).put("resources", resources(args[1]));
                    break;
                default:
                    // This is not a JSONException, so it is not caught below and reaches the
                    // caller.
                    throw new IllegalArgumentException("takeAction does not send " + action);
            }
        } catch (JSONException e) {
            // A body that cannot be built is logged and dropped, and nothing is queued for this
            // action.
            Log.e(TAG, "Could not build " + action, e);
            return;
        }
        send(action, url, params, notifier, batch);
    }

    public static void takeMiniGameAction(ServerAction action, Object... args) {
        String url;
        String[] keys;
        switch (action) {
            case MINIGAME_INIT:
                url = ServerConfig.MINIGAME_INIT_URL;
                keys = MINIGAME_INIT_KEYS;
                break;
            case MINIGAME_AFTER_INIT:
                url = ServerConfig.MINGAME_AFTER_INIT_URL;
                keys = MINIGAME_INIT_KEYS;
                break;
            case MINIGAME_CANCEL:
                url = ServerConfig.MINGAME_CANCEL_URL;
                // Each action's key list fixes its argument count: the keys plus one trailing
                // batch flag. For example, cancel takes four arguments.
                keys = new String[] {"level", "xp_level", "mastery"};
                break;
            case MINIGAME_COMPLETE:
                url = ServerConfig.MINIGAME_COMPLETE_URL;
                keys = new String[] {"level", "xp_level", "won", "time", "special_jewel", "score", "bonus", "xp", "silver", "mastery"};
                break;
            case MINIGAME_POWERUP:
                url = ServerConfig.MINGAME_POWER_UP;
                keys = new String[] {"level", "xp_level", "powerup", "mastery"};
                break;
            default:
                throw new IllegalArgumentException("takeMiniGameAction does not send " + action);
        }
        JSONObject params = new JSONObject();
        try {
            put(params, args, keys);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build " + action, e);
            return;
        }
        // The batch flag sits after the last keyed argument, and put never reads that argument.
        send(action, url, params, null, (Boolean) args[args.length - 1]);
    }

    /**
     * Always queued with batch set to true. The name differs from takeMiniGameAction only in
     * letter case.
     */
    public static void takeMinigameAction(ServerAction action, int level, int score) {
        try {
            send(action, ServerConfig.MINIGAME_HIGHSCORE_URL, new JSONObject().put("level", level).put("score", score), null, true);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build " + action, e);
        }
    }

    public static void takeMiniGamePowerUpPurchaseAction(ServerAction action, Map<Resource, Integer> resourcesDifference, int level, String powerupId, String mastery, boolean batch) {
        try {
            send(action, ServerConfig.MINIGAME_POWER_UP_PURCHASE, new JSONObject().put("resources", resources(resourcesDifference))
                    .put("level", level).put("powerup", powerupId).put("mastery", mastery), null, batch);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build " + action, e);
        }
    }

    public static void takeUnlockLevelPurchaseAction(ServerAction action, int levelId, int xpLevel, Map<Resource, Integer> resourcesDifference, boolean batch) {
        try {
            send(action, ServerConfig.MINIGAME_UNLOCK_PURCHASE, new JSONObject().put("level", levelId).put("xp_level", xpLevel)
                    .put("resources", resources(resourcesDifference)), null, batch);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build " + action, e);
        }
    }

    public static void takeSessionLengthAction(long sessionLength, Constants.GAME_CLOSE_MODE mode, boolean batch) {
        try {
            send(ServerAction.SESSION_LENGTH, ServerConfig.SESSION_LENGTH, new JSONObject().put("session_length", sessionLength)
                    .put("mode", Utilities.toLowerCase(mode.toString())), null, batch);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build session length", e);
        }
    }

    /**
     * Called every frame: sends the player's resources only when they changed since last sent.
     */
    public static void sendAbsResourcesToServer() {
        // These cheap checks come first because the method runs every frame.
        if (!sendingAbsResources || syncManager == null || !ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        Map<Resource, Integer> resources = User.getResources();
        String userId = User.getUserId();
        // equals compares map contents, so an unchanged map sends nothing. Nothing is sent either
        // while there is no user id. The true passed on is the batch flag that takeAction
        // requires.
        if (resources != null && !resources.equals(lastSentResources) && userId != null && !userId.equals("")) {
            takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
    }

    public static void enableSendingAbsResources() {
        sendingAbsResources = true;
    }

    public static void disableSendingAbsResources() {
        sendingAbsResources = false;
    }

    public static void disposeOnFinish() {
        syncManager = null;
        sendingAbsResources = true;
        lastSentResources = null;
    }

    private static void send(ServerAction action, String url, JSONObject params, GameServerNotifier notifier, boolean batch) {
        // This check repeats the one in sendAbsResourcesToServer because every other method
        // reaches send without it.
        if (!ServerConfig.SEND_ACTION_TO_SERVER || syncManager == null) {
            return;
        }
        String userId = User.getUserId();
        // "user_id=" is appended straight to the url with no separator added, so the url must
        // already end where a query parameter can follow. A null id is sent as an empty value.
        syncManager.queue(action, url + "user_id=" + Uri.encode(userId == null ? "" : userId), params, notifier, batch);
    }

    /**
     * Puts args[i] under keys[i]; a null key skips its argument.
     */
    private static void put(JSONObject params, Object[] args, String... keys) throws JSONException {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                // JSONObject.NULL keeps the key with a null value, where a plain null would leave
                // the key out. Arguments beyond keys.length, such as the batch flag, are ignored.
                params.put(keys[i], args[i] == null ? JSONObject.NULL : args[i]);
            }
        }
    }

    /**
     * A map of resource differences as resource id to quantity; null for anything else.
     */
    private static JSONObject resources(Object resourceMap) throws JSONException {
        // Null or any non-map yields null, and put then omits the "resources" key.
        if (!(resourceMap instanceof Map)) {
            return null;
        }
        JSONObject resources = new JSONObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) resourceMap).entrySet()) {
            // Every key must be a Resource, or the cast throws. The quantities are put as they
            // are, for example a map of one resource to -5 sends that resource's absolute name
            // mapped to -5.
            resources.put(((Resource) entry.getKey()).getAbsoluteName(), entry.getValue());
        }
        return resources;
    }

    private static JSONArray actors(Collection<?> actors) throws JSONException {
        JSONArray array = new JSONArray();
        if (actors != null) {
            for (Object actor : actors) {
                array.put(actor(actor));
            }
        }
        return array;
    }

    private static JSONObject actor(Object object) throws JSONException {
        Actor actor = (Actor) object;
        // Every element must be an Actor. Only its name and position are sent.
        return new JSONObject().put("name", actor.name).put("x", actor.x).put("y", actor.y);
    }

    /**
     * Marks the store purchase processed once the server has it, so it is not sent again at start.
     */
    private static class PurchaseConfirmation implements GameServerNotifier {

        private final String orderId;

        PurchaseConfirmation(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onGameServerResponse(GameResponse response) {
            try {
                // Runs only on a response. A failure leaves the order unmarked.
                PlanPurchaseTransaction.markProcessed(orderId);
            } catch (SQLException e) {
                Log.e(TAG, "Could not mark order " + orderId + " processed", e);
            }
        }

        @Override
        public void onGameServerRequestFailure() {
        }

        @Override
        public String updateUserAssetIdInUrl(String url) {
            // The url is used unchanged.
            return url;
        }
    }
}
