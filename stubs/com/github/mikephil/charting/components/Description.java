// Stand-in for the chart library's description label: only its on/off flag is used; it is not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
