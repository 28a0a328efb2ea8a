/*
 * Converts between millisecond timestamps and formatted date strings and does calendar arithmetic
 * in the device's default time zone and locale. formatTime and parseStrDate map an integer FORMAT_
 * code to one of the pattern constants; the string-based getDate builds on both, parsing a
 * yyyy-MM-dd day, shifting it with Calendar.add and formatting it back. Other helpers find day
 * bounds, week-start seconds, month lengths and weekday indexes. getOtherDay and getDateFormat
 * share per-thread SimpleDateFormat instances held in ThreadLocals, while the remaining methods
 * create a new formatter on each call.
 */
package com.Galvavia.Dwear.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String HM = "HH:mm";
    public static final String YMDC = "yyyy年MM月dd日";
    public static final String YMDO = "yyyy年M月d日";

    public static final String HMS = "HH:mm:ss";

    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Integer codes accepted by formatTime and parseStrDate; any other code makes both return
     * null.
     */
    public static final int FORMAT_0 = 0;//yyyy年MM月dd日
    public static final int FORMAT_1 = 1;//yyyy-MM-dd
    public static final int FORMAT_2 = 2;//yyyy-MM-dd HH:mm:ss
    public static final int FORMAT_3 = 3;//HH:mm:ss
    public static final int FORMAT_4 = 4;//HH:mm
    public static final int FORMAT_5 = 5;//yyyy年M月d日
    public static final int FORMAT_6 = 6;//yyyy-MM-dd HH:mm

    /**
     * 将毫秒格式化为时间
     * @param formatType 格式化类型
     * @param millisTime 毫秒数
     * @return null: 参数不合法 或其他
     */
    public static String formatTime(Integer formatType, Long millisTime) {
        // Stays null when either argument is null or the code is unknown.
        String timeStr = null;
        if (formatType != null && millisTime != null) {
            SimpleDateFormat sdf = null;
            if (formatType == FORMAT_0) {
                sdf = new SimpleDateFormat(YMDC);
            } else if (formatType == FORMAT_1) {
                sdf = new SimpleDateFormat(YMD);
            } else if (formatType == FORMAT_2) {
                sdf = new SimpleDateFormat(YMDHMS);
            } else if (formatType == FORMAT_3) {
                sdf = new SimpleDateFormat(HMS);
            } else if (formatType == FORMAT_4) {
                sdf = new SimpleDateFormat(HM);
            } else if (formatType == FORMAT_5) {
                sdf = new SimpleDateFormat(YMDO);
            } else if (formatType == FORMAT_6) {
                sdf = new SimpleDateFormat(YMDHM);
            }
            if (sdf != null) {
                // Formatted in the default time zone, so the same millis can give different
                // strings on devices set to other zones.
                timeStr = sdf.format(new Date(millisTime));
            }
        }
        return timeStr;
    }

    /**
     * 解析字符串时间
     * @param formatType 格式化类型
     * @param strDate 日期字符串
     * @return null 参数不合法 或其他
     */
    public static Long parseStrDate(Integer formatType, String strDate) {
        // Null covers a null argument, an unknown format code, or text that does not parse.
        Long parseTime = null;
        if (formatType != null && strDate != null) {
            SimpleDateFormat sdf = null;
            if (formatType == FORMAT_0) {
                sdf = new SimpleDateFormat(YMDC);
            } else if (formatType == FORMAT_1) {
                sdf = new SimpleDateFormat(YMD);
            } else if (formatType == FORMAT_2) {
                sdf = new SimpleDateFormat(YMDHMS);
            } else if (formatType == FORMAT_3) {
                sdf = new SimpleDateFormat(HMS);
            } else if (formatType == FORMAT_4) {
                sdf = new SimpleDateFormat(HM);
            } else if (formatType == FORMAT_5) {
                sdf = new SimpleDateFormat(YMDO);
            } else if (formatType == FORMAT_6) {
                sdf = new SimpleDateFormat(YMDHM);
            }
            if (sdf != null) {
                try {
                    // A ParseException is printed and swallowed, leaving parseTime null.
                    parseTime = sdf.parse(strDate).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return parseTime;
    }

    /**
     * 解析 秒
     * @param seconds 总的秒数
     * @return 时：分：秒
     */
    public static String parseSeconds(Integer seconds) {
        if (seconds == null) {
            // A null input is treated as zero seconds, giving "00:00:00".
            seconds = 0;
        }
        StringBuffer returnString = new StringBuffer();
        // Worked example: 3725 seconds gives hour 1, minutes 2, seconds 5, formatted as
        // "01:02:05"; hours are not capped, so 360000 seconds gives "100:00:00".
        int second = seconds%60;//秒
        int minutes = seconds/60%60;//除去秒和小时后的分钟
        int hour = seconds/3600;//除去秒和分钟后的小时
        String minutesStr = timeStrFormat(String.valueOf(minutes));
        String secondStr = timeStrFormat(String.valueOf(second));
        String hoursStr = timeStrFormat(String.valueOf(hour));
        returnString.append(hoursStr).append(":").append(minutesStr).append(":").append(secondStr);
        return returnString.toString();
    }

    /**
     * 获取离现在的差值 年
     * @param millisTime
     * @return
     */
    public static Integer getYearsBP(Long millisTime) {
        // Returns -1 for a null input rather than null.
        if (millisTime == null) return -1;
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(new Date(millisTime));
        Calendar nowCalendar = Calendar.getInstance();
        // Only the year fields are subtracted, so a timestamp from the last day of the previous
        // year already counts as 1.
        return nowCalendar.get(Calendar.YEAR) - lastCalendar.get(Calendar.YEAR);
    }

    /**
     * 返回某天时间的最小时间 如：2015-09-18 12:00:12 返回 2015-09-18 00:00:00(这个值作为毫秒数传入使用即可)
     * @param millisTime
     * @return
     */
    public static Long getBeginTimeOfDay(Long millisTime) {
        // Returns null for a null input, unlike getYearsBP's -1.
        if (millisTime == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millisTime));
        // All four fields are zeroed so the result is local midnight, with the date kept in the
        // default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 返回某时间的最大时间 如：2015-09-18 12:00:12 返回 2015-09-18 23:59:59(这个值作为毫秒数传入使用即可)
     * @param millisTime
     * @return
     */
    public static Long getEndTimeOfDay(Long millisTime) {
        if (millisTime == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millisTime));
        // Fields are set to 23:59:59.999, so the result is one millisecond before the next local
        // midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 整型时间转字符串时间 前面补零
     * @param timeStr
     * @return
     */
    private static String timeStrFormat(String timeStr) {
        // Pads only one-character strings, so "7" becomes "07" and longer strings pass through
        // unchanged.
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
        }//end of switch
        return timeStr;
    }

    //按类型获取指定日期之前或之后的日期
    public static String getDate(String type, String date, boolean isBefore){
        String result = null;
        // An unknown type leaves result null; a null type makes the string switch throw
        // NullPointerException.
        switch (type){
            case "day":
                result = getDate(date, Calendar.DAY_OF_YEAR, isBefore ? -1 : 1);
                break;
            case "week":
                // A "week" step is 6 days and a "month" step 29 days, so the span including both
                // ends is 7 or 30 days.
                result = getDate(date, Calendar.DAY_OF_YEAR, isBefore ? -6 : 6);
                break;
            case "month":
                result = getDate(date, Calendar.DAY_OF_YEAR, isBefore ? -29 : 29);
                break;
            case "year":
                result = getDate(date, Calendar.YEAR, isBefore ? -1 : 1);
                break;
        }
        return result;
    }

    //将为时分秒的时间转成秒数
    public static Integer timeToSeconds(int format,Long time){
        // Returns seconds since local midnight for the given instant; the format argument is not
        // read.
        if (time == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Worked example: a local time of 08:30:15 gives 28800 + 1800 + 15 = 30615.
        int s =   (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND);
        return s;
    }


    //获取指定后几天
    public static String getDate(String date, int p, int subtract){
        // The date must be yyyy-MM-dd; if it fails to parse this method returns null.
        Long time= parseStrDate(FORMAT_1,date);
        if (time != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            // Calendar.add carries across month and year boundaries, so one day back from the
            // first of a month lands on the last day of the previous month.
            calendar.add(p, subtract);
            return formatTime(FORMAT_1, calendar.getTimeInMillis());
        }
        return null;
    }


    /**
     * 获取本周指定某天零点的秒数，并按周数偏移
     * @param intervalSecond 相对一周第一天的天数
     * @param current 周数偏移
     * @return
     */
    public static long getTimeOfWeekStart(int intervalSecond, int current){
        // Starts from the current moment and moves it to local midnight of the requested weekday
        // in the current week.
        Calendar ca = Calendar.getInstance();

        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.clear(Calendar.MINUTE);
        ca.clear(Calendar.SECOND);
        ca.clear(Calendar.MILLISECOND);

        // The weekday is counted from the locale's first day of the week, so the same
        // intervalSecond picks different days in Sunday-first and Monday-first locales.
        ca.set(Calendar.DAY_OF_WEEK, ca.getFirstDayOfWeek() + intervalSecond);
        // With an offset of 0, current is the week shift itself; any other offset shifts by
        // current - 1 weeks, so current 1 stays in this week. 604800 is the number of seconds in a
        // week.
        if(intervalSecond == 0){
            return ca.getTimeInMillis()/1000 + current * 604800;
        }
        return ca.getTimeInMillis()/1000 + (current - 1) * 604800;
    }

    /**
     * 获取当月的 天数
     * */
    public static int getDaysByYearMonth(int year, int month) {

        // The month argument is 1-based and converted to Calendar's 0-based month below.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        // Rolling DATE back from day 1 wraps inside the same month to its last day, so month 2 of
        // a non-leap year gives 28.
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }


    public static String getEnglishDate(String date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // With a ParsePosition, parse returns null on failure instead of throwing, and the
        // toString call below then throws NullPointerException.
        Date strtodate = formatter.parse(date, pos);
        String str = strtodate.toString();
        String array[] = str.split(" ");
        // Date.toString splits into weekday, month, day, time, zone and year, so the result is the
        // two-digit day, the uppercased month abbreviation and the year's last two digits joined
        // together, e.g. "05JAN" followed by the two-digit year.
        return array[2]+array[1].toUpperCase()+array[5].substring(2,4);
    }

    /**
     * 根据时间获取星期
     * @param pTime 时间 xxxx-xx-xx
     * @return 0:周一 1:周二 2:周三 3:周四 4:周五 5:周六 6:周日
     */
    public static int getWeek(String pTime) {
        // Week indexes run 0 for Monday through 6 for Sunday, unlike Calendar's own Sunday-first
        // numbering.
        int Week = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // On a ParseException the calendar keeps the current time, so today's weekday is
            // returned instead of an error.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week = 6;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week = 0;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week = 1;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week = 2;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week = 3;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week = 4;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week = 5;
        }
        return Week;
    }

    /**
     * 获取前几天或者后几天的日期
     * 后：正数
     * 前：负数
     */
    public static String getOtherDay(int diff){
        Calendar mCalendar = Calendar.getInstance();
        // Negative diff moves back in time; the result is formatted as yyyy-MM-dd through the
        // per-thread formatter.
        mCalendar.add(Calendar.DATE,diff);
        return getDateFormat(mCalendar.getTime());
    }

    public static String getDateFormat(int year, int month, int day) {
        // The month is 1-based; getDateTime keeps the current time of day, but only the date part
        // is formatted.
        return getDateFormat(getDateTime(year, month, day));
    }

    public static String getDateFormat(Date date) {
        return dateSimpleFormat(date, defaultDateFormat.get());
    }

    public static String dateSimpleFormat(Date date, SimpleDateFormat sdf) {
        // A null formatter falls back to yyyy-MM-dd HH:mm:ss, while a null date gives an empty
        // string, not null.
        if (sdf == null)
            sdf = defaultDateTimeFormat.get();
        if (date == null) {
            return "";
        }
        return sdf.format(date);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance from
     * initialValue.
     */
    public static final ThreadLocal<SimpleDateFormat> defaultDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(YMD);
        }
    };

    public static final ThreadLocal<SimpleDateFormat> defaultDateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(YMDHMS);
        }
    };

    /**
     * 指定的年、月、日转化为时间
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static Date getDateTime(int year, int month, int day) {
        Calendar mCalendar = Calendar.getInstance();
        // Calendar months are 0-based, so month - 1 is passed; the hours, minutes and seconds of
        // the current moment are kept.
        mCalendar.set(year, month - 1, day);
        return mCalendar.getTime();
    }
}
