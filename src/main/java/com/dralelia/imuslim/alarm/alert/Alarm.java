/*
 * Holds one prayer alert: the bell time, a display name and the internal prayer key. Gson turns it
 * into JSON when the alarm is set and rebuilds it when the alarm fires.
 */
package com.dralelia.imuslim.alarm.alert;

import java.io.Serializable;

public class Alarm implements Serializable {

    /**
     * Wall-clock time in milliseconds, passed as-is as the RTC_WAKEUP trigger time.
     */
    private long bellTime;

    private String prayName;

    private String prayNameInt;

    /**
     * A test alarm skips the bell-time check, shows no time or title, and does not schedule the
     * following prayer.
     */
    private boolean isTest = false;

    public long getBellTime() {
        return bellTime;
    }

    public String getPrayName() {
        return prayName;
    }

    public String getPrayNameInt() {
        return prayNameInt;
    }

    public void setBellTime(long bellTime) {
        this.bellTime = bellTime;
    }

    public void setPrayName(String name) {
        this.prayName = name;
    }

    public void setPrayNameInt(String name) {
        this.prayNameInt = name;
    }

    public boolean getIsTest() {
        return isTest;
    }

    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
    }
}
