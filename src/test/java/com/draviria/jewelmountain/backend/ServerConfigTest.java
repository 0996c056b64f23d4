/*
 * Checks that updateServerUrls builds the market diff and minigame-complete URLs by appending
 * paths to SERVER_BASE_URL, and that an unknown build type name maps to QA.
 */
package com.draviria.jewelmountain.backend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerConfigTest {

    @Test
    public void urlsFollowTheBaseUrlAndUnknownBuildTypesFallBackToQa() {
        // The base URL is static, so the finally block puts it back and recomputes the URLs for
        // later tests.
        String old = ServerConfig.SERVER_BASE_URL;
        try {
            ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:8765/js";
            ServerConfig.updateServerUrls();
            assertEquals("http://127.0.0.1:8765/js/diff?", ServerConfig.MARKET_UPDATE_URL);
            assertEquals("http://127.0.0.1:8765/js/mini/complete?", ServerConfig.MINIGAME_COMPLETE_URL);
        } finally {
            ServerConfig.SERVER_BASE_URL = old;
            ServerConfig.updateServerUrls();
        }
        assertEquals(ServerConfig.IntegratedServer.QA, ServerConfig.IntegratedServer.getValue("nightly"));
        assertEquals(ServerConfig.IntegratedServer.PROD_NO_BI, ServerConfig.IntegratedServer.getValue("prod_no_bi"));
    }
}
