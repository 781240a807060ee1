/*
 * Builds a month grid for the Islamic calendar, using Joda-Time's IslamicChronology for the dates
 * and java.util.Calendar for weekdays numbered Sunday 1 to Saturday 7. getMonthDays pads the front
 * with days of the previous month and the back with days of the next month, so the list always
 * covers whole weeks.
 */
package com.dralelia.imuslim.util;

import com.dralelia.imuslim.entities.DayIslamic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

/**
 * 伊斯兰教历工具类：用于处理伊斯兰教历的日期和换算
 */
public class IslamicCalendar {

    /**
     * 返回伊斯兰教历某年某月的 DayIslamic 列表，首尾按整周补齐上月和下月的日期
     *
     * @param year 伊斯兰教历年份
     * @param month 伊斯兰教的月份
     * @return List<DayIslamic> - 返回年份和月份对应的伊斯兰教日历对象封装类集合
     */
    public static List<DayIslamic> getMonthDays(int year, int month) {

        // Both ends keep the current time of day, since only year and month are replaced;
        // withMinimumValue and withMaximumValue give day 1 and the month's last day.
        DateTime first = DateTime.now(IslamicChronology.getInstance())
                .year()
                .setCopy(year)
                .monthOfYear()
                .setCopy(month)
                .dayOfMonth()
                .withMinimumValue();

        DateTime last = DateTime.now(IslamicChronology.getInstance())
                .year()
                .setCopy(year)
                .monthOfYear()
                .setCopy(month)
                .dayOfMonth()
                .withMaximumValue();


        List<DayIslamic> result = new ArrayList<>();

        Calendar firstCal = Calendar.getInstance();
        firstCal.setTime(first.toDate());
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(last.toDate());

        int firstDayOfWeek = firstCal.get(Calendar.DAY_OF_WEEK);
        int firstDayOfMonth = first.getDayOfMonth();
        int endDayOfWeek = endCal.get(Calendar.DAY_OF_WEEK);
        int lastDayOfMonth = last.getDayOfMonth();

        /* 将上个月份的日期加进来*/
        if (firstDayOfWeek > 1) {
            // Pads with firstDayOfWeek - 1 days of the previous month. A month starting on
            // Wednesday (4) gets three leading days with weekdays 1 to 3. These days are
            // consecutive, so previousDay + i stays within that month.
            DateTime before = first.minusDays(firstDayOfWeek - 1);
            int previousYear = before.getYear();
            int previousMonth = before.getMonthOfYear();
            int previousDay = before.getDayOfMonth();
            int n = firstDayOfWeek - 1;
            for (int i = 0; i < n; i++) {
                DayIslamic day = new DayIslamic(previousYear, previousMonth, previousDay + i, i + 1);
                result.add(day);
            }
        }

        /* 加入本月份的日期 */
        for (int i = firstDayOfMonth; i <= lastDayOfMonth; i++) {
            // Day 1 gets firstDayOfWeek. With a Wednesday start (4), day 4 gives 7 (Saturday) and
            // day 5 gives 8 % 7 = 1 (Sunday); a zero remainder is mapped to 7.
            int weekday = (i + firstDayOfWeek - 1) % 7;
            weekday = weekday == 0 ? 7 : weekday;
            DayIslamic day = new DayIslamic(year, month, i, weekday);
            result.add(day);
        }

        /* 将下个月份的日期加进来*/
        if (endDayOfWeek < 7) {
            // A month ending on Thursday (5) gets 7 - 5 = 2 trailing days: days 1 and 2 of the
            // next month, with weekdays 6 and 7.
            DateTime after = last.plusDays(7 - endDayOfWeek);
            int nextYear = after.getYear();
            int nextMonth = after.getMonthOfYear();
            // withMinimumValue gives 1, so the trailing padding always begins at the next month's
            // first day.
            int nextDay = after.dayOfMonth().withMinimumValue().getDayOfMonth();
            int i = 0;
            while (endDayOfWeek < 7) {
                DayIslamic day = new DayIslamic(nextYear, nextMonth, nextDay + i, endDayOfWeek + 1);
                result.add(day);
                i++;
                endDayOfWeek++;
            }
        }

        return result;
    }

}
