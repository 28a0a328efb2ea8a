package com.Galvavia.Dwear.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;

import com.Galvavia.Dwear.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts, unit and coordinate conversions and the profile-based distance and calories. Day
 * strings are "yyyy-MM-dd" and times "yyyy-MM-dd HH:mm:ss" in the phone's zone; the server gets
 * the same text in UTC. Weeks run Monday to Sunday.
 */
public class ToolsClass {

    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private SharedPreferences globalVariablesp;

    public ToolsClass() {
    }

    /**
     * The context gives the stored profile (height and weight) used by get_sport_km and
     * get_sport_calories.
     */
    public ToolsClass(Context context) {
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    /**
     * Kilometres walked in the given steps. The stride is 45% of the stored height, so 170 cm gives
     * 0.765 m and 2000 steps give 1.53 km.
     */
    public double get_sport_km(double step) {
        double stride = getProfileValue(Constant.Height, Constant.UserHeight) / 100.0 * 0.45;
        return step * stride / 1000;
    }

    /**
     * Kilocalories for the given steps: stored weight in kg times kilometres times 1.036.
     */
    public double get_sport_calories(double step) {
        return getProfileValue(Constant.Weight, Constant.UserWeight) * get_sport_km(step) * 1.036;
    }

    /**
     * The profile keeps height and weight as strings; "", "0" or text that is no number mean the
     * value was never set, and the default is used.
     */
    private int getProfileValue(String key, int defaultValue) {
        try {
            int value = Integer.parseInt(globalVariablesp.getString(key, ""));
            return value > 0 ? value : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isZhLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Short month name in the app's language, "Jun" in English and "6月" in Chinese.
     */
    public static String getMonthStr(Date date, Context context) {
        return new SimpleDateFormat("MMM", getLocale(context)).format(date);
    }

    /**
     * Chinese form, for example "2018年6月15日".
     */
    public static String YearMonthDayStr(Date date, Context context) {
        return format("yyyy", date) + context.getString(R.string.app_Year) + getMonthStr(date, context)
                + format("d", date) + context.getString(R.string.app_Day);
    }

    /**
     * For example "Jun 15, 2018".
     */
    public static String MonthDayYearStr(Date date, Context context) {
        return getMonthStr(date, context) + " " + format("d", date) + ", " + format("yyyy", date);
    }

    /**
     * For example "FRI, Jun 15".
     */
    public static String WeekMonthDayStr(Date date, Context context) {
        return getWeek(date, context) + ", " + getMonthStr(date, context) + " " + format("d", date);
    }

    /**
     * The weekday label (R.string.MON ... SUN) of the date.
     */
    public static String getWeek(Date date, Context context) {
        int[] labels = {R.string.MON, R.string.TUE, R.string.WED, R.string.THU, R.string.FRI, R.string.SAT, R.string.SUN};
        return context.getString(labels[DayOfWeek(date) - 1]);
    }

    /**
     * Chinese week range, for example "6月11日 - 6月17日".
     */
    public static String getWeekZh(Date startDate, Date endDate, Context context) {
        return getMonthStr(startDate, context) + format("d", startDate) + context.getString(R.string.app_Day) + " - "
                + getMonthStr(endDate, context) + format("d", endDate) + context.getString(R.string.app_Day);
    }

    /**
     * Week range, for example "Jun 11 - Jun 17".
     */
    public static String getWeekIntervalStr(Date startDate, Date endDate, Context context) {
        return getMonthStr(startDate, context) + " " + format("d", startDate) + " - "
                + getMonthStr(endDate, context) + " " + format("d", endDate);
    }

    /**
     * Labels of the days set in a 7-character repeat mask, which runs Saturday first and Sunday
     * last ("1000001" is Saturday and Sunday). They are listed Monday to Sunday; no day set gives
     * "".
     */
    public String getWeekStr(String repeat, Context context) {
        // mask index of Monday ... Sunday
        int[] index = {5, 4, 3, 2, 1, 0, 6};
        int[] labels = {R.string.MON, R.string.TUE, R.string.WED, R.string.THU, R.string.FRI, R.string.SAT, R.string.SUN};
        StringBuilder week = new StringBuilder();
        for (int i = 0; i < index.length; i++) {
            if (repeat.charAt(index[i]) == '1') {
                if (week.length() > 0) {
                    week.append(" ");
                }
                week.append(context.getString(labels[i]));
            }
        }
        return week.toString();
    }

    /**
     * value as a binary string of len characters, zero-padded on the left: (65, 7) gives "1000001".
     */
    public static String intTo2BinStr(int value, int len) {
        StringBuilder bin = new StringBuilder(Integer.toBinaryString(value));
        while (bin.length() < len) {
            bin.insert(0, "0");
        }
        return bin.toString();
    }

    /**
     * Seconds as "HH:mm:ss", for example 3725 gives "01:02:05".
     */
    public static String getHourMinuteSecondStr(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Pace in seconds per km as minutes and seconds, for example 305 gives "5'5''".
     */
    public static String getMinuteSecondStr(int seconds) {
        return seconds / 60 + "'" + seconds % 60 + "''";
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentTime() {
        return format(DAY, new Date());
    }

    /**
     * True when day a is after day b; both are "yyyy-MM-dd" (a time after the day is ignored).
     */
    public boolean DateCompare(String a, String b) throws ParseException {
        SimpleDateFormat dayFormat = new SimpleDateFormat(DAY, Locale.US);
        return dayFormat.parse(a).after(dayFormat.parse(b));
    }

    /**
     * The day after the given "yyyy-MM-dd" day. Unpadded parts ("2018-6-5") and a day 0 (the last
     * day of the month before) are read leniently.
     */
    public static String getSpecifiedDayAfter(String day) {
        return addDays(day, 1);
    }

    /**
     * The day before the given "yyyy-MM-dd" day.
     */
    public static String getSpecifiedDayBefore(String day) {
        return addDays(day, -1);
    }

    private static String addDays(String day, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DAY, calendar.getTime());
    }

    /**
     * Monday 00:00:00 of the week holding the "yyyy-MM-dd" day.
     */
    public static Date getFirstDayOfWeek(String day) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(day));
        calendar.add(Calendar.DAY_OF_MONTH, 1 - DayOfWeek(calendar.getTime()));
        return calendar.getTime();
    }

    /**
     * Sunday 23:59:59 of the week holding the "yyyy-MM-dd" day.
     */
    public static Date getLastDayOfWeek(String day) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstDayOfWeek(day));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return endOfDay(calendar);
    }

