/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer (org.achartengine, a charting library that
 * no registry here serves): the settings of a whole chart and the renderer of each series, in
 * series order.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    /**
     * The margins colour until one is set: no colour, so the margins show the background.
     */
    public static final int NO_COLOR = 0;

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new LinkedHashMap<>();
    private int xLabels = 5;
    private float labelsTextSize = 10;
    private int xAxisColor = Color.LTGRAY;
    private int yAxisColor = Color.LTGRAY;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = NO_COLOR;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /**
     * How many numeric labels to put along the X axis; 0 leaves only the text labels.
     */
    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    /**
     * This chart has no zoom buttons, so there is nothing to show or hide.
     */
    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setXAxisColor(int color) {
        xAxisColor = color;
    }

    public void setYAxisColor(int color) {
        yAxisColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getXLabels() {
        return xLabels;
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public int getXAxisColor() {
        return xAxisColor;
    }

    public int getYAxisColor() {
        return yAxisColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }
}
