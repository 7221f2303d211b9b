/*
 * Stand-in for achartengine's PointStyle (org.achartengine, a charting library that no registry
 * here serves). Only the marker shape the app uses is provided.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
