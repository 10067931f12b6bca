/*
 * Shows toasts from any thread, keeping only the latest one in the static toast field and
 * cancelling the one before it. Calls off the main thread are handed to DelayedTaskRunner.post,
 * and each toast's internal handler is swapped by reflection for SafeHandler, which swallows
 * exceptions thrown while a message is dispatched.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils
{
    public static Toast toast;

    // Wraps the toast's internal handler so exceptions while dispatching are swallowed
    public static void hookToastHandler(Toast toast)
    {
        // Only API 25+ is hooked; older releases keep the toast's own handler.
        if (Build.VERSION.SDK_INT >= 25)
        {
            try
            {
                Field tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                Field handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                Object tn = tnField.get(toast);
                // The original handler becomes the SafeHandler's target; any reflection failure,
                // including a missing field, is ignored and the toast stays unhooked.
                handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
            }
            catch (Exception unused)
            {
            }
        }
    }

    public static void showLong(Context context, CharSequence charSequence)
    {
        showToast(context, Toast.LENGTH_LONG, charSequence);
    }

    public static void showRepeating(final Context context, int resId, int delayMillis)
    {
        // Duration 1 is LENGTH_LONG. The same toast is shown again after delayMillis
        // milliseconds.
        final Toast repeatedToast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
        hookToastHandler(repeatedToast);
        repeatedToast.show();
        DelayedTaskRunner.getInstance().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The second show uses the same Toast instance, which is never stored in the toast
                // field, so showToastInternal does not cancel it.
                repeatedToast.show();
            }
        }, delayMillis);
    }

    public static void showShort(Context context, int resId)
    {
        showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(resId));
    }

    public static void showWithDuration(Context context, int resId, int duration)
    {
        showToast(context, duration, context.getResources().getString(resId));
    }

    public static void showToast(final Context context, final int duration, final CharSequence charSequence)
    {
        // Compares the current thread with the main looper's thread to choose between showing now
        // and posting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            showToastInternal(context, duration, charSequence);
        }
        else
        {
            DelayedTaskRunner.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.showToastInternal(context, duration, charSequence);
                }
            });
        }
    }

    @SuppressLint({"ShowToast"})
    private static void showToastInternal(Context context, int duration, CharSequence charSequence)
    {
        Toast lastToast = toast;
        if (lastToast != null)
        {
            // Cancelling first means a rapid series of calls leaves only the newest toast visible.
            lastToast.cancel();
        }
        // Built on the application context with empty text, then hooked and given its real
        // duration and text before show.
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        hookToastHandler(toast);
        toast.setDuration(duration);
        toast.setText(charSequence);
        toast.show();
    }

    public static void showShort(Context context, CharSequence charSequence)
    {
        showToast(context, Toast.LENGTH_SHORT, charSequence);
    }

    /**
     * Built with Handler's no-argument constructor, so it uses the creating thread's looper;
     * messages with a callback run it directly, and the rest reach the original handler through
     * handleMessage.
     */
    private static class SafeHandler extends Handler
    {
        private Handler target;

        public SafeHandler(Handler handler)
        {
            this.target = handler;
        }

        @Override
        public void dispatchMessage(Message message)
        {
            try
            {
                super.dispatchMessage(message);
            }
            catch (Exception unused)
            {
            }
        }

        @Override
        public void handleMessage(Message message)
        {
            this.target.handleMessage(message);
        }
    }
}
