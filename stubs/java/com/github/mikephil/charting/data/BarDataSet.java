/*
 * Stand-in for MPAndroidChart 2.x (not served): a labelled series of bars in one colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public float barSpacePercent = 15f;
    public int color = Color.GRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
