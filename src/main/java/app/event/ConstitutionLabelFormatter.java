/*
 * Turns chart axis values into constitution labels for the professional test result chart.
 */
package app.event;

import com.fensavel.modellingstyle.activity.TestResultActivity;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * 专业测试图表体质标签格式化
 */
public class ConstitutionLabelFormatter extends ValueFormatter {

    public ConstitutionLabelFormatter(TestResultActivity activity) {
    }

    @Override
    public String getFormattedValue(float value) {
        // Value positions 0 to 8 map one-to-one to the chart's entries.
        String[] labels = new String[]{"阳虚质", "阴虚质", "气虚质", "痰湿质", "湿热质", "血瘀质", "特禀质", "气郁质", "平和质"};
        // The float is truncated, so 2.7 gives index 2, the third label. A value below 0 or at 9
        // or above throws ArrayIndexOutOfBoundsException.
        return labels[(int) value];
    }
}
