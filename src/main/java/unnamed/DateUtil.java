/*
 * Parses and formats dates, converts between device time and server time, and renders elapsed time
 * as localized "ago" strings. The server-time formatters subtract AppSession's serverTimeOffset
 * from device time; getServerTimeOffset computes a value in that sense, device minus server
 * milliseconds. formatRelativeTimeFromString parses a fixed-width timestamp and passes the elapsed
 * milliseconds to formatRelativeTime. parseDate shares one lazily built formatter.
 */
package unnamed;

import android.content.Context;

import com.wellatro.zuqiu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String TAG = DateUtil.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in parseDate publishes a fully configured formatter
     * to other threads.
     */
    private volatile static SimpleDateFormat dayFormat = null;

    private DateUtil() {
    }

    /**
     * Parses "yyyy-MM-dd" as midnight in the PRC zone; on a parse failure it logs and returns
     * null.
     */
    public static Date parseDate(String string) {
        if (null == dayFormat) {
            synchronized (DateUtil.class) {
                if (null == dayFormat) {
                    dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    dayFormat.setTimeZone(TimeZone.getTimeZone("PRC"));
                }
            }
        }
        Date date = null;
        try {
            date = dayFormat.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "parse date " + string + " error. ");
        }
        return date;
    }

    /**
     * Returns the number before the first colon, so "21:45" gives 21. It returns 7 when the input
     * is null, has no colon or has a non-numeric prefix.
     */
    public static int parseLeadingInt(String hhString) {
        int value = 7;
        if (hhString != null && hhString.contains(":")) {
            int index = hhString.indexOf(":");
            try {
                value = Integer.valueOf(hhString.substring(0, index));
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * The server time is in seconds and is scaled to ms. Device time 1,000,005,000 ms against
     * server time 1,000,000 s gives +5000, meaning the device clock is ahead.
     */
    public static long getServerTimeOffset(long serverUnixTime) {
        Calendar calendar = Calendar.getInstance();
        long systemtime = calendar.getTime().getTime();
        long deltaTime = systemtime - 1000 * serverUnixTime;
        LogUtils.info(TAG, "server time offset = " + deltaTime);
        return deltaTime;
    }

    /**
     * Shifts device time to server time, then removes the zone and DST offsets so that formatting
     * in the local zone prints UTC. For example, at UTC+8 with offset 0, a local 20:00:00 prints
     * as "12:00:00 +0000". The offsets are read before the calendar is moved.
     */
    public static String getServerTimeString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.setTimeInMillis(calendar.getTime().getTime() - AppSession.getInstance().serverTimeOffset - (zoneOffset + dstOffset));
        return dateFormat.format(calendar.getTime()) + " +0000";
    }

    /**
     * A month counts as 30 days and a year as 365. Each branch divides by its unit, so 150 minutes
     * (9,000,000 ms) gives hours_ago with 2. Spans under a minute, and negative ones, pass 0.
     */
    private static String formatRelativeTime(long timespan, Context context) {
        if (timespan < 60000) {
            return context.getString(R.string.one_minute_ago, timespan / 60000);
        } else if (timespan < 3600000) {
            return context.getString(R.string.minutes_ago, timespan / 60000);
        } else if (timespan < 7200000) {
            return context.getString(R.string.one_hour_ago);
        } else if (timespan < 86400000) {
            return context.getString(R.string.hours_ago, timespan / 3600000);
        } else if (timespan < 172800000) {
            return context.getString(R.string.one_day_ago);
        } else if (timespan < 604800000) {
            return context.getString(R.string.days_ago, timespan / 86400000);
        } else if (timespan < 1209600000) {
            return context.getString(R.string.one_week_ago);
        } else if (timespan < 2592000000L) {
            return context.getString(R.string.weeks_ago, timespan / 604800000);
        } else if (timespan < 5184000000L) {
            return context.getString(R.string.one_month_ago);
        } else if (timespan < 31536000000L) {
            return context.getString(R.string.months_ago, timespan / 2592000000L);
        } else if (timespan < 63072000000L) {
            return context.getString(R.string.one_year_ago);
        } else {
            return context.getString(R.string.years_ago, timespan / 31536000000L);
        }
    }

    /**
     * Needs exactly 19 characters in "yyyy-MM-dd HH:mm:ss" layout, read by fixed positions; any
     * other length returns null. A non-numeric field throws NumberFormatException.
     */
    public static String formatRelativeTimeFromString(final String time, Context context, final long serviceTimeWithOffset) {
        String dateString = null;
        if (time != null && time.length() == 19) {
            String year = time.substring(0, 4);
            String month = time.substring(5, 7);
            String day = time.substring(8, 10);
            String hour = time.substring(11, 13);
            String min = time.substring(14, 16);
            String sec = time.substring(17, 19);
            GregorianCalendar gc = new GregorianCalendar(
                    Integer.valueOf(year).intValue(),
                    Integer.valueOf(month).intValue() - 1,
                    Integer.valueOf(day).intValue(),
                    Integer.valueOf(hour).intValue(),
                    Integer.valueOf(min).intValue(),
                    Integer.valueOf(sec).intValue());

            Date gcDate = gc.getTime();
            Date now = new Date();
            long timespan = now.getTime() - serviceTimeWithOffset - gcDate.getTime();
            // On a UTC device the string "12:00:00" is read as 12:00 UTC, which is 8 hours later
            // than the intended 12:00 at UTC+8, so 28,800,000 ms are added; a UTC+8 device adds 0.
            int zoneOffset = gc.get(Calendar.ZONE_OFFSET);
            int dstOffset = gc.get(Calendar.DST_OFFSET);
            // the string is in UTC+8; correct for the local zone
            timespan = timespan + (8 * 3600 * 1000 - zoneOffset - dstOffset);
            dateString = formatRelativeTime(timespan, context);
        }
        return dateString;
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array from Sunday.
     */
    public static String getChineseWeekday(Calendar calendar) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Swaps the values so that a is the later one. Only pairs whose difference divided by
     * 86,400,000 is at most 1, that is under 48 hours apart, reach the day-of-month comparison in
     * the device zone.
     */
    public static boolean isSameDay(long a, long b) {
        LogUtils.debug(TAG, "a:" + a + "b:" + b);
        long cmp;
        if (a > b) {
            cmp = a - b;
        } else {
            cmp = b - a;
            long tmp = a;
            a = b;
            b = tmp;
        }

        if (cmp / (1000 * 60 * 60 * 24) <= 1) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(a);
            int aDay = gc.get(Calendar.DAY_OF_MONTH);
            gc.setTimeInMillis(b);
            int bDay = gc.get(Calendar.DAY_OF_MONTH);
            if (aDay == bDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the number after the first colon, so "21:45" gives 45. It returns 30 when there is
     * no colon or the rest is not a plain integer, for example "1:2:3".
     */
    public static int parseTrailingInt(String milHHString) {
        int value = 30;
        if (milHHString != null && milHHString.contains(":")) {
            int index = milHHString.indexOf(":") + 1;
            try {
                value = Integer.valueOf(milHHString.substring(index));
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Server-corrected time formatted in the device zone with no zone suffix, unlike
     * getServerTimeString.
     */
    public static String getCorrectedTimeString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTime().getTime() - AppSession.getInstance().serverTimeOffset);
        return dateFormat.format(calendar.getTime());
    }

    public static String getTimeZoneOffsetString() {
        Calendar cal = Calendar.getInstance();
        int originalTimeZoneMillis = cal.get(Calendar.ZONE_OFFSET);
        int timeZoneMillis = originalTimeZoneMillis + cal.get(Calendar.DST_OFFSET);
        // Hours and minutes as hhmm. UTC+8 gives "+0800", and a UTC+5:30 zone gives "+0530".
        int timeZoneHours = timeZoneMillis / (3600 * 1000) * 100 + timeZoneMillis / (60 * 1000) % 60;
        String timeZoneOffset = "+" + String.format("%04d", timeZoneHours);
        // Negative zones keep the sign in both parts: UTC-3:30 gives -300 + (-30) = -330, printed
        // as "-0330".
        if (timeZoneHours < 0) {
            timeZoneOffset = "-" + String.format("%04d", -timeZoneHours);
        }
        LogUtils.verbose(TAG, "timezone:" + timeZoneOffset);
        return timeZoneOffset;
    }
}
