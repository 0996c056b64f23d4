package com.draviria.jewelmountain.backend;

import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.jewelmountain.KiwiGame;

/**
 * The connection-error state of the game. While it is set, FixedStage shows the
 * ConnectionErrorPopupLayout for KiwiGame.connectionErrorType and KiwiGame acts only on the UI stage.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

    private volatile boolean connectionError = false;

    @Override
    public boolean isConnectionError() {
        return connectionError;
    }

    /**
     * Also arms the device's connectivity receiver, so that the next connection resumes the sync.
     */
    @Override
    public void blockOnConnectionError(ConnectionErrorType errorType) {
        KiwiGame.connectionErrorType = errorType;
        connectionError = true;
        if (KiwiGame.deviceApp != null) {
            KiwiGame.deviceApp.retryNetworkConnection();
        }
    }

    @Override
    public void hideConnectionErrorPopup() {
        connectionError = false;
        KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
    }
}
