package app.band.core.model;

/**
 * One sleep row of a day from the backend.
 */
public class SleepRecord {
    public int status;
    public int duration;
    public String wake;
    public String totalSleep;
    public long goSleepTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWake(String wake) {
        this.wake = wake;
    }

    public void setTotalSleep(String totalSleep) {
        this.totalSleep = totalSleep;
    }

    public long getGoSleepTime() {
        return goSleepTime;
    }

    public void setGoSleepTime(long goSleepTime) {
        this.goSleepTime = goSleepTime;
    }
}
