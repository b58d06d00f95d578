// Stand-in for the chart library's component base: the on/off flag, read under both names the code writes.
package com.github.mikephil.charting.components;

public class ComponentBase {
    public boolean a_3 = true, mEnabled = true;

    public boolean isEnabled() {
        return a_3 && mEnabled;
    }
}
