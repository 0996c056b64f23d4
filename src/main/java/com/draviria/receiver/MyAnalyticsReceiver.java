package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fiksu.asotracking.InstallTracking;
import com.google.android.apps.analytics.AnalyticsReceiver;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.tapjoy.TapjoyReferralTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the install referrer broadcast, records its campaign parameters, then relays the intent
 * to the Fiksu and Google Analytics trackers.
 */
public class MyAnalyticsReceiver extends BroadcastReceiver {

	/**
	 * Default campaign source when no "utm_" referrer is parsed. Stored failures set the
	 * preference to "unknown", but this field keeps its value.
	 */
	String utmSource ="organic";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";
	
	// default event server url. this is initialized before sending event.
	String eventServerUrl = "http://qa.game-events.example/at//clientevents";

	@Override
	/**
	 * This method is called by the system when it observes
	 * an INSTALL_REFERRER intent. 
	 * The intent is relayed to Google Analytics (Adwords) and
	 * Fiksu (takes care if campaign is from Fiksu).
	 * 
	 * Apart from these, we also listen to campaigns from tapjoy, facebook.
	 */
	public void onReceive(Context context, Intent intent) {
		Log.d("Intent Receiver", "Received Intent");
		
		// Must run first: it sets Constants.REFERRER_KEY and eventServerUrl, which the parsing and
		// the install event read.
		initEnvConfig(context);
		
		// Process intent to fetch necessary refferral params
		// before invoking google's intent processor.

		// hack : we need to modify the intent so as to plug
		// in tapjoy campaign information in the intent referrer 
		intent = processAndModifyIntent (context, intent);
		
		AnalyticsReceiver googleAnalyticsReceiver = new AnalyticsReceiver();
		InstallTracking fiksuAnalyticsReceiver = new InstallTracking();
		fiksuAnalyticsReceiver.onReceive(context, intent);
		// Sent after parsing so the event carries the parsed utm values, and before the Google
		// receiver sees the intent.
		sendAppInstallEvent(context);
		googleAnalyticsReceiver.onReceive(context, intent);
	}
	
	
	private void initEnvConfig(Context context) {
		BuildEnvHelper envHelper = new BuildEnvHelper("data/buildenv.properties", context);
		eventServerUrl = envHelper.getServerBaseUrl() + "/clientevents?" + envHelper.getLocaleExt();
		// This is a static field reset on every broadcast; the Tapjoy rewrite also writes under
		// this key.
		Constants.REFERRER_KEY = envHelper.getProperty("referrer_key");
	}


