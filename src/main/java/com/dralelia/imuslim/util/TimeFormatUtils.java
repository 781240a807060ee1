/*
 * Formats durations given in seconds, and timestamps given in milliseconds, as text.
 */
package com.dralelia.imuslim.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimeFormatUtils {

    /**
     * 把秒转化为时间格式
     *
     * @param seconds - 秒数
     * @return String - 时间格式: 时:分:秒，如 1:05:09
     */
    public static String formatSeconds(int seconds) {
        String hour = "00";
        String minute = "00";
        String second = "00";
        // Hours are not zero-padded: 3725 seconds gives 1 hour, and the remaining 125 gives
        // minutes "02" and seconds "05", so "1:02:05". Under an hour the default "00" stays, and
        // zero or negative input returns "00:00:00".
        if (seconds >= 3600) {
            int hours = seconds / 3600;
            hour = String.valueOf(hours);
            seconds = seconds - hours * 3600;
        }
        if (seconds >= 60) {
            int minutes = seconds / 60;
            minute = String.valueOf(minutes);
            if (minutes < 10) {
                minute = "0" + minute;
            }
            seconds = seconds - minutes * 60;
        }
        if (seconds > 0) {
            second = String.valueOf(seconds);
            if (seconds < 10) {
                second = "0" + second;
            }
        }
        return hour + ":" + minute + ":" + second;
    }

    /**
     * 时间戳转化为固定格式时间
     *
     * @param timestamp - 时间戳
     * @return String - 返回时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(long timestamp) {
        return formatTimestampWithPattern(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间戳转化为自定义格式的时间
     *
     * @param timestamp - 时间戳
     * @param pattern   - 自定义时间格式
     * @return String - 返回相应自定义格式的时间
     */
    public static String formatTimestampWithPattern(long timestamp, String pattern) {
        Date date = new Date();
        // The timestamp is in milliseconds since the epoch.
        date.setTime(timestamp);
        // Creates a new formatter on each call, with Locale.US for month and day names and the
        // device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        return dateFormat.format(date);
    }

}