    /**
     * The 1st of the month holding the "yyyy-MM-dd" day, at 00:00:00.
     */
    public static Date getFirstDayOfMonth(String day) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(day));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * The last day of the month holding the "yyyy-MM-dd" day, at 23:59:59.
     */
    public static Date getLastDayOfMonth(String day) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(day));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return endOfDay(calendar);
    }

    private static Date endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Whole days from the day of startDate to the day of endDate; times of day do not count, so a
     * Monday-to-Sunday week gives 6.
     */
    public static int DayBetween(Date startDate, Date endDate) {
        return (int) (dayNumber(endDate) - dayNumber(startDate));
    }

    /**
     * Days since 1970-01-01 of the date's local calendar day.
     */
    private static long dayNumber(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24 * 60 * 60 * 1000L);
    }

    /**
     * Weekday of the date, Monday 1 to Sunday 7.
     */
    public static int DayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week == 0 ? 7 : week;
    }

    /**
     * Local "yyyy-MM-dd HH:mm:ss" to the same text in UTC, as the server keeps it. Text that does
     * not parse gives null.
     */
    public String getStringToUTC(String local) {
        return convertZone(local, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /**
     * UTC "yyyy-MM-dd HH:mm:ss" from the server to local time.
     */
    public String getStringToCal(String utc) {
        return convertZone(utc, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    private String convertZone(String time, TimeZone from, TimeZone to) {
        SimpleDateFormat in = new SimpleDateFormat(DAY_TIME, Locale.US);
        in.setTimeZone(from);
        SimpleDateFormat out = new SimpleDateFormat(DAY_TIME, Locale.US);
        out.setTimeZone(to);
        try {
            return out.format(in.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the point lies outside China's bounding box; only points inside are shifted for
     * the Baidu map.
     */
    public static boolean OutOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * GPS (WGS-84) to Baidu (BD-09) coordinates, through China's GCJ-02 offset. Returns {lat, lon}.
     */
    public static double[] Gps2Bd(double lat, double lon) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        double gcjLat = lat + dLat;
        double gcjLon = lon + dLon;

        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * xPi);
        double theta = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares two dotted version names part by part as numbers, so "1.9" comes before "1.10"; a
     * missing part counts as 0 and only the digits of a part count.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0;
            long q = i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The bitmap as a JPEG of the given quality (0-100), Base64-encoded.
     */
    public static String bitmaptoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The band's weather type for a condition text of the weather service: 0 sunny, 1 cloudy,
     * 2 rain, 3 thunderstorm, 4 snow, 5 fog or haze, 6 wind. Anything else counts as cloudy.
     */
    public int getWeatherCode(String text, Context context) {
        String condition = text.toLowerCase(Locale.US);
        if (condition.contains("thunder")) {
            return 3;
        } else if (condition.contains("snow") || condition.contains("sleet") || condition.contains("hail")
                || condition.contains("flurries") || condition.contains("blizzard")) {
            return 4;
        } else if (condition.contains("rain") || condition.contains("shower") || condition.contains("drizzle")) {
            return 2;
        } else if (condition.contains("fog") || condition.contains("haze") || condition.contains("smoky")
                || condition.contains("dust")) {
            return 5;
        } else if (condition.contains("wind") || condition.contains("blustery") || condition.contains("storm")
                || condition.contains("tornado") || condition.contains("hurricane")) {
            return 6;
        } else if (condition.contains("sunny") || condition.contains("clear") || condition.contains("fair")
                || condition.contains("hot")) {
            return 0;
        }
        return 1;
    }

    /**
     * Milliseconds of the weather service's build time, e.g. "Wed, 24 Oct 2018 06:59 PM AEDT". The
     * time is read as the city's wall-clock time in the phone's zone; the zone name is not used.
     */
    public long getCreateTime(String lastBuildDate, Context context) {
        String[] parts = lastBuildDate.split(" ");
        String[] hourMinute = parts[4].split(":");
        int hour = Integer.parseInt(hourMinute[0]) % 12;
        if ("PM".equalsIgnoreCase(parts[5])) {
            hour += 12;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(parts[3]), new MonthPaurse().getIntMonth2(parts[2]) - 1,
                Integer.parseInt(parts[1]), hour, Integer.parseInt(hourMinute[1]), 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Temperature conversion: type 0 turns Fahrenheit into Celsius, any other type Celsius into
     * Fahrenheit; rounded to whole degrees.
     */
    public static int ConvertUnit(int value, int type) {
        if (type == 0) {
            return (int) Math.round((value - 32) * 5 / 9.0);
        }
        return (int) Math.round(value * 9 / 5.0 + 32);
    }
}
