package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static com.spark.bbiq.Probe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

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
		probe.send(72);
		assertEquals("72°C", text(activity, R.id.curTem));
		probe.send(1085);
		assertEquals("85°C", text(activity, R.id.tarTem));
		probe.send(2180);
		assertEquals("180°F", text(activity, R.id.curTem));
		assertEquals("°F", text(activity, R.id.temC));

		FofChartViewActivity chart = (FofChartViewActivity) activity.getLocalActivityManager().getActivity("0");
		Thread.sleep(1500);
		idle();
		XYSeries fahrenheit = ReflectionHelpers.getField(chart, "visitsSeriesF");
		assertEquals(180, fahrenheit.getY(fahrenheit.getItemCount() - 1), 0);
		probe.send(4008);
		assertEquals("Chicken", text(activity, R.id.textfood));
		assertEquals("Well done", text(activity, R.id.dur_cooking));
		ImageView food = (ImageView) activity.findViewById(R.id.imgfood);
		assertEquals(R.drawable.chicken, shadowOf(food.getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.connectBut).performClick();
		idle();
		assertEquals("Connect", text(activity, R.id.connectBut));
		assertEquals("", text(activity, R.id.curTem));
		assertNull(activity.getLocalActivityManager().getActivity("0"));
	}

	@Test
	public void targetAtOrBelowTheCurrentOpensTheAlarm() {
		Probe probe = Probe.connectFrom(activity);
		probe.send(72);
		probe.send(1060);
		assertEquals(TargetAlarmSAMActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
