// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

public interface Application {
	int LOG_NONE = 0;
	int LOG_ERROR = 1;
	int LOG_INFO = 2;
	int LOG_DEBUG = 3;

	Graphics getGraphics();
	Input getInput();
	Audio getAudio();
	Files getFiles();
	void log(String tag, String message);
	void log(String tag, String message, Exception exception);
	void error(String tag, String message, Throwable exception);
	void debug(String tag, String message);
	void setLogLevel(int logLevel);
	void exit();
}
