package com.draviria.game.utils;

import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.util.Constants;

/**
 * Records an uncaught exception as a crash (the session ends in CRASH mode and the crash is
 * reported), then hands it to the handler that was installed before this one.
 */
public class ATCustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previousHandler;

	public ATCustomExceptionHandler() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			if (KiwiGame.atNotificationManager != null) {
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
			}
			Exception exception = throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable);
			AndroidCustomLogger.getInstance().handleException(exception, LogEventType.UNCAUGHT_EXCEPTION);
		} finally {
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, throwable);
			}
		}
	}
}
