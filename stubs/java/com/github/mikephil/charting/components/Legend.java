/*
 * Stand-in for MPAndroidChart 2.x (not served): the legend settings a chart keeps.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { SQUARE }

    public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    public LegendForm form = LegendForm.SQUARE;
    public float formSize = 8f;
    public float textSize = 10f;
    public float xEntrySpace = 6f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    /**
     * Keeps the size exactly as given, whereas MPAndroidChart clamps it to 6–24 and converts it
     * from dp.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }
}
