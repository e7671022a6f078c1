/*
 * Turns timestamps into display text: diffTimeTool gives a relative age through string resources
 * read from ZalmelinApplication.getInstance(), the getLastModifiedFomatNoY overloads give month,
 * day and time without a year, getYearmonthDate gives a full date, and getCountDownHourTime shows
 * remaining time as days and hours. Values of 12 or more digits are taken as milliseconds and
 * shorter ones as seconds, so either unit can be passed.
 */
package com.zalmelin.app.data.tool;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static final String DATE_TIME_LASTMODIFIED_NOYEAR = "MM.dd—HH:mm";
    /**
     * Day, hour, minute and second lengths in seconds, used as divisors of a difference that is
     * also in seconds.
     */
    public static long nd = 86400L; // 秒
    public static long nh = 3600L;// 秒
    public static long nm = 60L;// 秒
    public static long ns = 1L;// 秒

    /**
     * 时间计算工具
     * 时间转换过程
     *
     * @param date
     * @return
     */
    public static String diffTimeTool(String date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            // Text that does not match yyyy-MM-dd HH:mm:ss falls back to the current time, which
            // gives time_now.
            return diffTimeTool(System.currentTimeMillis());
        }
        return diffTimeTool(d.getTime());
    }

    /**
     * 时间转换过程
     *
     * @param times
     * @return
     */
    public static String diffTimeTool(long times) {
        String stime = "";
        if (times == 0) {
            return stime;
        }
        // For example, 1700000000000 has 13 digits and becomes 1700000000 seconds, while a
        // 10-digit seconds value is left as it is.
        boolean isMillisecond = ("" + times).length() >= 12;//是否是毫秒
        if (isMillisecond) {
            times = times / 1000;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long diff = currentTime - times;
        // A future time gives a negative difference and shows time_now, as does any value under
        // 1000 seconds.
        if (diff < 0) {
            return ZalmelinApplication.getInstance().getString(R.string.time_now);
        }
        if (times < 1000) {
            return ZalmelinApplication.getInstance().getString(R.string.time_now);
        } else if (diff > nd) {// 天
            // Years and months are fixed 360-day and 30-day blocks with integer division: 400 days
            // gives 1 year, 45 days gives 1 month, and 20 days stays 20 days.
            if (diff / nd > 360) {
                return ZalmelinApplication.getInstance().getString(R.string.time_year_old, (diff / nd / 360));
            } else if (diff / nd > 30) {
                return ZalmelinApplication.getInstance().getString(R.string.time_month_old, (diff / nd / 30));
            } else {
                return ZalmelinApplication.getInstance().getString(R.string.time_day_old, (diff / nd));
            }

        } else if (diff > nh) {// 小时
            // The comparisons are strict, so exactly 86400 seconds lands here and shows 24 hours.
            // A difference of 0 or 1 second falls through to time_now.
            return ZalmelinApplication.getInstance().getString(R.string.time_hour_old, diff / nh);
        } else if (diff > nm) {// 分钟
            return ZalmelinApplication.getInstance().getString(R.string.time_mi_old, diff / nm);
        } else if (diff > ns) {// 秒
            return ZalmelinApplication.getInstance().getString(R.string.time_ns_old, diff / ns);
        }

        return ZalmelinApplication.getInstance().getString(R.string.time_now);
    }


    public static String getLastModifiedFomatNoY(String since) {
        String lastModify = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_LASTMODIFIED_NOYEAR);
        try {
            // A non-numeric string throws, prints its stack trace and returns the empty string;
            // zero also gives the empty string.
            long time = Long.parseLong(since);
            if ((time + "").length() >= 12) {
                time /= 1000;
            }
            if (time == 0) {
                return "";
            }
            lastModify = simpleDateFormat.format(new Date(time * 1000));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return lastModify;
    }

    public static String getLastModifiedFomatNoY(long time) {
        String lastModify = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_LASTMODIFIED_NOYEAR);
        try {
            if ((time + "").length() >= 12) {
                time /= 1000;
            }
            if (time == 0) {
                return "";
            }
            lastModify = simpleDateFormat.format(new Date(time * 1000));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return lastModify;
    }

    /**
     * Takes milliseconds directly, without the digit-count check the other methods use.
     */
    public static String getYearmonthDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static String getCountDownHourTime(long endtime) {
        String hurStr = "00天00小时";
        if (endtime > 0) {
            double d = endtime;
            // Rounds up to whole hours, so a partial hour counts as one: 90000000 ms is 25 hours,
            // giving 01天01小时, and 1 ms gives 00天01小时.
            int hur = (int) Math.ceil(d / (1000 * 60 * 60));
            if (hur >= 24) {
                int min = hur / 24;
                int hours = hur % 24;
                // min holds the day count, capped at 99 so the day field stays at two digits.
                min = (min > 99) ? 99 : min;
                hurStr = (min < 10 ? "0" : "") + min + "天" + (hours < 10 ? 0 : "") + hours + "小时";
            } else {
                hurStr = "00天" + ((hur < 10) ? 0 : "") + hur + "小时";
            }
        }
        return hurStr;
    }

}
