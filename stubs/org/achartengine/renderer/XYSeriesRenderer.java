/*
 * Stand-in for achartengine's XYSeriesRenderer (org.achartengine, a charting library that no
 * registry here serves): how one series is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float lineWidth = 1;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Gradients are drawn by bar charts only; a line chart, the one chart this stand-in draws,
     * has no bars to shade, so this needs nothing.
     */
    public void setGradientEnabled(boolean enabled) {
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setChartValuesTextSize(float textSize) {
        chartValuesTextSize = textSize;
    }

    public int getColor() {
        return color;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }
}
