/*
 * Pairs the ServerAction with the server's JSON answer, and unpacks its optional
 * "source_resources" object into nested maps for the caller.
 */
package com.draviria.backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The server's answer to one action.
 */
public class GameResponse {

    public ServerAction action;
    public JSONObject response;

    public GameResponse(ServerAction action, JSONObject response) {
        this.action = action;
        this.response = response;
    }

    /**
     * Resources granted outside the game, by source ("tapjoy", ...) then resource id; empty when
     * there are none.
     */
    public Map<String, Map<String, Integer>> getSourceResources() {
        Map<String, Map<String, Integer>> sources = new HashMap<String, Map<String, Integer>>();
        // optJSONObject gives null when the key is missing or is not an object, which leaves the
        // map empty.
        JSONObject sourceResources = response.optJSONObject("source_resources");
        if (sourceResources != null) {
            Iterator<String> names = sourceResources.keys();
            while (names.hasNext()) {
                String source = names.next();
                JSONObject resources = sourceResources.optJSONObject(source);
                Map<String, Integer> resourceMap = new HashMap<String, Integer>();
                // A source whose value is not an object still gets an entry with an empty map:
                // {"tapjoy":{"gold":5},"x":3} gives tapjoy={gold=5} and x={}.
                if (resources != null) {
                    Iterator<String> ids = resources.keys();
                    while (ids.hasNext()) {
                        String id = ids.next();
                        // optInt yields 0 for a value that is not a number.
                        resourceMap.put(id, resources.optInt(id));
                    }
                }
                sources.put(source, resourceMap);
            }
        }
        return sources;
    }

    @Override
    public String toString() {
        return action + " " + response;
    }
}
