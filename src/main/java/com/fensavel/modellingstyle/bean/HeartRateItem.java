/*
 * Holds one heart-rate reading with every value as text, either filled all at once by the full
 * constructor or left null after the no-argument one.
 */
package com.fensavel.modellingstyle.bean;

/**
 * One heart-rate reading, a row of HEART_RATE_ITEM. heartResult is the rate and bloodOxygen the
 * oxygen value as text; createTime holds the reading's time in milliseconds as text.
 */
public class HeartRateItem {
    public Long id;
    public String heartDate;
    public String heartTime;
    public String heartResult;
    public String bloodOxygen;
    public String createTime;

    public HeartRateItem() {
    }

    public HeartRateItem(Long id, String heartDate, String heartTime, String heartResult, String bloodOxygen, String createTime) {
        this.id = id;
        this.heartDate = heartDate;
        this.heartTime = heartTime;
        this.heartResult = heartResult;
        this.bloodOxygen = bloodOxygen;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Joins all six fields into one line for logs; a null field prints as the word null, as
        // string concatenation does.
        return "HeartRateItem{id=" + id + ", heartDate=" + heartDate + ", heartTime=" + heartTime
                + ", heartResult=" + heartResult + ", bloodOxygen=" + bloodOxygen + ", createTime=" + createTime + "}";
    }
}
