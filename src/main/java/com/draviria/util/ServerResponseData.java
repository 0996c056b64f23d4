package com.draviria.util;

/**
 * Server response statistics attached to a metrics event; none are collected yet, so it is empty.
 */
public class ServerResponseData {
}
