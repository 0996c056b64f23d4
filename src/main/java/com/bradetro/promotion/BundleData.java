/*
 * Holds the settings passed in at construction plus values read from the downloaded promotion CSV
 * files, and packs them into a Bundle. parseConfigFile fills configMap and the two global flags
 * and builds a seven-field default throttle string. createBundle uses that default when the
 * constructor's throttle string does not split into exactly seven fields, so the config file must
 * be parsed before the bundle is created. The promotion and exclusion parsers write their results
 * straight to the default SharedPreferences rather than to fields. Each parser skips the first
 * line as a header, splits the remaining lines on commas, catches every exception and returns
 * false on failure.
 */
package com.bradetro.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.draviria.util.Utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class BundleData {

	/**
	 * Keyed by the first column of each config line, with the second column as the value; a
	 * repeated key keeps the last value read.
	 */
	private Map<String, String> configMap = new HashMap<String, String>();

	/**
	 * Expected as seven pipe-separated integers; it replaces defaultThrottlePipes only when it
	 * splits into exactly seven parts.
	 */
	String throttlePipes = "";
	String defaultThrottlePipes = "";
	/**
	 * Must hold at least five pipe-separated fields, because createBundle reads indices 0 to 4.
	 */
	String userDataPipes = "";
	String sendEventUrl = "";
	/**
	 * When null, createBundle sets the first config flag to false and puts null at index 8 of the
	 * user game list.
	 */
	String activeApplogSendUrl = null;
	String customRClassName = "";
	
	boolean globalShowAdFlag = true;
	boolean globalSendLogFlag = true;
	
	/**
	 * Becomes the eighth throttle value, at index 7, after the seven parsed from the pipes.
	 */
	int timeLimitForAppLogSend = 0;
	/**
	 * Saved under the "adShowTime" preference key by parsePromotionFile.
	 */
	int showAdTime = 0;

	public BundleData(String userPipes, String throttleParams,
			String eventUrl, String applogSendUrl, int weekBaseTimeInterval,int _showAdTime, String cstmRClassName) {
		this.throttlePipes = throttleParams;
		this.userDataPipes = userPipes;
		this.sendEventUrl = eventUrl;
		this.activeApplogSendUrl = applogSendUrl;
		this.customRClassName  = cstmRClassName;
		this.timeLimitForAppLogSend = weekBaseTimeInterval;
		this.showAdTime = _showAdTime;
	}

	public boolean parseConfigFile(String fileName) {
		boolean responsd = false;
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(fileName);
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Read File Line By Line
			int lineNum = 0;
			// The regex is a character class matching a single comma, so "a,b,c" splits into three
			// tokens.
			String delims = "[,]";
			while ((strLine = br.readLine()) != null) {
				if (lineNum == 0) {
					// ignore the first line as we dont expect data there
					lineNum++;
					continue;
				} else {
					// read this line and get the parameter name and values
					String[] tokens = strLine.split(delims);
					// A line with no comma, or one like "key," whose trailing empty token split
					// drops, gives one token and is skipped.
					if (tokens != null && tokens.length > 1) {
						configMap.put(tokens[0], tokens[1]);
					}
				}
			}
			String flag = configMap.get("global_show_ad_flag");
			// Only the exact strings "0", "false" and "no" turn the flag off; a missing key or a
			// value such as "False" leaves it true.
			if(flag != null && (flag.equals("0") || flag.equals("false") || flag.equals("no")))
			{
				globalShowAdFlag = false;
			}
			
			flag = configMap.get("global_send_log_flag");
			if(flag != null && (flag.equals("0") || flag.equals("false") || flag.equals("no")))
			{
				globalSendLogFlag = false;
			}
			
			// A key absent from the file is concatenated as "null", for example "60|...|null", and
			// the later Integer.parseInt on it throws inside createBundle.
			defaultThrottlePipes = configMap.get("throttle_base_interval")
					+ "|" + configMap.get("throttle_month_base_interval") + "|"
					+ configMap.get("daily_target_promo_total_limit") + "|"
					+ configMap.get("daily_promo_install__limit") + "|"
					+ configMap.get("daily_promo_reengage_limit") + "|"
					+ configMap.get("monthly_promo_install_limit") + "|"
					+ configMap.get("monthly_target_limit");
			// Reached only after all parsing, so an exception returns false even though configMap
			// may already hold some entries.
			responsd = true;
		} catch (Exception e) {
			System.out.print("Kiwi Promotion : parseConfigFile failed due to - >"
					+ e.getMessage());
		} finally {
			try {
				if (fstream != null) fstream.close();
			} catch (IOException e) {
			}
		}
		return responsd;
	}

	/**
	 * Joins the first column of every data line with "|". For example, rows "a,x" and "b" give
	 * "a|b". The result is stored under TARGET_EXCLUSION_DATA; a file with only a header stores
	 * null.
	 */
	public boolean parseExclusionFile(String fileName)
	{
		boolean responsd = false;
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(fileName);
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// Read File Line By Line
			int lineNum = 0;
			String delims = "[,]";
			String excluList = null;
			
			while ((strLine = br.readLine()) != null) {
				if (lineNum == 0) {
					// ignore the first line as we dont expect data there
					lineNum++;
					continue;
				} else {
					String[] tokens = strLine.split(delims);
					if (tokens!= null && tokens.length > 0)
					{
						if(excluList == null)
						{
							excluList = tokens[0];
						}
						else{
							excluList = excluList + "|" + tokens[0];
						}
					}
				}
			}
			
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(KiwiPromotion.appContext);			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KiwiPromotion.TARGET_EXCLUSION_DATA, excluList);
			// commit writes synchronously, so the list is saved before the method returns true.
			editor.commit();
			responsd = true;
		}
		catch (Exception e) {
			System.out.print("Kiwi Promotion : parseExclusionFile failed due to - >"
					+ e.getMessage());
		} finally {
			try {
				if (fstream != null) fstream.close();
			} catch (IOException e) {
			}
		}
		return responsd;
	}
	
	/**
	 * Turns each data line "pkg,g1,g2" into "pkg:g1,g2". It joins the entries with "|" in batches
	 * of 100, each stored under TARGET_DATA_0, TARGET_DATA_1 and so on, and saves the batch count
	 * under TARGET_DATA itself.
	 */
	public boolean parsePromotionFile(String fileName) {
		boolean responsd = false;
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(fileName);
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// Read File Line By Line
			int lineNum = 0;
			String delims = "[,]";

			int packageId = 1;// runs from 1 to 100, then a new batch is started
			int numBatch = 0;
			String targetInfo = "";
			int prevNumBatch = 0;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(KiwiPromotion.appContext);
			// The old batch count is read before it is overwritten, so the cleanup loop below
			// knows how many stale keys may exist.
			prevNumBatch = prefs.getInt(KiwiPromotion.TARGET_DATA,0);
			SharedPreferences.Editor editor = prefs.edit();
			while ((strLine = br.readLine()) != null) {
				if (lineNum == 0) {
					// ignore the first line as we dont expect data there
					lineNum++;
					continue;
				} else {

					strLine = strLine.trim();
					String[] tokens = strLine.split(delims);
					boolean first = true;
					boolean pckName = true;
					String kiwiGames = "";
					// pckName skips the first token, the package name; the rest are joined with
					// commas, so "com.a,g1,g2" gives "g1,g2".
					for (String strTok : tokens) {
						if(!pckName)
						{						
							if(!first)
							{
								kiwiGames = kiwiGames + "," ;
							}
							
							kiwiGames = kiwiGames + strTok;
							first = false;
						}
						
						pckName = false;
					}

					// packageId 1 marks the start of a batch, which gets no leading separator.
					if (packageId == 1) {
						targetInfo += tokens[0] + ":" + kiwiGames;
					} else {
						targetInfo += "|" + tokens[0] + ":" + kiwiGames;
					}

					// On the 100th entry the batch is stored and packageId is set to 0, which the
					// increment below turns back into 1.
					if (packageId == 100) {
						editor.putString(
								KiwiPromotion.TARGET_DATA + "_" + numBatch,
								targetInfo);
						targetInfo = "";
						numBatch++;
						packageId = 0;
					}
					lineNum++;
					packageId++;
				}
			}
			// A non-1 packageId means a partial batch is pending. With 250 data lines, batches 0
			// and 1 are written in the loop, packageId ends at 51, and batch 2 is written here
			// with a count of 3.
			if (packageId != 1) {
				editor.putString(KiwiPromotion.TARGET_DATA + "_" + numBatch,
						targetInfo);
			}
			editor.putInt(KiwiPromotion.TARGET_DATA, numBatch + 1);
			// Clean batches left over from a previously stored, longer list
			for(int i=numBatch+1;i< prevNumBatch;i++)
			{
				if(KiwiPromotion.debug)
				System.out.println("Kiwi Promotion Init: Removing prefs for key "+KiwiPromotion.TARGET_DATA + "_" + i);
				// If the previous count was 5 and the new count is 3, this removes keys _3 and _4.
				editor.remove(KiwiPromotion.TARGET_DATA + "_" + i);
			}
			editor.putInt("adShowTime", showAdTime);
			editor.commit();
			responsd = true;
		} catch (Exception e) {
			if (KiwiPromotion.debug)
				System.out.println("Kiwi Promotion : parsePromotionFile failed due to - >"+ e.getMessage());
		} finally {
			try {
				if (fstream != null) fstream.close();
			} catch (IOException e) {
			}
		}
		return responsd;
	}

	/**
	 * Returns null if any step throws, for example when userDataPipes has fewer than five fields
	 * or a throttle part is not an integer.
	 */
	public Bundle createBundle(Context app) {
		Bundle bundle = null;
		try {
			// parse throttle ------------

			String[] parts = defaultThrottlePipes.split("\\|");
			// A six-field string such as "1|2|3|4|5|6" fails the length check, so the config-file
			// defaults are used.
			if (throttlePipes != null) {
				String[] arr = throttlePipes.split("\\|");
				if (arr != null && arr.length == 7) {
					parts = throttlePipes.split("\\|");
				}
			}
			// ends here-----------------

			// parse user game info -------
			String[] array = userDataPipes.split("\\|");
			ArrayList<String> userGameInfo = new ArrayList<String>();
			// Fixed positions: 0 to 3 come from the user fields, 4 is the app version, 5 the
			// package name, 6 the event URL, 7 the fifth user field and 8 the app-log URL.
			userGameInfo.add(0, array[0]);
			userGameInfo.add(1, array[1]);
			userGameInfo.add(2, array[2]);
			userGameInfo.add(3, array[3]);
			userGameInfo.add(4, Utilities.getAppVersion(app));
			userGameInfo.add(5, app.getApplicationContext().getPackageName());
			userGameInfo.add(6, sendEventUrl);
			userGameInfo.add(7, array[4]);
			userGameInfo.add(8, activeApplogSendUrl);

			// ends here ----------------

			// create Device info bundle -----------

			ArrayList<String> deviceInfo = new ArrayList<String>();
			deviceInfo.add(0, Utilities.getDeviceId(app));
			deviceInfo.add(1, Utilities.getDeviceManufacturerDetails());
			deviceInfo.add(2, Utilities.getDeviceModel());
			deviceInfo.add(3, Utilities.getAndroidID(app));
			deviceInfo.add(4, "" + Utilities.getSdkVersion());

			// ends here -----------

			// create throttle values now -------------
			ArrayList<Integer> throttleParams = new ArrayList<Integer>();
			// Exactly seven parts are read, so a seven-field string is required; index 7 is then
			// filled from the constructor.
			throttleParams.add(0, Integer.parseInt(parts[0]));
			throttleParams.add(1, Integer.parseInt(parts[1]));
			throttleParams.add(2, Integer.parseInt(parts[2]));
			throttleParams.add(3, Integer.parseInt(parts[3]));
			throttleParams.add(4, Integer.parseInt(parts[4]));
			throttleParams.add(5, Integer.parseInt(parts[5]));
			throttleParams.add(6, Integer.parseInt(parts[6]));
			throttleParams.add(7, timeLimitForAppLogSend);

			// ends here------

			// create config data -------------
			boolean[] configDataArray = new boolean[2];
			// Index 0 is true only when an app-log URL was given; index 1 is always true.
			configDataArray[0] = activeApplogSendUrl == null ? false : true;
			configDataArray[1] = true;

			// ends here--------

			bundle = new Bundle();
			bundle.putStringArrayList(KiwiPromotion.USER_GAME_DATA, userGameInfo);
			bundle.putStringArrayList(KiwiPromotion.DEVICE_DATA, deviceInfo);
			bundle.putIntegerArrayList(KiwiPromotion.THROTTLE_PARAMS, throttleParams);
			bundle.putBooleanArray(KiwiPromotion.CONFIG_DATA, configDataArray);
			bundle.putString(KiwiPromotion.CUSTOM_R, this.customRClassName);

		} catch (Exception e) {
			if (KiwiPromotion.debug) {
				System.out
						.println("Kiwi Promotion init : Bundle creation failed due to following reason");
				e.printStackTrace();
			}
		}
		return bundle;
	}
}
