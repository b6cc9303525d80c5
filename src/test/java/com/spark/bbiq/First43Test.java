/*
 * Runs the First43 screen through a connect, readings, the embedded chart and a disconnect, and
 * through its target alarm, with Probe playing the Bluetooth side. Each test starts the screen
 * from the intent the splash opens and destroys it afterward.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static com.spark.bbiq.Probe.text;
import static org.junit.Assert.assertEquals;

import com.spark.bbiq.os43.First43;
import com.spark.bbiq.os43.TargetAlarmSAMActivity;
import com.spark.ultranatura.bbiq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import org.achartengine.model.XYSeries;

@RunWith(RobolectricTestRunner.class)
public class First43Test {

	ActivityController<First43> controller;
	First43 activity;

	@Before
	public void setUp() throws InterruptedException {
		// The splash's intent is passed so the screen is built from the same intent a real start
		// hands it.
		controller = Probe.launch(First43.class, StartTest.splash());
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void connectsReadsChartsAndDisconnects() throws InterruptedException {
		Probe probe = Probe.connectFrom(activity);
		assertEquals("Disconnect", text(activity, R.id.connectBut));
		probe.checkReadings(activity, 4008, "Chicken", "Well done", R.drawable.chicken);

		// The chart samples the last reading each second.
		probe.send(2180);
		// The chart lives in the screen's local activity manager under id 0.
		FofChartViewActivity chart = (FofChartViewActivity) activity.getLocalActivityManager().getActivity("0");
		// Sleeping 1.5 s lets at least one one-second sample run after 2180 arrives; 2180 is shown
		// as 180 °F.
		Thread.sleep(1500);
		idle();
		XYSeries fahrenheit = ReflectionHelpers.getField(chart, "visitsSeriesF");
		assertEquals(180, fahrenheit.getY(fahrenheit.getItemCount() - 1), 0);

		activity.findViewById(R.id.connectBut).performClick();
		idle();
		Probe.assertDisconnected(activity);
	}

	@Test
	public void targetAtOrBelowTheCurrentOpensTheAlarm() {
		Probe.checkTargetAlarm(activity, TargetAlarmSAMActivity.class);
	}
}
