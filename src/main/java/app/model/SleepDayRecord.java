package app.model;

/**
 * One sleep row of a week or month from the backend.
 */
public class SleepDayRecord {
    public String date;
    public String wake;
    public String avgGoSleep;
    public String avgTime2;
    public String avgTime3;
    public String totalSleep;
    public int status;
}
