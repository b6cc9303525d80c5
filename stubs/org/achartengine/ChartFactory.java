/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which no package registry
 * serves: a small working replacement with only the members that bbiq calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes the chart views.
 */
public class ChartFactory {

	/**
	 * A view that draws each series of the dataset as a line, with the renderer of the same index.
	 */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
