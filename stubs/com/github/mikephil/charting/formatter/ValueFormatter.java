// Stand-in for the chart library's value formatter: turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        // Whole values lose their ".0" here, unlike the library's formatter, which returns
        // String.valueOf(value).
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
