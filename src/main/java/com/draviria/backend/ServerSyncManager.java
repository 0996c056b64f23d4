/*
 * Callers on any thread change the queue and flags under the pending list's monitor, and each
 * change notifies the single sync thread. That thread waits in nextRequests, sends a copy of the
 * queue outside the lock, then removes only the answered prefix, so unanswered requests stay at
 * the head and go again, in order, after the next resume. Subclasses supply post and must call
 * startSyncThread.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.util.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues the game's server requests and sends them in order on a thread of its own. Nothing is
 * sent before resume. While forced batch mode is on, batchable requests wait and then leave
 * together, as one request to the batch url when batching is enabled. A request that still fails
 * after the retries stops the queue and blocks the game through the NetworkMonitor until resume.
 * The monitor, retries and batching come from com.draviria.util.Config (Utilities.initNetworkConfig).
 */
public abstract class ServerSyncManager {

    private static final String TAG = "ServerSyncManager";

    /**
     * Besides holding the queue, pending is the lock and wait condition for every flag below.
     */
    private final LinkedList<Request> pending = new LinkedList<Request>();
    /**
     * Starts true and is set again by fail, so sending waits for resume.
     */
    private boolean paused = true;
    private boolean forcedBatchMode = false;
    /**
     * One-shot: set by a flush or resume, cleared when the next copy of the queue is taken.
     */
    private boolean syncNow = false;
    /**
     * Marks that the monitor was told of an error, so the next delivered answer hides its popup
     * once.
     */
    private boolean blocked = false;
    private boolean destroyed = false;

    private static class Request {
        final ServerAction action;
        final String url;
        final JSONObject params;
        final GameServerNotifier notifier;
        final boolean batch;

        Request(ServerAction action, String url, JSONObject params, GameServerNotifier notifier, boolean batch) {
            this.action = action;
            this.url = url;
            this.params = params;
            this.notifier = notifier;
            this.batch = batch;
        }

        String getUrl() {
            // The url is resolved when a round sends it, not when queued, and resolved again in
            // each later round after a failure.
            return notifier == null ? url : notifier.updateUserAssetIdInUrl(url);
        }
    }

    /**
     * Posts body to url and returns the answer, or null when the server answered with an error
     * status.
     */
    protected abstract String post(String url, String body) throws IOException;

    /**
     * The base class always reports the server as unreachable; a subclass can check the network
     * first.
     */
    public ConnectionErrorType getUnreachableErrorType() {
        return ConnectionErrorType.SERVER_UNREACHABLE;
    }

    /**
     * A request that is not batchable leaves at once, even in forced batch mode.
     */
    public void queue(ServerAction action, String url, JSONObject params, GameServerNotifier notifier, boolean batch) {
        // Never blocks on the network; sending happens only on the sync thread.
        synchronized (pending) {
            pending.add(new Request(action, url, params, notifier, batch));
            pending.notifyAll();
        }
    }

    public void setForcedBatchMode(boolean forced) {
        synchronized (pending) {
            forcedBatchMode = forced;
            pending.notifyAll();
        }
    }

    /**
     * Everything queued leaves at the next chance, whatever the batch mode.
     */
    public void flushPendingActions() {
        synchronized (pending) {
            syncNow = true;
            pending.notifyAll();
        }
    }

    public void forceSync() {
        flushPendingActions();
    }

    public void resume(boolean sync) {
        synchronized (pending) {
            paused = false;
            // OR keeps a flush asked for earlier while paused.
            syncNow |= sync;
            pending.notifyAll();
        }
    }

    public void onDestroy() {
        synchronized (pending) {
            destroyed = true;
            pending.notifyAll();
        }
    }

