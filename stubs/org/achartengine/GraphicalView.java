/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which no package registry
 * serves: a small working replacement with only the members that bbiq calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * A line chart: the margins in the margins colour, the axes with their labels, each
 * series as a line in its renderer's colour and width, and each annotation's text at its point.
 */
public class GraphicalView extends android.view.View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;

	/**
	 * This stub takes the dataset and renderer directly, whereas the library's GraphicalView is
	 * built from a chart object that ChartFactory creates.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Redraws the chart from its dataset; any thread may call it. */
	public void repaint() {
		postInvalidate();
	}

	private float toX(double x) {
		return (float) (left + (x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin()) * (right - left));
	}

	private float toY(double y) {
		return (float) (bottom - (y - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin()) * (bottom - top));
	}

	/** About count round values (steps of 1, 2 or 5 times a power of ten) from min to max. */
	static double labelStep(double min, double max, int count) {
		double raw = (max - min) / Math.max(1, count);
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		for (double factor : new double[] { 1, 2, 5 }) {
			if (factor * power >= raw) {
				return factor * power;
			}
		}
		return 10 * power;
	}

	private static String format(double value) {
		return value == Math.rint(value) ? Long.toString(Math.round(value)) : Double.toString(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = renderer.getLabelsTextSize();
		paint.setTextSize(textSize);
		left = paint.measureText(format(renderer.getYAxisMax())) + renderer.getYLabelsPadding() + textSize / 2;
		top = textSize;
		right = getWidth() - textSize;
		bottom = getHeight() - textSize * 1.5f;

		canvas.drawColor(renderer.getMarginsColor());
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
		if (renderer.getYLabels() > 0 && yMax > yMin) {
			double step = labelStep(yMin, yMax, renderer.getYLabels());
			for (double y = Math.ceil(yMin / step) * step; y <= yMax; y += step) {
				canvas.drawText(format(y), left - renderer.getYLabelsPadding(), toY(y) + textSize / 3, paint);
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			if (label.getKey() >= xMin && label.getKey() <= xMax) {
				canvas.drawText(label.getValue(), toX(label.getKey()), bottom + textSize * 1.2f, paint);
			}
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRenderers().size(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRenderers().get(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = toX(series.getX(i)), y = toY(series.getY(i));
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
				if (seriesRenderer.getPointStyle() == PointStyle.POINT && seriesRenderer.isFillPoints()) {
					canvas.drawPoint(x, y, paint);
				}
			}
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < series.getAnnotationCount(); i++) {
				canvas.drawText(series.getAnnotationAt(i), toX(series.getAnnotationX(i)), toY(series.getAnnotationY(i)), paint);
			}
		}
		canvas.restore();
	}
}
