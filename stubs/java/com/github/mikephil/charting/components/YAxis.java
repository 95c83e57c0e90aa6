/*
 * Stand-in for MPAndroidChart 2.x (not served): a y axis's settings; its labels go through the
 * given ValueFormatter.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis {
    public float spaceTop = 10f;
    public boolean drawGridLines = true;
    public ValueFormatter valueFormatter;
    /** NaN: taken from the data. */
    public float axisMaxValue = Float.NaN;
    public boolean enabled = true;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
