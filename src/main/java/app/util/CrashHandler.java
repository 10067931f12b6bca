/*
 * Process-wide crash handler: init stores the application context and debug flag and installs the
 * singleton as the default uncaught-exception handler. Every uncaught exception ends in
 * killProcess; in debug mode the stack trace is first sent to ErrorReporter when both context and
 * trace are present.
 */
package app.util;

import android.content.Context;

import app.report.ErrorReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static volatile CrashHandler instance;
    private Context appContext;
    private boolean debugMode;

    private CrashHandler()
    {
    }

    private void killProcess()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CrashHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (CrashHandler.class)
            {
                if (instance == null)
                {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context)
    {
        init(context, DebugConfig.debugMode);
    }

    public void init(Context context, boolean debugMode)
    {
        this.debugMode = debugMode;
        // Only the application context is kept, so an Activity passed in is not held after it
        // finishes.
        this.appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        if (this.debugMode && throwable != null)
        {
            String stackTraceString = ThrowableUtils.getStackTraceString(throwable);
            Context context = this.appContext;
            if (context != null && stackTraceString != null)
            {
                ErrorReporter.report(context, stackTraceString);
            }
            killProcess();
            return;
        }
        killProcess();
    }
}
