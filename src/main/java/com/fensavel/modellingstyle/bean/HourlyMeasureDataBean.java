/*
 * Holds one hour of measurements: the counts and readings are ints, the two time values text.
 * After the no-argument constructor the ints are 0 and the strings null until set.
 */
package com.fensavel.modellingstyle.bean;

/**
 * One hour of band measurements, a row of HOURLY_MEASURE_DATA_BEAN. timeInMillis is the hour's
 * time in milliseconds as text, createTime the day it belongs to.
 */
public class HourlyMeasureDataBean {
    public Long id;
    public int steps;
    public int calory;
    public int heartRate;
    public int bloodOxygen;
    public int bloodPressure_high;
    public int bloodPressure_low;
    public String createTime;
    public String timeInMillis;

    public HourlyMeasureDataBean() {
    }

    /**
     * Takes all nine values by position; the two blood-pressure ints sit side by side, so swapping
     * them still compiles.
     */
    public HourlyMeasureDataBean(Long id, int steps, int calory, int heartRate, int bloodOxygen,
                                 int bloodPressure_high, int bloodPressure_low, String createTime, String timeInMillis) {
        this.id = id;
        this.steps = steps;
        this.calory = calory;
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.bloodPressure_high = bloodPressure_high;
        this.bloodPressure_low = bloodPressure_low;
        this.createTime = createTime;
        this.timeInMillis = timeInMillis;
    }

    @Override
    public String toString() {
        // Lists all nine fields in constructor order, so a record built with the no-argument
        // constructor prints zeros and two nulls.
        return "HourlyMeasureDataBean{id=" + id + ", steps=" + steps + ", calory=" + calory + ", heartRate=" + heartRate
                + ", bloodOxygen=" + bloodOxygen + ", bloodPressure_high=" + bloodPressure_high
                + ", bloodPressure_low=" + bloodPressure_low + ", createTime=" + createTime + ", timeInMillis=" + timeInMillis + "}";
    }
}
