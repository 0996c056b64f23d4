// Stand-in for the Tapjoy SDK's log switch: only the member this project uses.
package com.tapjoy;

public class TapjoyLog {
	public static boolean loggingEnabled;

	public static void enableLogging(boolean enable) {
		loggingEnabled = enable;
	}
}
