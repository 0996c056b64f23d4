package com.draviria.backend;

/**
 * Holds the connection-error state that blocks the game while its server requests fail.
 */
public interface NetworkMonitor {

    boolean isConnectionError();

    void blockOnConnectionError(ConnectionErrorType errorType);

    void hideConnectionErrorPopup();
}
