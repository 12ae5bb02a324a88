package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import java.util.Calendar;

/**
 * java.util.Calendar拓展函数
 */
@Metadata(mv = {1, 1, 1},
        d2 = {"hour", "", "Ljava/util/Calendar;", "hourOfDay", "isToday", "", "minute", "second",
                "library_release"},
        k = 2,
        d1 = "\0\u0016\n\0\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0002\u001a\n\u0010\u0003\u001a\u00020\u0001*\u00020\u0002\u001a\n\u0010\u0004\u001a\u00020\u0005*\u00020\u0002\u001a\n\u0010\u0006\u001a\u00020\u0001*\u00020\u0002\u001a\n\u0010\u0007\u001a\u00020\u0001*\u00020\u0002\u00a8\u0006\b",
        bv = {1, 0, 0})
public final class CalendarUtilsKt {
    public static final boolean isToday(@NotNull Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "$receiver");
        Calendar now = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar的秒
     *
     * @param calendar Calendar
     * @return Int
     */
    public static final int getSecond(@NotNull Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "$receiver");
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Calendar的小时
     *
     * @param calendar Calendar
     * @return Int
     */
    public static final int getHourOfDay(@NotNull Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "$receiver");
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Calendar的小时
     *
     * @param calendar Calendar
     * @return Int
     */
    public static final int getHour(@NotNull Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "$receiver");
        return calendar.get(Calendar.HOUR);
    }

    /**
     * Calendar的分钟
     *
     * @param calendar Calendar
     * @return Int
     */
    public static final int getMinute(@NotNull Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "$receiver");
        return calendar.get(Calendar.MINUTE);
    }
}
