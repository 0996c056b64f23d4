package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads this build's settings from an asset properties file. A setting that depends on the build
 * environment is looked up first as "<env>.<key>" (env lower-cased, e.g. "local.server_base_url"),
 * then as the plain key. A missing file or key reads as "".
 */
public class BuildEnvHelper {
	private final Properties properties = new Properties();

	public BuildEnvHelper(String assetPath, Context context) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("BuildEnvHelper", "Could not read " + assetPath, e);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key, "");
	}

	public String getEnvProperty(String key) {
		return properties.getProperty(getBuildEnvType().toLowerCase(Locale.ENGLISH) + "." + key, getProperty(key));
	}

	public String getAppstoreName() {
		return getProperty("appstore_name");
	}

	public String getBuildEnvType() {
		return getProperty("build_env_type");
	}

	public String getServerBaseUrl() {
		return getEnvProperty("server_base_url");
	}

	public String getMarketIntentPrefix() {
		return getProperty("market_intent_prefix");
	}

	public String getGoogleAnalyticsCode() {
		return getProperty("google_analytics_code");
	}

	public String getCrittercismKey() {
		return getProperty("crittercism_key");
	}

	public String getTapjoyAppId() {
		return getEnvProperty("tapjoy_app_id");
	}

	public String getTapjoyAppSecretKey() {
		return getEnvProperty("tapjoy_app_secret_key");
	}

	public String getTapjoyResourceId(String resourceName) {
		return getEnvProperty("tapjoy_resource_id_" + resourceName.toLowerCase(Locale.ENGLISH));
	}

	public String getLocaleExt() {
		return getProperty("locale_ext");
	}
}
