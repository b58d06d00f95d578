/*
 * Holds one alarm as public fields, set one by one after the no-argument constructor or all at
 * once by the full one; time is the only field with a getter.
 */
package com.fensavel.modellingstyle.bean;

/**
 * One alarm, a row of ALARM_CLOCK. time is "HH:mm", week the repeat days ("每天", "周一、周三" or
 * ""), status 1 when the alarm is on and 0 when off.
 */
public class AlarmClock {
    public Long id;
    public String time;
    public String week;
    public int status;

    public AlarmClock() {
    }

    public AlarmClock(Long id, String time, String week, int status) {
        this.id = id;
        this.time = time;
        this.week = week;
        this.status = status;
    }

    public String getTime() {
        return time;
    }
}
