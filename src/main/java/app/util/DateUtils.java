/*
 * Formats epoch-millisecond timestamps with one SimpleDateFormat cached per thread, since that
 * class is not thread-safe; a null pattern selects yyyy-MM-dd HH:mm:ss.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();

    public static String formatTime(long j, String str)
    {
        if (str == null)
        {
            str = "yyyy-MM-dd HH:mm:ss";
        }
        ThreadLocal<SimpleDateFormat> threadLocal = formatCache;
        SimpleDateFormat simpleDateFormat = threadLocal.get();
        if (simpleDateFormat == null)
        {
            simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
            threadLocal.set(simpleDateFormat);
        }
        else if (!EffectSelectionUtil.equalsSafe(simpleDateFormat.toPattern(), str))
        {
            // The cached formatter is re-patterned only when the pattern differs, so alternating
            // patterns on one thread reapply it on each call.
            simpleDateFormat.applyPattern(str);
        }
        return simpleDateFormat.format(new Date(j));
    }
}
