/*
 * Checks the chart screen by broadcasting readings to it and reading its series and renderers
 * through reflection. plot sends one reading and polls until the Celsius series grows, so each
 * check sees the point made from that reading.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.spark.ultranatura.bbiq.R;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	FofChartViewActivity chart;

	<T> T field(String name) {
		return ReflectionHelpers.getField(chart, name);
	}

	/** Sends a reading to the chart's receiver and waits for the chart's next point. */
	XYSeries plot(String action, int reading) throws InterruptedException {
		chart.sendBroadcast(new Intent(action).putExtra("com.example.bluetooth.le.EXTRA_DATA", reading));
		idle();
		XYSeries celsius = field("visitsSeries");
		int points = celsius.getItemCount();
		// Polls up to 40 times with 100 ms sleeps, about four seconds, stopping once the series
		// has a new point; if none comes, the series is returned unchanged.
		for (int wait = 0; wait < 40 && celsius.getItemCount() == points; wait++) {
			Thread.sleep(100);
			idle();
		}
		return celsius;
	}

	@Test
	public void plotsReadingsInTheLastUnitMarksTheTargetAndWidens() throws InterruptedException {
		ActivityController<FofChartViewActivity> controller = Robolectric.buildActivity(FofChartViewActivity.class).setup();
		chart = controller.get();
		XYSeries celsius = plot("org.tian", 72);
		XYSeries fahrenheit = field("visitsSeriesF");
		assertEquals(72, celsius.getY(celsius.getItemCount() - 1), 0);
		// 72 °C is 161.6 °F; the Fahrenheit series holds 161.
		assertEquals(161, fahrenheit.getY(fahrenheit.getItemCount() - 1), 0);
		assertEquals(View.VISIBLE, chart.findViewById(R.id.chart_container).getVisibility());
		assertEquals(View.GONE, chart.findViewById(R.id.chart_containerF).getVisibility());

		// Moves the chart's static x position far ahead, so both renderers' x axes must widen to
		// include it.
		FofChartViewActivity.i = 3700;
		// 1180 is a target reading: 180 becomes the series' one annotation, and the y axis is
		// expected to top out at 205.
		plot("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", 1180);
		XYMultipleSeriesRenderer renderer = field("multiRenderer");
		assertEquals(205, renderer.getYAxisMax(), 0);
		assertEquals(1, celsius.getAnnotationCount());
		assertEquals(180, celsius.getAnnotationY(0), 0);
		assertTrue(renderer.getXAxisMax() >= 3700);
		assertTrue(((XYMultipleSeriesRenderer) field("multiRendererF")).getXAxisMax() >= 3700);

		plot("org.tian", 2212);
		assertEquals(212, fahrenheit.getY(fahrenheit.getItemCount() - 1), 0);
		// 212 °F comes back as 100 °C, and this Fahrenheit reading brings the Fahrenheit chart
		// into view.
		assertEquals(100, celsius.getY(celsius.getItemCount() - 1), 0);
		assertEquals(View.VISIBLE, chart.findViewById(R.id.chart_containerF).getVisibility());
		controller.destroy();
	}
}
