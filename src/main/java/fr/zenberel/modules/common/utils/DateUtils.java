/*
 * Formats Joda dates for display. A LocalDate uses the default locale's short date style, and a
 * DateTime becomes text relative to now, such as "5 minutes ago", with minutes as the smallest
 * unit.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class DateUtils {

    public static String formatShortDate(LocalDate date) {
        return DateTimeFormat.shortDate().print(date);
    }

    public static String formatTimeAgo(Context context, DateTime date) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getMillis(), System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
