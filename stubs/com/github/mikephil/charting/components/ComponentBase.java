// Stand-in for the chart library's component base: the on/off flag, which a screen also writes as the field.
package com.github.mikephil.charting.components;

public class ComponentBase {
    public boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
