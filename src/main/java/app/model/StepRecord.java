package app.model;

/**
 * One step-statistics row from the backend.
 */
public class StepRecord {
    public int currentStep;
    public int todayStep;
    public double todayTotalStep;
    public double calories;
    public double totalKm;
    public String createTime;
}
