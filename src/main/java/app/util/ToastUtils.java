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
    /**
     * The last toast shown. It is replaced on every show, so at most one is visible.
     */
    public static Toast toast;

    // Wraps the toast's internal handler so exceptions while dispatching are swallowed
    public static void hookToastHandler(Toast toast)
    {
        if (Build.VERSION.SDK_INT >= 25)
        {
            try
            {
                // mTN and mHandler are private framework fields. If either lookup fails, the toast
                // stays unwrapped and still shows.
                Field declaredField = Toast.class.getDeclaredField("mTN");
                declaredField.setAccessible(true);
                Field declaredField2 = declaredField.getType().getDeclaredField("mHandler");
                declaredField2.setAccessible(true);
                Object obj = declaredField.get(toast);
                declaredField2.set(obj, new SafeHandler((Handler) declaredField2.get(obj)));
            }
            catch (Exception unused)
            {
            }
        }
    }

    public static void showLong(Context context, CharSequence charSequence)
    {
        showToast(context, 1, charSequence);
    }

    public static void showRepeating(final Context context, int i, int i2)
    {
        // Duration 1 is LENGTH_LONG. The same toast is shown again after i2 milliseconds.
        final Toast makeText = Toast.makeText(context, context.getString(i), 1);
        hookToastHandler(makeText);
        makeText.show();
        DelayedTaskRunner.getInstance().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                makeText.show();
            }
        }, i2);
    }

    public static void showShort(Context context, int i)
    {
        showToast(context, 0, context.getResources().getString(i));
    }

    public static void showWithDuration(Context context, int i, int i2)
    {
        showToast(context, i2, context.getResources().getString(i));
    }

    public static void showToast(final Context context, final int i, final CharSequence charSequence)
    {
        // Toasts are shown on the main thread; calls from other threads are handed off through
        // DelayedTaskRunner.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            showToastInternal(context, i, charSequence);
        }
        else
        {
            DelayedTaskRunner.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.showToastInternal(context, i, charSequence);
                }
            });
        }
    }

    @SuppressLint({"ShowToast"})
    private static void showToastInternal(Context context, int i, CharSequence charSequence)
    {
        // Cancels the previous toast first, so messages replace each other instead of queuing.
        Toast lastToast = toast;
        if (lastToast != null)
        {
            lastToast.cancel();
        }
        // Built with the application context so the static field does not keep an Activity alive.
        toast = Toast.makeText(context.getApplicationContext(), "", 0);
        hookToastHandler(toast);
        toast.setDuration(i);
        toast.setText(charSequence);
        toast.show();
    }

    public static void showShort(Context context, CharSequence charSequence)
    {
        showToast(context, 0, charSequence);
    }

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
            // Handling is delegated to the original handler.
            this.target.handleMessage(message);
        }
    }
}
