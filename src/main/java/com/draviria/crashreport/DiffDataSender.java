package com.draviria.crashreport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiffDataSender {

	private static Thread saveDataThread;

	/**
	 * Writes on a background thread so the caller does not wait on file I/O. The file holds one
	 * form-encoded body, "diff_data=<data>&user_id=<id>", which sendDiffDataToServer posts as-is.
	 * Values are written exactly as given.
	 */
	public static void saveDiffDataLocal(final String userId, final String diffData) {

		saveDataThread = new Thread() {
			@Override
			public void run() {
				try {
					FileHandle file = Gdx.files.local("diffdata.txt");
					FileOutputStream fout = new FileOutputStream(file.file());
					new PrintStream(fout).print("diff_data=");
					new PrintStream(fout).print(diffData);
					new PrintStream(fout).print("&user_id=");
					new PrintStream(fout).print(userId);
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		saveDataThread.start();
	}

	/**
	 * Lines are joined with no separator, so a multi-line save comes back as one line. A missing
	 * or unreadable file yields "". A save still being written is waited for.
	 */
	private static String readDiffDataFromLocal() {
		StringBuffer output = new StringBuffer();

		try {
			if (saveDataThread != null)
				saveDataThread.join();
			FileHandle file = Gdx.files.local("diffdata.txt");
			File inputFile = file.file();
			FileInputStream fis = new FileInputStream(inputFile);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			String thisLine = "";

			while ((thisLine = in.readLine()) != null) {
				output.append(thisLine);
			}
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		return output.toString();
	}

	public static void sendDiffDataToServer(String serverUrl) {
		HttpURLConnection urlConnection = null;
		try {
			String postData = readDiffDataFromLocal();
			// An empty file still produces a request, so the server learns nothing was saved.
			if (postData.equals(""))
				postData = "Diff Data was not saved";
		
			// Create a URL for the desired page
			URL url = new URL(serverUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// getBytes and the writer below both use the platform default charset, so the declared
			// length matches the bytes sent.
			byte[] message = postData.getBytes();
			int lngth = message.length;
			urlConnection.setRequestProperty("Content-Length", "" + lngth);

			OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
			wr.write(postData);
			wr.flush();
			wr.close();
			// Reading the response code completes the exchange; once the server has the data the
			// local copy is cleared.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				Gdx.files.local("diffdata.txt").file().delete();
		} catch (Exception e) { // Report any errors that occur
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	/**
	 * Builds the same layout that saveDiffDataLocal writes to disk.
	 */
	private static String populatePostData(String userId, String diffData) {
		return "diff_data=" + diffData + "&user_id=" + userId;
	}
}
