/*
 * Static file helpers for the promotion data. They read and write "name,version" CSV maps,
 * download a URL to a local file, and seed the storage directory with copies of CSVs bundled under
 * assets/promotion. dumpVersionFile writes exactly the line format that readVersionMap reads back.
 * Every method catches its own exceptions: readVersionMap returns whatever it parsed, and
 * downloadFromUrl reports failure through its return value.
 */
package com.bradetro.promotion;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ContentHelper {
	
	/**
	 * Unlike the BundleData parsers, no header line is skipped. Lines with fewer than two columns
	 * are ignored. A non-integer version throws and stops reading, keeping the entries read so
	 * far. A missing file yields an empty map.
	 */
	public static HashMap<String,Integer> readVersionMap(String versionFileCsv){
		HashMap<String,Integer> map = new HashMap<String, Integer>();
		FileInputStream fstream = null;
		try {
			//read from text file
			fstream = new FileInputStream(versionFileCsv);
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				// each line: fileName,version
				String tokens[] = strLine.split(",");
				if(tokens.length > 1)
				{
					map.put(tokens[0], Integer.parseInt(tokens[1]));
				}
			}
		}catch (Exception e) {
			if(KiwiPromotion.debug)
				System.out.println("Kiwi Promotion Init : Map creation failed for "+versionFileCsv);
		} finally {
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
				}
			}
		}
		return map;
	}
	
	/**
	 * Returns true when an error occurred and false on success. timeOut, in milliseconds, applies
	 * to both connecting and reading.
	 */
	public static boolean downloadFromUrl(String address, String localFileName, int timeOut) {
		if(KiwiPromotion.debug)
			System.out.println("Kiwi Promotion Init : Downloading "+address);
	    InputStream input = null;
	    OutputStream output = null;
	    boolean ret = false;
	    try {
	        URL url = new URL(address);
	        File outputFile = new File(localFileName);
	        // The old file is deleted before connecting, so its previous content is not kept after
	        // a failed download.
	        outputFile.delete();
	        try
	        {
	        	output = new BufferedOutputStream(new FileOutputStream(outputFile));
	        }
	        catch(FileNotFoundException ex)
	        {
	        	if(KiwiPromotion.debug)
	        		System.out.println("Kiwi Promotion Init : Downloading failed for "+address);
	        	ret = true;
	        	ex.printStackTrace();
	        }
	        URLConnection connection = url.openConnection();
	        connection.setConnectTimeout(timeOut);
	        connection.setReadTimeout(timeOut);
	        
	        input = connection.getInputStream();

	        byte[] buffer = new byte[1024];
	        int bytesRead = 0;
	        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
	        while ((bytesRead = input.read(buffer)) != -1) {
	                output.write(buffer, 0, bytesRead);              
	        }
	    } 
	    catch (FileNotFoundException ex)
	    {
	    	// For an HTTP URL, getInputStream throws FileNotFoundException when the server reports
	    	// the resource missing (404).
	    	if(KiwiPromotion.debug)
	    		System.out.println("Kiwi Promotion Init: Required version of config files is not available :"+address);
	    	ret = true;
	    }
	    catch (Exception ex) {
	    	ret = true;
	    	ex.printStackTrace();}
	    finally {
	        try {
	            if (input != null)
	                input.close();
	            if (output != null)
	                output.close();
	        } catch (IOException e) {
	        	// A failure while closing either stream also counts as an error.
	        	ret = true;
	        	System.out.println("IOError :"+e);	        	
	        }
	    }
	    return ret;
	}

	/**
	 * Overwrites the file with one "key,value" line per entry, in map iteration order and with no
	 * header, matching what readVersionMap expects.
	 */
	public static void dumpVersionFile(Map<String, Integer> versionMap, String dumpFileName) {
		OutputStream output = null;
	    try {
	        output = new BufferedOutputStream(new FileOutputStream(dumpFileName));
	        for (  Map.Entry<String, Integer> entry : versionMap.entrySet()) {
	            String dataToStore = entry.getKey() + "," + entry.getValue() + "\n";
	            // getBytes uses the platform default charset.
	            output.write(dataToStore.getBytes());
	        }
	    } catch (Exception e) {
	        
	    	e.printStackTrace();
	    } finally {
	        if (output != null) {
	            try {
	                output.close();
	            } catch (IOException e) {
	            	if(KiwiPromotion.debug)
	            		System.out.println("Kiwi Promotion Init : Map dump on file failed for "+dumpFileName);
	            }
	        }
	    }
	}
	
	/**
	 * Copies the asset text line by line, so line endings become the platform newline. An existing
	 * destination file is deleted first.
	 */
	private static void copyFromApk(Context context, String fileName ,String storageDirPath )
	{
		try {
		     InputStream filedata = context.getAssets().open("promotion/"+fileName);
		     BufferedReader reader = new BufferedReader(new InputStreamReader(filedata));
		     String dstPath = storageDirPath + "/" +fileName;
		     
		     File  kiwiConfigGame = new File(dstPath);
		     if (kiwiConfigGame.exists())
		     {
		         if (kiwiConfigGame.delete())
		         {
		         	kiwiConfigGame = new File(dstPath);
		         }
		     }

		     BufferedWriter writer = new BufferedWriter(new FileWriter(kiwiConfigGame));
		     while (true) {
		         String line = reader.readLine();
		         if (line == null)
		             break;
		         writer.write(line);
		         writer.newLine();
		     }
		     reader.close();
		     writer.close();
		        

		 } catch (IOException e) {
			 e.printStackTrace(); 
		}
	}
	
	/**
	 * check if the version file is present in the specified directory or not
	 * if not present then copy the version and promotion files from APK
	 */
	public static void checkAndCopyFilesFromApk(Context context, String storageDirPath)
	{
		
		String kiwiVersionFileName = "KiwiVersion.csv";
		String kiwiPromotionFileName = "KiwiPromotion.csv";
		
		File dstFile = new File(storageDirPath+"/"+kiwiVersionFileName);
		// Only the version file's presence decides; if it exists, KiwiPromotion.csv is not copied
		// even when absent.
		if(!dstFile.exists())
		{			
			copyFromApk(context, kiwiVersionFileName, storageDirPath);
			copyFromApk(context, kiwiPromotionFileName, storageDirPath);
		}
	}
	
}
