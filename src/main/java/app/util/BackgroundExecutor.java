package app.util;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background thread. Tasks run one after another in the order they were handed in,
 * so database writes and reads queued from the UI keep their order.
 */
public class BackgroundExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        // A daemon thread does not hold the process open, and queued tasks are not waited for.
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundExecutor() {
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService getInstance() {
        return executor;
    }

    public static void execute(Runnable task) {
        // A task that throws does not stop the queue: the executor replaces its thread and runs
        // the rest in order.
        executor.execute(task);
    }

    public static boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so this gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
