package com.draviria.backend;

/**
 * Receives the outcome of a server request it was queued with.
 */
public interface GameServerNotifier {

    void onGameServerResponse(GameResponse response);

    void onGameServerRequestFailure();

    /**
     * Called just before the request is sent, so ids known only by then can go into its url.
     */
    String updateUserAssetIdInUrl(String url);
}
