/*
 * Holds one sleep record as public fields, set by the full constructor or field by field; sleepId
 * and sleepTime stay 0 and the text fields null until set.
 */
package com.fensavel.modellingstyle.bean;

/**
 * One sleep record from the band, a row of SLEEP_DATA. sleepId is the record type (1 or 2),
 * sleepTime its length in minutes, timeInMillis its start in milliseconds as text and createTime
 * the day it belongs to.
 */
public class SleepData {
    public Long id;
    public int sleepId;
    public int sleepTime;
    public String createTime;
    public String timeInMillis;

    public SleepData() {
    }

    public SleepData(Long id, int sleepId, int sleepTime, String createTime, String timeInMillis) {
        this.id = id;
        this.sleepId = sleepId;
        this.sleepTime = sleepTime;
        this.createTime = createTime;
        this.timeInMillis = timeInMillis;
    }
}
