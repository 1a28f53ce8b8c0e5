/*
 * Formats and parses dates with SimpleDateFormat. It covers the current time in a pattern,
 * string-to-Date parsing, reformatting between patterns, weekday names, string-to-second
 * timestamps, hour differences, and relative labels such as 今天, 昨天 and 前天 for message times.
 * Timestamps may be 10-digit seconds or 11- to 13-digit milliseconds; format(Long) turns them into
 * milliseconds, and the pattern-based format overloads build on it. Most parsing methods catch
 * errors and return null, "" or a fallback instead of throwing, and each call builds its own
 * formatter.
 */
package com.lordavex.mobile.normal.skin.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 and Saturday
     * as 7.
     */
    public static String[] WEEK = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
    public static final String FORMAT_M = "MM-dd HH:mm";
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    /**
     * 按指定格式获取当前日期
     * @param pattern 面板字符串
     */
    public static String getCurrentDay(String pattern) {
        //普及下日期的面板格式，  日=day ，周=week，年=year，月=month,小时=hhour,分钟=minute,秒=second
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Formats the current moment using the default locale.
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 按指定格式解析日期字符串，失败返回null
     **/
    @SuppressLint("SimpleDateFormat")
    public static Date getDate( String dates,String pattern) {
        Date result = null;
        // The formatter is built outside the try, so an invalid pattern throws to the caller; only
        // a failed parse returns null.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            result = format.parse(dates);
            return result;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    public static String getWeekDate(String dates,String pattern){
        Calendar calendar = Calendar.getInstance();
        Date date = getDate(dates, pattern);
        if (date == null) {
            return null;
        }
        calendar.setTime(date);//自定义时间
        int i = calendar.get(Calendar.DAY_OF_WEEK);//获取当前时间是星期几
        // For example, a Monday gives 2 and returns WEEK[1], 星期一.
        if (i >= 1 && i<=7) {
            return WEEK[i-1];
        }
        return null;
    }


    /**
     日期转换
     */
    public static String getDateString(String dates,String inPattern,String outPatter){
        String dateString = "";
        String pattern = inPattern;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // A bad input string or a bad output pattern inside this block leaves the result as
            // "".
            Date date = format.parse(dates);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(outPatter);
            dateString = simpleDateFormat.format(calendar.getTime());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return dateString;
    }

    /*
 * 将时间转换为时间戳
 *
 * */
    public static String date2TimeStamp(String date_str,String format){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Milliseconds are divided by 1000 and truncated; a parsed time of 1700000000999 ms
            // gives "1700000000".
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static final String FORMAT_HM = "HH:mm";


    /*
 * 将时间戳转换为指定格式日期
 *
 * */
    public static String parseDateToString(long time) {
        try {
            Calendar calendar = Calendar.getInstance();
            //当天已经过去的秒数
            long hour = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
            long nowTime = calendar.getTimeInMillis() / 1000;
            // The time is expected in seconds, to match nowTime. A future time gives a negative
            // difference and counts as today.
            long differ = nowTime - time;
            if (differ <= hour) {
                return "今天"+ getStandardTimeWithHour(time);
            } else if (differ < hour + (900 * 96)) {
                return "昨天"+ getStandardTimeWithHour(time);
            } else if (differ < hour + (1800 * 96)) {
                return "前天"+ getStandardTimeWithHour(time);
            } else {
                // Older times fall back to month-day plus time; format(Long, ...) first multiplies
                // a 10-digit seconds value by 1000.
                return format(Long.valueOf(time),FORMAT_M);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static String getDateToString(long time) {
        Date d = new Date(time);
        String data = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        // Year and day of year for both times come from the "yyyy" and "D" patterns in the default
        // time zone.
        int msgYear = Integer.valueOf(sf.format(d));//获取消息发送日期的年份
        SimpleDateFormat sdf = new SimpleDateFormat("D");//消息发送日期是当年的第几天
        int msgDayOfYear = Integer.valueOf(sdf.format(d));

        Date d2 = new Date(System.currentTimeMillis());
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy");
        int nowYear = Integer.valueOf(sf2.format(d2));
        SimpleDateFormat sdf2 = new SimpleDateFormat("D");
        int nowDayOfYear = Integer.valueOf(sdf2.format(d2));

        //判断是否为过年
        if (nowYear - msgYear == 1) {
            //判断是否为平年或者闰年，并返回对应的全年天数
            int days = (msgYear % 400 != 0 && (msgYear % 4 != 0 || msgYear % 100 == 0)) ? 365 : 366;
            // Across a year boundary only 昨天 is recognised: today must be day 1 and the message
            // must fall on the last day of the previous year.
            if (nowDayOfYear == 1) {
                if (msgDayOfYear == days) {
                    data = "昨天";
                }
            }
        } else if (nowYear == msgYear) {
            if (nowDayOfYear - msgDayOfYear == 2) {
                data = "前天";
            }
            if (nowDayOfYear - msgDayOfYear == 1) {
                data = "昨天";
            }
            // A message from today returns just HH:mm, with no label.
            if (nowDayOfYear == msgDayOfYear) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                data = sdf1.format(d);
                return data;
            }
        }
        // No label means older than two days, a later day or a different year, and these get
        // "MM-dd HH:mm".
        if (TextUtils.isEmpty(data)) {
            SimpleDateFormat sdf4 = new SimpleDateFormat(FORMAT_M);
            data = sdf4.format(d);
            return data;
        }
        SimpleDateFormat sdf5 = new SimpleDateFormat(FORMAT_HM);
        // Labelled results read like "昨天 14:05".
        data = data + " " + sdf5.format(d);
        return data;
    }

    /**
     * 标准时间含小时
     * @param time
     * @return
     */
    public static String getStandardTimeWithHour(long time) {
        // Turns the value into milliseconds and then formats it as HH:mm; a value that is not 10
        // to 13 characters long yields "".
        return format(format(Long.valueOf(time)), FORMAT_HM);
    }

    /**
     * 时间共用方法
     * 将毫秒数根据指定面板格式返回指定时间
     */
    public static String format(@NonNull Long time, String pattern) {
        //先进行毫秒转换，长度不是10-13位的数字返回空字符串
        time = format(time);
        // Zero marks an input that format(Long) rejected.
        if (0 == time) {
            return "";
        }
        return format(new Date(time), pattern);
    }

    /**
     * 将10位秒数或13位以内的毫秒数统一为毫秒数
     */
    public static Long format(@NonNull Long time) {
        String timeStamp = time.toString();
        int length = timeStamp.length();
        //如果获得的数字不是10-13位长度，不做转换直接返回0
        if (length < 10 || length > 13) {
            return 0L;
        }
        if (length == 10) {
            //如果是10位数本质上是秒，转换为13表示毫秒
            return time * 1000;
        }
        // Values of 11 to 13 digits are returned unchanged and read as milliseconds.
        return time;
    }

    /**
     * 时间格式化
     */
    public static String format(Date date, String pattern) {
        // A null or empty pattern falls back to "yyyy-MM-dd".
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern, Locale.getDefault()).format(date);
    }

    /**
     * 返回当前系统时间
     *
     * @return 当前系统时间
     */
    public static String getCurrentTime() {
        //获取当前时间
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 两个日期相差时间
     * @param dateStr  需要比较的时间 不能为空(null),需要正确的日期格式
     * @return dateStr-currentTime的时间,返回为小时
     */
    public static long timeDifference(String dateStr, String currentTime) {
        // Logs both inputs at error level under the tag "timeCompare" on every call.
        Log.e("timeCompare",dateStr+" "+currentTime);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        try {
            cal1.setTime(myFmt.parse(dateStr));
            cal2.setTime(myFmt.parse(currentTime));

        } catch (ParseException e) {
            // If parsing fails, the calendar that was not set keeps the current time, so the
            // result is measured against now instead of signalling an error.
            e.printStackTrace();
        }

        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();

        long diff = time1-time2;
        // Integer division truncates toward zero, so 90 minutes gives 1 and minus 90 minutes gives
        // -1.
        long h = diff/(60*60*1000);
        return h;
    }
}
