/*
 * Passes a runnable straight to the shared BackgroundExecutor for execution.
 */
package app.jalnetor.data;

import app.util.BackgroundExecutor;

public class EdgeTaskExecutor {

    public static void execute(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }
}
