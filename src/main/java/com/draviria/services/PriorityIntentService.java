package com.draviria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Like IntentService, but queued intents are handled on one worker thread in order of their
 * "kiwi_intent_priority" extra (lowest first, then in arrival order). An intent whose
 * DOWNLOAD_TASK_TYPE is PAUSE stops taking work and interrupts the intent being handled; RESUME
 * starts again. The service stops itself when its queue is empty and it is not paused.
 */
public abstract class PriorityIntentService extends Service {
    public static final String DOWNLOAD_TASK_TYPE = "kiwi_download_task_type";
    private static final String PRIORITY = "kiwi_intent_priority";
    /**
     * Intents queued and not yet taken by a worker, over all instances.
     */
    private static final AtomicInteger queuedIntents = new AtomicInteger();

    private final String name;
    private final PriorityBlockingQueue<QueuedIntent> queue = new PriorityBlockingQueue<QueuedIntent>();
    private long arrivals = 0;
    private Thread worker;
    private boolean paused = false;
    private int lastStartId;

    public PriorityIntentService(String name) {
        this.name = name;
    }

    public static boolean hasQueuedIntents() {
        return queuedIntents.get() > 0;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String type = intent == null ? null : intent.getStringExtra(DOWNLOAD_TASK_TYPE);
        if (DownloadTask.DownloadTaskType.PAUSE.name().equals(type)) {
            paused = true;
            if (worker != null) {
                worker.interrupt();
            }
        } else if (DownloadTask.DownloadTaskType.RESUME.name().equals(type)) {
            paused = false;
        } else if (intent != null) {
            queue.add(new QueuedIntent(intent, intent.getIntExtra(PRIORITY, 0), arrivals++));
            queuedIntents.incrementAndGet();
        }
        if (!paused && worker == null) {
            if (queue.isEmpty()) {
                stopSelf(startId);
            } else {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handleQueue();
                    }
                }, name);
                worker.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void handleQueue() {
        while (true) {
            QueuedIntent next;
            synchronized (this) {
                next = paused ? null : queue.poll();
                if (next == null) {
                    worker = null;
                    if (!paused) {
                        stopSelf(lastStartId);
                    }
                    return;
                }
                queuedIntents.decrementAndGet();
            }
            // a pause that came after the last intent was handled is cleared, not applied to this one
            Thread.interrupted();
            onHandleIntent(next.intent);
        }
    }

    @Override
    public synchronized void onDestroy() {
        paused = true;
        if (worker != null) {
            worker.interrupt();
        }
        queuedIntents.addAndGet(-queue.size());
        queue.clear();
        super.onDestroy();
    }

    private static class QueuedIntent implements Comparable<QueuedIntent> {
        final Intent intent;
        final int priority;
        final long arrival;

        QueuedIntent(Intent intent, int priority, long arrival) {
            this.intent = intent;
            this.priority = priority;
            this.arrival = arrival;
        }

        @Override
        public int compareTo(QueuedIntent other) {
            if (priority != other.priority) {
                return priority < other.priority ? -1 : 1;
            }
            return arrival < other.arrival ? -1 : (arrival == other.arrival ? 0 : 1);
        }
    }
}
