/*
 * Runnable that syncs the promotion CSV files from a CDN and then starts PromotionService. It
 * downloads KiwiMeta.csv, a list of file names and versions, and compares it with the stored
 * KiwiVersion.csv. Each newer file whose name resolves inside the app data directory is downloaded
 * and its new version recorded. Next it parses KiwiConfig.csv into the shared BundleData and
 * reparses the promotion and exclusion files when needed. Finally it writes flags to the default
 * SharedPreferences and starts the service with the bundle. If the meta download fails, nothing
 * after it runs.
 */
package com.bradetro.promotion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draviria.util.BuildEnvHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class ShowAdServiceThread implements Runnable {
	/**
	 * The QA default is replaced by the production URL when isProdEnv is set. A non-empty
	 * promotion_host_url from the build properties overrides both.
	 */
	String cdnUrl = "https://qa.promotion.example/cdn/assets/";
	String storagePath = "";
	Context app = null;
	BundleData bData = null;

	public ShowAdServiceThread(boolean isProdEnv, BundleData data, Context _app) {
		app = _app;
		bData = data;
		// Names below begin with "/", so paths contain "//"; java.io.File normalizes the duplicate
		// separator.
		storagePath = app.getApplicationInfo().dataDir + "/";

		if (isProdEnv)
			cdnUrl = "https://cdn.promotion.example/assets/";
		String host = new BuildEnvHelper("data/buildenv.properties", app).getEnvProperty("promotion_host_url");
		if (host.length() > 0)
			cdnUrl = host;
	}

	/**
	 * Canonical paths resolve ".." and symlinks, so a name like "../x" returns false, as does an
	 * IO error. Adding the separator keeps a sibling such as "/data/app2" from matching the base
	 * "/data/app".
	 */
	private boolean isInsideStoragePath(String name) {
		try {
			String basePath = new File(storagePath).getCanonicalPath();
			String targetPath = new File(storagePath, name).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void run(){
		  String kiwiMetaFileName = "/KiwiMeta.csv";
		  String kiwiVersionFileName = "/KiwiVersion.csv";
		  boolean isNewVersionForPromotionFile = false;
		  boolean isNewVersionForExclusionFile = false;
		  
		  // Uses a 10-second timeout; true means the download failed.
		  boolean errorFlag = ContentHelper.downloadFromUrl(cdnUrl+kiwiMetaFileName, storagePath+kiwiMetaFileName, 10000);
		  
		  if(!errorFlag)
		  {
			  // On first run this seeds KiwiVersion.csv from assets before the stored versions are
			  // read, so the bundled files count as present.
			  ContentHelper.checkAndCopyFilesFromApk(app, storagePath);
		  
			  Map<String,Integer> lastVerMap = ContentHelper.readVersionMap(storagePath+kiwiVersionFileName);
			  Map<String,Integer> currVerMap = ContentHelper.readVersionMap(storagePath+kiwiMetaFileName);
			  Integer latestVal = -1;
			  for(Map.Entry<String, Integer> latestIt:currVerMap.entrySet())
			  {
				  if(!isInsideStoragePath(latestIt.getKey()))
				  {
					  if(KiwiPromotion.debug)
						  System.out.println("Kiwi Promotion Init: Ignoring entry outside storage path "+latestIt.getKey());
					  continue;
				  }
				  Integer prevVal = lastVerMap.get(latestIt.getKey());
				  // A stored version of 3 against a meta version of 4 triggers a download; 4
				  // against 4 is skipped, and a lower meta version never causes a downgrade.
				  if(prevVal== null || prevVal.compareTo(latestIt.getValue())<0)
				  {
				      // stored version is missing or older than the latest one
					  if(KiwiPromotion.debug)
						  System.out.println("Kiwi Promotion Init: Version diff found for "+latestIt.getKey()+"->"+prevVal+"<"+latestIt.getValue());
					  // Uses a 60-second timeout per file. A version is recorded only after a
					  // successful download, so a failed file is retried on the next run.
					  boolean fileErrorFlag = ContentHelper.downloadFromUrl(cdnUrl+"/"+latestIt.getKey(), storagePath+"/"+latestIt.getKey(), 60000);
					  if(!fileErrorFlag)
					  {
						  lastVerMap.put(latestIt.getKey(), latestIt.getValue());
						  if(latestIt.getKey().equals("KiwiPromotion.csv")){
							  isNewVersionForPromotionFile = true;
						  }
						  if(latestIt.getKey().equals("KiwiExclusion.csv")){
							  isNewVersionForExclusionFile = true;
						  }
					  }
				  }
			  }
			  // Written once after the loop, so the successful updates are saved even if other
			  // files failed.
			  ContentHelper.dumpVersionFile(lastVerMap, storagePath+kiwiVersionFileName);
		  }
		  
		  if(!errorFlag)
		  {
			  // A failed config parse skips all later steps, so the service is not started.
			  if (!bData.parseConfigFile(storagePath+"/KiwiConfig.csv")) 
			  {
				  if (KiwiPromotion.debug) 
					  System.out.println("Kiwi Promotion: ERROR in parsing config file");
			  }
			  else
			  {
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
				  
				  SharedPreferences.Editor editor = prefs.edit();
				  int satrtOffset = prefs.getInt(KiwiPromotion.TARGET_DATA, 0);
				  // When batches are already stored and no new promotion file arrived, the stored
				  // batches are reused and NEW_TARGET_DATA is set to false.
				  if((satrtOffset != 0) && (isNewVersionForPromotionFile == false))
				  {
					  editor.putBoolean(KiwiPromotion.NEW_TARGET_DATA, false);
				  }
				  else 
				  {
					  if (!bData.parsePromotionFile(storagePath+"/KiwiPromotion.csv")) 
					  {
						  if (KiwiPromotion.debug) 
							  System.out.println("Kiwi Promotion: ERROR in parsing promotion file");
					  
						  // Returning here skips the commit below, so no flags from this run are
						  // saved and the service does not start.
						  return;
					  }
					  editor.putBoolean(KiwiPromotion.NEW_TARGET_DATA, true);
				  }
				  if(isNewVersionForExclusionFile)
				  {
					  if (!bData.parseExclusionFile(storagePath + "/KiwiExclusion.csv")) 
					  {
						  if (KiwiPromotion.debug)
							  System.out.println("Kiwi Promotion: ERROR in parsing exclusion file");
						  return;
					  }
					  editor.putBoolean(KiwiPromotion.NEW_TARGET_EXCLUSION_DATA, true);
					  
				  }
				  else
				  {
					  editor.putBoolean(KiwiPromotion.NEW_TARGET_EXCLUSION_DATA, false);
				  }
				  // now start service to use the long persisiting data
				  Intent servicesIntent = new Intent(app, PromotionService.class);
				  servicesIntent.putExtra(KiwiPromotion.DATA,	bData.createBundle(app));
				  if (KiwiPromotion.debug) 
					  System.out.println("Kiwi Promotion: Starting promotion service with setting ON_CREATE as true");
				  editor.putBoolean(KiwiPromotion.ON_CREATE, true);
				  editor.putString(KiwiPromotion.CUSTOM_R, bData.customRClassName);
				  // commit is synchronous, so the flags and class name are written before the
				  // service is started.
				  editor.commit();
				  app.startService(servicesIntent);
				  
			  }
		  }
  
	}
}
