package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs tasks on the main thread, now or after a delay (also known as HandlerUtils / TaskRunner).
 * The static keyed methods (TaskScheduler / KeyedTaskScheduler) keep one pending task per key:
 * scheduling a key again replaces the task still waiting under it.
 */
public class DelayedTaskRunner {

    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile DelayedTaskRunner instance;
    /**
     * Key to the wrapper last posted under it, guarded by its own monitor: schedule and cancel may
     * run on any thread, while wrappers run on the main thread.
     */
    private static final Map<String, Runnable> keyedTasks = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DelayedTaskRunner() {
    }

    public static DelayedTaskRunner getInstance() {
        if (instance == null) {
            synchronized (DelayedTaskRunner.class) {
                if (instance == null) {
                    instance = new DelayedTaskRunner();
                }
            }
        }
        return instance;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Drops the task if it is still waiting. */
    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void remove(Runnable task) {
        removeTask(task);
    }

    public void removeCallbacks(Runnable task) {
        removeTask(task);
    }

    /** Drops the waiting task and runs it at once on the calling thread. */
    public void runNow(Runnable task) {
        // Removing first keeps an already posted copy from running a second time later.
        handler.removeCallbacks(task);
        // Runs on the calling thread, which need not be the main thread.
        task.run();
    }

    /**
     * Runs task after delayMillis on the main thread; a task still waiting under the same key is
     * dropped first.
     */
    public static void schedule(final String key, final Runnable task, long delayMillis) {
        final Handler handler = getInstance().handler;
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (keyedTasks) {
                    // The entry is removed only if it is still this wrapper, so a newer task under
                    // the same key stays cancellable.
                    if (keyedTasks.get(key) == this) {
                        keyedTasks.remove(key);
                    }
                }
                // Runs outside the lock, so the task may itself schedule or cancel keys.
                task.run();
            }
        };
        synchronized (keyedTasks) {
            Runnable old = keyedTasks.put(key, wrapper);
            if (old != null) {
                // The replaced wrapper is taken off the handler, so only the newest task under key
                // runs.
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(wrapper, delayMillis);
    }

    /** Drops the task waiting under key, if any. */
    public static void cancel(String key) {
        synchronized (keyedTasks) {
            Runnable old = keyedTasks.remove(key);
            if (old != null) {
                getInstance().handler.removeCallbacks(old);
            }
        }
    }
}
