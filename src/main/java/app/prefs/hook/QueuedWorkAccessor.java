/*
 * Empties the platform QueuedWork collection of pending finishers, which is fetched once by
 * reflection into pendingWork. DeviceUtils.usesLinkedQueue chooses between the sFinishers list and
 * the sPendingWorkFinishers queue.
 */
package app.prefs.hook;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.util.DeviceUtils;
import app.util.ReflectUtils;

 public class QueuedWorkAccessor {

    public static Collection<Runnable> pendingWork;
    private static boolean reflectionEnabled = true;

    public static void flushPendingWork() {
        if (pendingWork == null && reflectionEnabled) {
            try {
                if (DeviceUtils.usesLinkedQueue()) {
                    pendingWork = (LinkedList) ReflectUtils.getStaticFieldValue("android.app.QueuedWork", "sFinishers");
                } else {
                    pendingWork = (ConcurrentLinkedQueue) ReflectUtils.getStaticFieldValue("android.app.QueuedWork", "sPendingWorkFinishers");
                }
            } catch (Exception e) {
                // Any failed lookup turns reflection off, so pendingWork stays null and every
                // later call does nothing.
                reflectionEnabled = false;
            }
        }
        if (pendingWork != null) {
            pendingWork.clear();
        }
    }
}
