/* Stand-in for the push service (cn.jpush): it records and prints init, debug mode and alias; no push arrives. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static boolean debugMode;
	public static boolean initialized;
	public static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void setAlias(Context context, String deviceAlias, Object callback) {
		alias = deviceAlias;
		System.out.println("push: alias " + deviceAlias);
	}
}
