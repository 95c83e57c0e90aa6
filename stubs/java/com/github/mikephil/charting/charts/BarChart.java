/*
 * Stand-in for MPAndroidChart 2.x's BarChart (not served; a chart renderer is not rebuilt): a plain
 * View that keeps the data, axes and legend it is given, draws plain grouped bars with their value
 * labels (through the data's ValueFormatter) and the left axis's labels (through the axis's
 * formatter), and reports a tapped bar to its OnChartValueSelectedListener. No zoom, drag or
 * animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartValueSelectedListener listener;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private String description = "";
    private String noDataText = "";
    private String noDataTextDescription = "";
    private boolean doubleTapToZoom = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /**
     * These four gesture setters only store flags that nothing in this stub reads, and the stub's
     * touch handling never zooms or drags. MPAndroidChart does apply them to the chart's touch
     * gestures.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is kept but never drawn in this stub, unlike MPAndroidChart, which draws it
     * unless it is disabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Draws at once: no animation here. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    private float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private boolean hasData() {
        return data != null && data.xVals != null && !data.xVals.isEmpty() && !data.dataSets.isEmpty();
    }

    /** The bottom of the bars: room below for the x labels and the legend. */
    private float plotBottom() {
        return getHeight() - px(legend.textSize + 8) - (xAxis.position == XAxis.XAxisPosition.BOTTOM ? px(14) : 0);
    }

    /** Left and right edge of bar j at x index i: the groups share the width, bars split a group. */
    private float[] barEdges(int i, int j) {
        float group = (float) getWidth() / data.xVals.size();
        float space = group * data.dataSets.get(0).barSpacePercent / 100f;
        float bar = (group - space) / data.dataSets.size();
        float left = i * group + space / 2 + j * bar;
        return new float[]{left, left + bar};
    }

    private float axisMax() {
        if (!Float.isNaN(axisLeft.axisMaxValue)) return axisLeft.axisMaxValue;
        float max = 0;
        for (BarDataSet set : data.dataSets) {
            for (BarEntry e : set.entries) max = Math.max(max, e.getVal());
        }
        return max <= 0 ? 1 : max * (1 + axisLeft.spaceTop / 100f);
    }

    private static String format(ValueFormatter formatter, float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(px(12));
        if (!hasData()) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + px(16), paint);
            return;
        }
        float top = px(data.valueTextSize + 4);
        float bottom = plotBottom();
        float max = axisMax();
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(0, top, getWidth(), bottom, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        paint.setTextSize(px(data.valueTextSize));
        for (int i = 0; i < data.xVals.size(); i++) {
            for (int j = 0; j < data.dataSets.size(); j++) {
                BarDataSet set = data.dataSets.get(j);
                float[] edge = barEdges(i, j);
                if (drawBarShadow) {
                    paint.setColor(0xFFDDDDDD);
                    canvas.drawRect(edge[0], top, edge[1], bottom, paint);
                }
                for (BarEntry e : set.entries) {
                    if (e.getXIndex() != i) continue;
                    float y = bottom - Math.min(1f, Math.max(0f, e.getVal() / max)) * (bottom - top);
                    paint.setColor(set.color);
                    canvas.drawRect(edge[0], y, edge[1], bottom, paint);
                    paint.setColor(Color.DKGRAY);
                    float labelY = drawValueAboveBar ? y - px(2) : y + px(data.valueTextSize + 2);
                    canvas.drawText(format(data.valueFormatter, e.getVal()), (edge[0] + edge[1]) / 2, labelY, paint);
                }
            }
            float labelY = xAxis.position == XAxis.XAxisPosition.BOTTOM ? bottom + px(12) : px(10);
            canvas.drawText(data.xVals.get(i), (i + 0.5f) * getWidth() / data.xVals.size(), labelY, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (axisLeft.enabled) {
            canvas.drawText(format(axisLeft.valueFormatter, max), px(2), top + px(data.valueTextSize), paint);
            canvas.drawText(format(axisLeft.valueFormatter, 0), px(2), bottom - px(2), paint);
        }
        // Legend below the chart on the left: a square in the set's colour, then its label.
        paint.setTextSize(px(legend.textSize));
        float x = px(4);
        float y = getHeight() - px(4);
        for (BarDataSet set : data.dataSets) {
            paint.setColor(set.color);
            canvas.drawRect(x, y - px(legend.formSize), x + px(legend.formSize), y, paint);
            x += px(legend.formSize + 3);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.label, x, y, paint);
            x += paint.measureText(set.label) + px(legend.xEntrySpace + 8);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - px(4), y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            select(event.getX(), event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** A tap within a bar's column (above the x labels) selects that bar's entry. */
    private void select(float x, float y) {
        if (listener == null) return;
        if (hasData() && y <= plotBottom()) {
            for (int i = 0; i < data.xVals.size(); i++) {
                for (int j = 0; j < data.dataSets.size(); j++) {
                    float[] edge = barEdges(i, j);
                    if (x < edge[0] || x >= edge[1]) continue;
                    for (BarEntry e : data.dataSets.get(j).entries) {
                        if (e.getXIndex() == i) {
                            // The Highlight passed here holds nothing about the tapped bar, unlike
                            // MPAndroidChart, which fills it with the bar's x index and data-set
                            // index.
                            listener.onValueSelected(e, j, new Highlight());
                            return;
                        }
                    }
                }
            }
        }
        listener.onNothingSelected();
    }
}
