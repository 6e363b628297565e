/*
 * Static helpers that turn a Date or epoch milliseconds into display text using SimpleDateFormat
 * patterns. Each call builds its own formatter, so no formatter instance is shared between
 * threads. The static block runs the private constructor once, and that call fills INSTANCE and
 * TAG.
 */
package com.garbetra.girlsinger.worldcup.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter {

    private static final int SIZE_SMALL = 10;
    private static final int SIZE_MEDIUM = 20;
    private static final int SIZE_LARGE = 30;
    private static final int SIZE_XLARGE = 40;
    private static final int SIZE_XXLARGE = 50;
    private static String TAG;

    private DateFormatter() {
        INSTANCE = this;
        TAG = DateFormatter.class.getSimpleName();
    }

    /**
     * style 0 gives dd.MM.yyyy, 1 gives MM.dd.yyyy and 2 gives yyyy.MM.dd, all in the default
     * locale and time zone.
     */
    public static String formatByPattern(int style, Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        SimpleDateFormat mDateFormat = null;

        switch (style) {
            case 0:
                mDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                break;
            case 1:
                mDateFormat = new SimpleDateFormat("MM.dd.yyyy");
                break;
            case 2:
                mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                break;
            default:
                break;
        }

        String str = mDateFormat.format(date);
        Intrinsics.checkExpressionValueIsNotNull(str, "mDateFormat!!.format(rightNow)");
        return str;
    }

    /**
     * Treats milliSeconds as time since the epoch. E and a come from the default locale, so the
     * weekday and AM/PM text follow the device language, and hh is the 12-hour clock from 01 to
     * 12.
     */
    public static String formatTime(long milliSeconds) {
        SimpleDateFormat
                simpleDateTimeFormat =
                new SimpleDateFormat("M.d(E)  a hh:mm", Locale.getDefault());
        String str = simpleDateTimeFormat.format(Long.valueOf(milliSeconds));

        Intrinsics.checkExpressionValueIsNotNull(str
                , "simpleDateTimeFormat.format(milliseconds)");
        return str;
    }

    public static String formatDateTime(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        // kk is the 1–24 hour field, so five minutes past midnight prints as 24:05 rather than
        // 00:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");

        String str = dateFormat.format(date);
        Intrinsics.checkExpressionValueIsNotNull(str, "dateFormat.format(date)");
        return str;
    }

    /**
     * Assigned by the private constructor when the static block below runs.
     */
    public static DateFormatter INSTANCE;

    static {
        new DateFormatter();
    }
}
