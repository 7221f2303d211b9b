/*
 * Stand-in for achartengine's GraphicalView (org.achartengine, a charting library that no
 * registry here serves): a View that draws its dataset as a line chart with the renderer's
 * settings, using android.graphics.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws a dataset as a line chart in one pass of onDraw: it finds the value ranges over every
 * series, sizes the margins to the measured labels, then paints the background, the axes, the Y
 * and X labels and each series as a path with optional circles and value texts, all placed by the
 * same linear scales. Unlike achartengine's view, which hands drawing to a chart object and pans
 * and zooms on touch, this one draws by itself, handles no touch and draws no legend.
 */
public class GraphicalView extends View {
    /** Numeric labels along the Y axis. */
    private static final int Y_LABELS = 5;
    private static final int LABELS_COLOR = Color.LTGRAY;
    /** Gap in px between the plot and its labels, and around the chart. */
    private static final float PAD = 8;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    /**
     * This constructor is package-private and gets the dataset and renderer straight from
     * ChartFactory, whereas achartengine's public constructor takes a chart object built from
     * them.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
                  XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Value ranges over every point of every series; a flat range is widened by 1 each way.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        float valuesTextSize = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            if (seriesRenderer.isDisplayChartValues()) {
                valuesTextSize = Math.max(valuesTextSize, seriesRenderer.getChartValuesTextSize());
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        if (minX == maxX) {
            minX -= 1;
            maxX += 1;
        }
        if (minY == maxY) {
            minY -= 1;
            maxY += 1;
        }

        // Margins fit the labels: the widest Y label on the left, one line of X labels below,
        // the chart values above the highest point, half the widest X label on the right.
        paint.setTextSize(renderer.getLabelsTextSize());
        List<Double> yLabels = labelValues(minY, maxY, Y_LABELS);
        List<Double> xLabels = labelValues(minX, maxX, renderer.getXLabels());
        float labelsWidth = 0;
        for (double y : yLabels) {
            labelsWidth = Math.max(labelsWidth, paint.measureText(format(y)));
        }
        float xLabelsWidth = 0;
        for (double x : xLabels) {
            xLabelsWidth = Math.max(xLabelsWidth, paint.measureText(format(x)));
        }
        for (String text : renderer.getXTextLabels().values()) {
            xLabelsWidth = Math.max(xLabelsWidth, paint.measureText(text));
        }
        float left = labelsWidth + 2 * PAD;
        float top = valuesTextSize + 3 * PAD;
        float right = getWidth() - xLabelsWidth / 2 - 2 * PAD;
        float bottom = getHeight() - renderer.getLabelsTextSize() - 2 * PAD;
        double scaleX = (right - left) / (maxX - minX);
        double scaleY = (bottom - top) / (maxY - minY);

        if (renderer.getMarginsColor() != XYMultipleSeriesRenderer.NO_COLOR) {
            canvas.drawColor(renderer.getMarginsColor());
        }
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setStrokeWidth(1);
        paint.setColor(renderer.getXAxisColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(renderer.getYAxisColor());
        canvas.drawLine(left, top, left, bottom, paint);

        paint.setColor(LABELS_COLOR);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (double y : yLabels) {
            float py = (float) (bottom - (y - minY) * scaleY);
            canvas.drawText(format(y), left - PAD, py + renderer.getLabelsTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float labelsBaseline = bottom + PAD + renderer.getLabelsTextSize();
        for (double x : xLabels) {
            canvas.drawText(format(x), (float) (left + (x - minX) * scaleX), labelsBaseline, paint);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x >= minX && x <= maxX) {
                canvas.drawText(label.getValue(), (float) (left + (x - minX) * scaleX),
                        labelsBaseline, paint);
            }
        }

        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            float[] px = new float[series.getItemCount()];
            float[] py = new float[series.getItemCount()];
            for (int i = 0; i < series.getItemCount(); i++) {
                px[i] = (float) (left + (series.getX(i) - minX) * scaleX);
                py[i] = (float) (bottom - (series.getY(i) - minY) * scaleY);
                if (i == 0) {
                    path.moveTo(px[i], py[i]);
                } else {
                    path.lineTo(px[i], py[i]);
                }
            }
            canvas.drawPath(path, paint);

            float radius = 2 * seriesRenderer.getLineWidth();
            if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                for (int i = 0; i < px.length; i++) {
                    canvas.drawCircle(px[i], py[i], radius, paint);
                }
            }
            if (seriesRenderer.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                for (int i = 0; i < px.length; i++) {
                    canvas.drawText(format(series.getY(i)), px[i], py[i] - radius - PAD, paint);
                }
                paint.setTextSize(renderer.getLabelsTextSize());
            }
        }
    }

    /**
     * About count round values (steps of 1, 2 or 5 times a power of ten) from min to max; none
     * when count is 0.
     */
    private static List<Double> labelValues(double min, double max, int count) {
        List<Double> values = new ArrayList<>();
        if (count <= 0) {
            return values;
        }
        double rawStep = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double fraction = rawStep / magnitude;
        double step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
        for (long k = (long) Math.ceil(min / step); k * step <= max + step / 1000; k++) {
            values.add(k * step);
        }
        return values;
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value)
                : String.valueOf(Math.round(value * 100) / 100.0);
    }
}
