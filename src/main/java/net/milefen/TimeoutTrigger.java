/*
 * Runs tasks after a delay on one shared background HandlerThread, created the first time anything
 * is scheduled or cancelled. schedule wraps the task and an optional target Handler in a message
 * whose what field is a fresh id. When that message fires, TimeoutHandler posts the task to the
 * target handler or, with none, runs it on the background thread. cancel removes pending messages
 * by that id, so a task that has not fired yet never runs.
 */
package net.milefen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.DebugConfig;

public class TimeoutTrigger {
    /**
     * Starts at 1000, so the first id is 1001 and ids handed out are positive, which cancel
     * checks.
     */
    private final AtomicInteger messageIdCounter;
    private volatile Handler handler;
    private final Object lock;
    private static volatile TimeoutTrigger instance;

    private static final class PendingTask {
        private final Runnable task;
        private final Handler targetHandler;

        public PendingTask(Runnable runnable, Handler handler) {
            this.task = runnable;
            this.targetHandler = handler;
        }
    }

    private static class TimeoutHandler extends Handler {
        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.obj instanceof PendingTask) {
                PendingTask pendingTask = (PendingTask) message.obj;
                try {
                    // Exceptions caught here come only from posting or from running on this
                    // thread; a task posted to a target handler fails on that handler's thread
                    // instead.
                    if (pendingTask.targetHandler != null) {
                        pendingTask.targetHandler.post(pendingTask.task);
                    } else {
                        pendingTask.task.run();
                    }
                } catch (Exception e) {
                    DebugConfig.logException(TimeoutTrigger.class.getSimpleName(), e);
                }
            }
        }
    }

    private TimeoutTrigger() {
        this.lock = new Object();
        this.messageIdCounter = new AtomicInteger(1000);
    }

    public static TimeoutTrigger getInstance() {
        // Uses double-checked locking; the volatile field makes the fully built instance visible
        // to other threads.
        if (instance == null) {
            synchronized (TimeoutTrigger.class) {
                if (instance == null) {
                    instance = new TimeoutTrigger();
                }
            }
        }
        return instance;
    }

    private Handler getHandler() {
        if (this.handler == null) {
            synchronized (this.lock) {
                if (this.handler == null) {
                    HandlerThread handlerThread = new HandlerThread("TimeoutTriggerThread", 10);
                    handlerThread.start();
                    synchronized (this.lock) {
                        this.handler = new TimeoutHandler(handlerThread.getLooper());
                    }
                }
            }
        }
        return this.handler;
    }

    /**
     * Schedules the runnable after delayMillis milliseconds and returns an id for cancel; the
     * message's what field is that id, which is how removeMessages finds it.
     */
    public int schedule(Runnable runnable, long delayMillis, Handler handler) {
        int id = this.messageIdCounter.incrementAndGet();
        Handler timeoutHandler = getHandler();
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(id, new PendingTask(runnable, handler)), delayMillis);
        return id;
    }

    public void cancel(int id) {
        if (id > 0) {
            // Non-positive ids, which schedule does not hand out until the counter wraps, are
            // skipped.
            getHandler().removeMessages(id);
        }
    }
}
