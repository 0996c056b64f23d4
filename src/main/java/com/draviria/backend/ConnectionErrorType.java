package com.draviria.backend;

/**
 * Why the game is blocked on the server connection.
 */
public enum ConnectionErrorType {
    NO_ERROR, NO_NETWORK, SERVER_UNREACHABLE, SERVER_IMPROPER_RESPONSE
}
