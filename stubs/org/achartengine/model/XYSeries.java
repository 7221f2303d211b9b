/*
 * Stand-in for achartengine's XYSeries (org.achartengine, a charting library that no registry
 * here serves): the points of one line, in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final List<double[]> points = new ArrayList<>();

    /**
     * The title names the series in a legend; this stand-in draws no legend, so it is not kept.
     */
    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
