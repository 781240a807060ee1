/*
 * Lists seven fixed Islamic holidays for a given Islamic year and tests whether a day falls on one
 * of them. Each holiday is a {month, day} pair. getHolidays turns each pair into a Joda-Time
 * IslamicChronology date in the requested year and converts it into a DayIslamic. isHoliday
 * compares only month and day against the same pairs, so the year of the day being tested plays no
 * part.
 */
package com.dralelia.imuslim.util;

import com.dralelia.imuslim.entities.DayIslamic;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

/**
 * 伊斯兰教节日工具类
 */
public class IslamicHolidays {

    /**
     * Index 0 is the Islamic month and index 1 the day; both getHolidays and isHoliday read this
     * layout, so these pairs drive both methods.
     */
    private static int[] newYearDate = new int[]{1, 1};

    private static int[] ashuraDate = new int[]{1, 10};

    private static int[] mawlidDate = new int[]{3, 12};

    private static int[] ramadanStartDate = new int[]{9, 1};

    /**
     * Day 30 must exist in month 9 for getHolidays not to throw.
     */
    private static int[] ramadanEndDate = new int[]{9, 30};

    private static int[] arafahDate = new int[]{12, 9};

    private static int[] eidAdhaDate = new int[]{12, 10};


    private static DayIslamic toDayIslamic(DateTime date) {
        // Joda-Time numbers Monday as 1 through Sunday as 7; Calendar's numbering has Sunday as 1
        // and Monday as 2 through Saturday as 7.
        return new DayIslamic(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), date.getDayOfWeek() % 7 + 1);
    }

    /**
     * 获取伊斯兰教节假日列表
     *
     * @param year 年份
     */
    public static List<DayIslamic> getHolidays(int year) {
        // The order is fixed: new year, Ashura, Mawlid, start and end of Ramadan, Arafah and Eid
        // al-Adha, as the fields are declared.
        List<DayIslamic> holidays = new ArrayList<>();

        // Each date is in the Islamic calendar and keeps the current time of day; only year, month
        // and day are replaced. setCopy throws when the day does not exist in that month.
        DateTime newYear = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(newYearDate[0])
                .dayOfMonth().setCopy(newYearDate[1]);

        DateTime ashura = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(ashuraDate[0])
                .dayOfMonth().setCopy(ashuraDate[1]);

        DateTime mawlid = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(mawlidDate[0])
                .dayOfMonth().setCopy(mawlidDate[1]);

        DateTime ramadanStart = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(ramadanStartDate[0])
                .dayOfMonth().setCopy(ramadanStartDate[1]);

        DateTime ramadanEnd = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(ramadanEndDate[0])
                .dayOfMonth().setCopy(ramadanEndDate[1]);

        DateTime arafah = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(arafahDate[0])
                .dayOfMonth().setCopy(arafahDate[1]);

        DateTime eidAdha = DateTime.now(IslamicChronology.getInstance())
                .year().setCopy(year)
                .monthOfYear().setCopy(eidAdhaDate[0])
                .dayOfMonth().setCopy(eidAdhaDate[1]);

        // toDayIslamic also supplies the weekday in Calendar numbering; for example, a Joda Friday
        // (5) becomes 5 % 7 + 1 = 6.
        holidays.add(toDayIslamic(newYear));
        holidays.add(toDayIslamic(ashura));
        holidays.add(toDayIslamic(mawlid));
        holidays.add(toDayIslamic(ramadanStart));
        holidays.add(toDayIslamic(ramadanEnd));
        holidays.add(toDayIslamic(arafah));
        holidays.add(toDayIslamic(eidAdha));

        return holidays;
    }

    /**
     * 判断伊斯兰教某天是否是节日
     *
     * @param islamic 伊斯兰教某天
     */
    public static boolean isHoliday(DayIslamic islamic) {

        // Checks the pairs in the same order as getHolidays and stops at the first match; a
        // DayIslamic of month 1, day 10 matches ashuraDate whatever its year.
        if (matchesDate(islamic, newYearDate)) {
            return true;
        } else if (matchesDate(islamic, ashuraDate)) {
            return true;
        } else if (matchesDate(islamic, mawlidDate)) {
            return true;
        } else if (matchesDate(islamic, ramadanStartDate)) {
            return true;
        } else if (matchesDate(islamic, ramadanEndDate)) {
            return true;
        } else if (matchesDate(islamic, arafahDate)) {
            return true;
        } else if (matchesDate(islamic, eidAdhaDate)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean matchesDate(DayIslamic islamic, int[] date) {
        // Reads only the month and day getters; a null islamic throws NullPointerException here.
        return islamic.getIslamicMonth() == date[0] && islamic.getIslamicDay() == date[1];
    }
}
