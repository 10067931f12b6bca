/*
 * Renders a throwable's full stack trace, including its causes, into a String; null input or a
 * failure while printing yields the text Unknown error!.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtils
{
    public static String getStackTraceString(Throwable th)
    {
        if (th == null)
        {
            return "Unknown error!";
        }
        PrintWriter printWriter = null;
        try
        {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            return stringWriter.toString();
        }
        catch (Exception e)
        {
            if (DebugConfig.logEnabled)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // Runs on both the return and the failure paths; printWriter is still null only if the
            // PrintWriter was never created.
            CloseUtils.closeQuietly(printWriter);
        }
        return "Unknown error!";
    }
}
