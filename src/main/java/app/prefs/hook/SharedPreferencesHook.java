/*
 * Installs a QueuedWorkFlushCallback in front of the main ActivityThread handler's callback by
 * reflection. It reaches the current ActivityThread, its mH handler and the Handler mCallback
 * field, then swaps in a wrapper around the old callback. hookInstalled becomes true only after a
 * successful swap, so a failed attempt is logged and a later call tries again.
 */
package app.prefs.hook;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util.DebugConfig;
import app.util.ReflectUtils;

 /**
 * Utility class that installs the queued work hook
 */
public class SharedPreferencesHook {
    private static boolean hookInstalled;

    public static void installHook() {
        if (!hookInstalled) {
            boolean installedOk = false;
            try {
                Class<?> activityTheradClzz = Class.forName("android.app.ActivityThread");
                Method method = ReflectUtils.findMethod(activityTheradClzz, "currentActivityThread");
                if (method != null) {
                    method.setAccessible(true);
                    // currentActivityThread is static, so Method.invoke ignores the class passed
                    // as receiver.
                    Object thread = method.invoke(activityTheradClzz);
                    if (thread != null) {
                        Handler handler = (Handler) ReflectUtils.getFieldValue(thread, "mH");
                        if (handler != null) {
                            Field mCallbackField = ReflectUtils.findField(Class.forName("android.os.Handler"), "mCallback");
                            if (mCallbackField != null) {
                                mCallbackField.setAccessible(true);
                                // The old callback, possibly null, is read before the field is
                                // replaced and is handed to the wrapper, so messages still reach
                                // it after the swap.
                                mCallbackField.set(handler, new QueuedWorkFlushCallback((Handler.Callback) mCallbackField.get(handler)));
                                installedOk = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugConfig.logError("SharedPreferencesHook", e);
            }
            if (DebugConfig.enabled) {
                Log.e("SharedPreferencesHook", "hookSuccess:" + installedOk);
            }
            hookInstalled = installedOk;
        }
    }
}
