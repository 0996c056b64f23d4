// Stand-in for the Crittercism crash-reporting SDK: only the members this project uses; nothing is sent.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {
	public static JSONObject metadata;

	public static void init(Context context, String appId) {
	}

	public static void setMetadata(JSONObject data) {
		metadata = data;
	}
}
