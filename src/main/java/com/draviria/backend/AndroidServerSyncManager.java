/*
 * Supplies ServerSyncManager's transport with HttpURLConnection and tells a missing network from
 * an unreachable server through ConnectivityManager. The constructor starts the sync thread
 * itself, so anything queued is picked up once resume is called.
 */
package com.draviria.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the queued server requests over HTTP as JSON posts.
 */
public class AndroidServerSyncManager extends ServerSyncManager {

    /**
     * Milliseconds, applied to both connect and read, so one attempt can take about 30 s before
     * the IOException that leads to a retry.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;

    public AndroidServerSyncManager(Context context) {
        // The application context is kept, which outlives any activity passed in.
        this.context = context.getApplicationContext();
        startSyncThread();
    }

    @Override
    protected String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 returns null, which the base class counts as an improper
            // response, not as unreachable.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs also when the write or the read throws, so each attempt releases its
            // connection.
            connection.disconnect();
        }
    }

    @Override
    public ConnectionErrorType getUnreachableErrorType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // A connected network with a failed post means the server is at fault; no active or no
        // connected network means the device is offline.
        return network != null && network.isConnected() ? ConnectionErrorType.SERVER_UNREACHABLE : ConnectionErrorType.NO_NETWORK;
    }
}
