package com.draviria.Log;

/**
 * Verbosity of the library log, lowest first: LOG_LVL0 logs nothing, LOG_LVL1 errors, LOG_LVL2 adds
 * warnings, LOG_LVL3 info and LOG_LVL4 debug.
 */
public enum LOG_LEVEL {
	LOG_LVL0, LOG_LVL1, LOG_LVL2, LOG_LVL3, LOG_LVL4
}