	public void sendAppInstallEvent(Context context) {

		try {
			// Failures are only logged, so the Google receiver below still gets the intent.
			EventManager.init();
			EventManager.logAppInstallEvent(context, eventServerUrl, utmSource,
					utmCampaign, utmMedium, utmContent, utmOther);
		} catch (Exception e) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", e);
		}

	}

	/**
	 * Analyze referral params and accordingly modify the intent.
	 * Also process extra information sent by tapjoy
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public Intent processAndModifyIntent(Context context, Intent intent) {

		// This is the same object as the received intent, not a copy, so any rewrite changes the
		// intent the trackers receive.
		Intent newIntent = intent;
		// Preferences file named "<package>.app_data", e.g. "com.example.game.app_data".
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName()+"."+"app_data", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		try {
			android.os.Bundle extras = intent.getExtras();
			// Runs before the referrer lookup, so utm_other is stored even when the lookup fails.
			// With no extras, the next line throws and the outer catch records "unknown".
			recordRawIntentExtras(extras, editor);
			
			// expected key (defined in buildenv.properties)
			String referrerString = extras.getString(Constants.REFERRER_KEY);

			if (referrerString!=null) {
				try {
					// Only referrers starting with "utm_" are parsed. Any other value leaves the
					// in-memory defaults and stores only utm_other.
					if (referrerString.startsWith("utm_")){
						recordReferrerIntent(context, intent, newIntent, editor, referrerString);
					}
				}
				catch (Exception e) {
					// record the received extras along with the failure
					String bundleData = "INTENT RECEIVED: ";
					if (extras!=null) {
						for (String key: extras.keySet()) {
							bundleData += key + ":" + extras.getString(key) + "__";
						}
						bundleData += "\n Exception stacktrace: \n" + Utilities.stackToString(e);
					}
					// Only the stored preference becomes "unknown"; the in-memory utm fields keep
					// whatever was set before the failure.
					editor.putString("utm_source", "unknown");
					editor.putString("intent_exception", bundleData);
					editor.commit();
				}
			}
			
		} 
		catch (Exception e){
			// The message holds the key name, not the referrer value.
			String message = "Received intent but could not parse :" + Constants.REFERRER_KEY;
			message += "\nException stacktrace : \n" + Utilities.stackToString(e);				
			// if something goes wrong here below mentioned constants will
			// remain 'unknown' for this app-launch
			editor.putString("utm_source", "unknown");
			editor.putString("intent_exception", message);
			editor.commit();
		}
			
		return newIntent;
				
	}

	/**
	 *  Record raw referral information and hold it in memory for sending it back to our
	 *  servers as part of app_install event
	 * @param extras
	 * @param editor
	 */
	private void recordRawIntentExtras(android.os.Bundle extras,
			SharedPreferences.Editor editor) {
		String rawReferralInfo = "";
		// Example: {referrer="utm_source=x&utm_medium=y"} gives
		// "referrer:utm_source=x&utm_medium=y__". Entries are joined in keySet order.
		if (extras!=null) { for (String key: extras.keySet()) { if (key != null) { rawReferralInfo += key + ":" + extras.getString(key) + "__"; } } } 
		editor.putString("utm_other", rawReferralInfo);
		editor.commit();
		// Kept in memory so the app_install event sent later in onReceive carries it.
		utmOther = rawReferralInfo;
	}
	
	
	/**
	 * Process referral intent. Record referral information in memory 
	 * and shared settings.
	 * 
	 * @param context
	 * @param intent
	 * @param newIntent
	 * @param editor
	 * @param referrerString
	 */

	public void recordReferrerIntent(Context context, Intent intent,
			Intent newIntent, SharedPreferences.Editor editor, String referrerString) {

		Map<String,String> sourceDetails = new HashMap<String,String>();
		boolean unknownParameters = false;
		String others = "";
		
		// build the source_parameter map of important keys available in the referral string 
		
		try {
			// Example: "utm_source=tapjoy&utm_campaign=abc&foo" gives {utm_source=tapjoy,
			// utm_campaign=abc} and others "foo:". Values are not URL-decoded. "a=b=c" keeps only
			// a=b. For a repeated key, the last value wins.
			String args[] = referrerString.split("&");
			for (String arg: args) {
				String tok[] = arg.split("=");
				if (tok!=null && tok.length>1){
					sourceDetails.put(tok[0],tok[1]);
				}
				else {
					unknownParameters = true;
					others += tok[0] + ":";
				}
			}
			
		}
		catch (Exception e) {
			Log.d("Intent Receiver", "Error in parsing referrel string");
		}
		
		// to handle tapjoy requests, relay the request to Tapjoy 
		
		if (sourceDetails.get("utm_source").equals("tapjoy")){
			// Reached only for an exact "tapjoy" source. If the referrer has no utm_source, the
			// lookup above throws, and the caller's catch stores "unknown".
			recordAndSendTapjoyIntent(context, intent, newIntent, editor,
					referrerString);
		} 


		else if(sourceDetails.get("utm_source").equals("apps.facebook.com")) {
			// adgroup_id --> treat as utm_campaign if present
			String fbCampaign= sourceDetails.get("adgroup_id");
			// For Facebook referrers, a non-empty adgroup_id replaces any utm_campaign. For
			// example, adgroup_id=42 gives utm_campaign "42".
			if (fbCampaign!=null && fbCampaign.length()>0){
				sourceDetails.put("utm_campaign",fbCampaign);
			}
			
		}


		
		// basic source params initialized in editor, shall be set later
		editor.putString("utm_source",sourceDetails.get("utm_source"));
		// A parameter missing from the referrer yields null, and putString with null removes that
		// preference.
		editor.putString("utm_medium",sourceDetails.get("utm_medium"));
		editor.putString("utm_content",sourceDetails.get("utm_content"));
		editor.putString("utm_campaign",sourceDetails.get("utm_campaign"));

		//update memory values
		utmSource = sourceDetails.get("utm_source");
		// These fields can become null here and are passed that way to logAppInstallEvent.
		utmCampaign = sourceDetails.get("utm_campaign");
		utmContent = sourceDetails.get("utm_content");
		utmMedium = sourceDetails.get("utm_medium");
		
		Log.d("Intent Receiver",
				"Received referrer intent");


		
		
		if (unknownParameters){
			// Example: the leftover "foo" and "bar" parameters give "...intent : \nfoo:bar:".
			editor.putString("intent_exception","Unknown parameters while parsing admob/adwords intent : \n" + others);
		}
		
		// we shall persist this info viz. the appData shared preferences
		editor.commit();
		
	}

	/**
	 * Whenever received,
	 * relay the referral intent to tapjoy analytics processor.
	 * 
	 * @param context
	 * @param intent
	 * @param newIntent
	 * @param editor
	 * @param referrerString
	 */
	public void recordAndSendTapjoyIntent(Context context, Intent intent,
			Intent newIntent, SharedPreferences.Editor editor, String referrerString) {
		try {
			
			TapjoyReferralTracker tapjoytracker = new TapjoyReferralTracker();
			// Tapjoy must see the intent before the referrer extra is rewritten below, because the
			// intent and newIntent are the same object.
			tapjoytracker.onReceive(context, intent);
		} catch (Exception e) {
			
			String message = "Error while relaying the intent to tapjoy : \n";
			message +=  Utilities.stackToString(e);				
			// Not committed here. The commit at the end of recordReferrerIntent persists it.
			editor.putString("intent_exception",message);
		}
		

		// the referral string is preserved inside the tapjoy referrer
		// of the modified intent

		if (referrerString != null) {
			// Example: "utm_source=tapjoy&x=1" becomes "utm_source__EQ__tapjoy__AND__x__EQ__1".
			// This keeps the whole original string as the single utm_medium value.
			String modifierReferrerString = referrerString.replaceAll("=",
					"__EQ__").replaceAll("&", "__AND__");
			String tapjoyReferrer = "utm_source=tapjoy&utm_campaign=tapjoy"
					+ "&utm_medium=" + modifierReferrerString;
			// Replaces the referrer that the Fiksu and Google receivers will read.
			newIntent.putExtra(Constants.REFERRER_KEY, tapjoyReferrer);
		}
	}

}
