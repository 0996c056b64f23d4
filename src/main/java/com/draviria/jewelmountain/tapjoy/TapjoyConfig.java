/*
 * Static Tapjoy settings, including a per-server table of currency IDs for each resource, which
 * the offer wall reads.
 */
package com.draviria.jewelmountain.tapjoy;

import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {
	public static int FEATURED_APP_DISPLAY_COUNT = 10;
	public static String APP_ID;
    public static String APP_SECRET_KEY;
	
	public static String TAPJOY_TUTORIAL_COMPLETE_EVENT;
	public static String TJC_COMPLETE_TUTORIAL_ACTION_ID;

    /**
     * The outer key is the server, the inner key is the resource, and the value is the Tapjoy
     * currency ID.
     */
    public static Map<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>> currencyMap = new HashMap<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>>();
	
	/**
	 * Stores the four IDs under whatever ServerConfig.usedServer is at call time, replacing any
	 * earlier entry for that server; the offer wall later reads by the server current at that
	 * point.
	 */
	public static void initializeCurrencyMap(String gold, String silver, String energy, String aura) {
		Map<DbResource.Resource, String> envCurrencyMap = new HashMap<DbResource.Resource, String>();
		envCurrencyMap.put(DbResource.Resource.GOLD, gold);
		envCurrencyMap.put(DbResource.Resource.SILVER, silver);
		envCurrencyMap.put(DbResource.Resource.ENERGY, energy);
		envCurrencyMap.put(DbResource.Resource.AURA, aura);

		currencyMap.put(ServerConfig.usedServer, envCurrencyMap);
	}
}