    protected void startSyncThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<Request> requests;
                while ((requests = nextRequests()) != null) {
                    int sent = send(requests);
                    synchronized (pending) {
                        // Requests queued during sending were appended after the copy, so the
                        // first sent entries are exactly the answered ones: with three sent and
                        // the second failing, send returns 1 and only the first is removed.
                        pending.subList(0, sent).clear();
                    }
                }
            }
        }, "server sync");
        // A daemon thread does not keep the process alive; the loop ends when nextRequests returns
        // null on destroy or interrupt.
        thread.setDaemon(true);
        thread.start();
    }

    private List<Request> nextRequests() {
        synchronized (pending) {
            // The loop rechecks after every wake, since a notify may come from a change that still
            // leaves nothing to send.
            while (!destroyed && !isReadyToSend()) {
                try {
                    pending.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (destroyed) {
                return null;
            }
            syncNow = false;
            // A copy, so the network work runs without the lock while the queue keeps growing.
            return new ArrayList<Request>(pending);
        }
    }

    private boolean isReadyToSend() {
        if (paused || pending.isEmpty()) {
            return false;
        }
        // In forced batch mode, sending waits for a flush or a request that is not batchable; then
        // the whole queue goes, batchable requests included.
        if (syncNow || !forcedBatchMode) {
            return true;
        }
        for (Request request : pending) {
            if (!request.batch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many of the requests, from the first, were answered.
     */
    private int send(List<Request> requests) {
        // A batch needs more than one request; a single request goes to its own url.
        if (Config.BATCHING_ENABLED && Config.BATCH_REQUESTS_URL != null && requests.size() > 1) {
            return sendBatch(requests);
        }
        for (int i = 0; i < requests.size(); i++) {
            Request request = requests.get(i);
            JSONObject answer = exchange(request.getUrl(), request.params.toString(), request);
            if (answer == null) {
                // Stops at the first failure; exchange has already reported it and paused the
                // queue, so later requests wait untried.
                return i;
            }
            deliver(request, answer);
        }
        return requests.size();
    }

    private int sendBatch(List<Request> requests) {
        StringBuilder body = new StringBuilder("{\"requests\":[");
        for (Request request : requests) {
            // A comma goes before every entry except the first, which follows the opening bracket.
            if (body.charAt(body.length() - 1) != '[') {
                body.append(',');
            }
            body.append("{\"url\":").append(JSONObject.quote(request.getUrl()))
                    .append(",\"params\":").append(request.params).append('}');
        }
        // The first request stands for the whole batch when the batch post fails: only its
        // notifier hears of the failure, and 0 keeps every request queued.
        JSONObject answer = exchange(Config.BATCH_REQUESTS_URL, body.append("]}").toString(), requests.get(0));
        if (answer == null) {
            return 0;
        }
        JSONArray responses = answer.optJSONArray("responses");
        for (int i = 0; i < requests.size(); i++) {
            // A missing or short "responses" array counts as a failure at that index; entries
            // before it are already delivered and get removed.
            JSONObject response = responses == null ? null : responses.optJSONObject(i);
            if (!isSuccess(response)) {
                fail(requests.get(i), ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                return i;
            }
            deliver(requests.get(i), response);
        }
        return requests.size();
    }

    /**
     * Returns the successful answer, or null once the failure of request has been reported.
     */
    private JSONObject exchange(String url, String body, Request request) {
        // This initial value is reported only when the loop never runs, that is with a negative
        // retry count.
        ConnectionErrorType error = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
        // Retries count after the first try: 2 retries give 3 posts with 2 sleeps between them.
        for (int attempt = 0; attempt <= Config.NETWORK_MAX_RETRIES; attempt++) {
            synchronized (pending) {
                if (destroyed) {
                    // Returning here skips fail, so shutting down raises no error popup and leaves
                    // the request queued.
                    return null;
                }
            }
            if (attempt > 0) {
                try {
                    Thread.sleep(Config.NETWORK_RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            try {
                String answer = post(url, body);
                JSONObject json = answer == null ? null : new JSONObject(answer);
                if (isSuccess(json)) {
                    return json;
                }
                error = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
            } catch (IOException e) {
                error = getUnreachableErrorType();
            } catch (JSONException e) {
                error = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
            }
            Log.w(TAG, request.action + " to " + url + " failed: " + error);
        }
        // Only the last attempt's error type reaches the notifier and the monitor.
        fail(request, error);
        return null;
    }

    private static boolean isSuccess(JSONObject response) {
        return response != null && "success".equals(response.optString("status"));
    }

    private void deliver(Request request, JSONObject response) {
        boolean wasBlocked;
        synchronized (pending) {
            // The flag is cleared under the lock but the monitor is called outside it, so its
            // callback never runs holding the queue lock.
            wasBlocked = blocked;
            blocked = false;
        }
        if (wasBlocked && Config.NETWORK_MONITOR != null) {
            Config.NETWORK_MONITOR.hideConnectionErrorPopup();
        }
        if (request.notifier != null) {
            request.notifier.onGameServerResponse(new GameResponse(request.action, response));
        }
    }

    private void fail(Request request, ConnectionErrorType error) {
        synchronized (pending) {
            // paused keeps the sync thread waiting until resume; blocked lets the next success
            // hide the popup.
            paused = true;
            blocked = true;
        }
        if (request.notifier != null) {
            request.notifier.onGameServerRequestFailure();
        }
        if (Config.NETWORK_MONITOR != null) {
            Config.NETWORK_MONITOR.blockOnConnectionError(error);
        }
    }
}
