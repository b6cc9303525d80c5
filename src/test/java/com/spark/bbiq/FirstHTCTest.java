/*
 * Tests the FirstHTC screen: connect, readings and disconnect through Probe, connecting with the
 * adapter reported off, the target alarm, a cancelled device pick and the timer image tied to the
 * pager. A fresh screen is launched before each test and destroyed after it.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.spark.ultranatura.bbiq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstHTCTest {

	ActivityController<FirstHTC> controller;
	FirstHTC activity;

	@Before
	public void setUp() {
		controller = Probe.launch(FirstHTC.class, null);
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void connectsReadsAndDisconnects() {
		Probe probe = Probe.connectFrom(activity);
		assertEquals("Disconnect", activity.but_connect.getText().toString());
		probe.checkReadings(activity, 4012, "Lamb", "Medium", R.drawable.lamb);
		// The chart screen is expected under id 0 once readings arrive.
		assertNotNull(activity.getLocalActivityManager().getActivity("0"));

		activity.but_connect.performClick();
		idle();
		Probe.assertDisconnected(activity);
	}

	@Test
	public void bluetoothTurnedOffBeforeConnectIsEnabledAndConnects() {
		// The adapter is switched off after launch, so the screen had Bluetooth on at start and
		// meets it off only when connecting.
		shadowOf(Probe.adapter()).setEnabled(false);
		Probe.connectFrom(activity).send(72);
		assertEquals("72°C", Probe.text(activity, R.id.curTem));
	}

	@Test
	public void targetAtOrBelowTheCurrentOpensTheAlarm() {
		Probe.checkTargetAlarm(activity, TargetAlarmHTCActivity.class);
	}

	@Test
	public void cancelInTheDeviceListShowsConnectAgain() {
		activity.but_connect.performClick();
		// The button already reads Disconnect while the picker is open, before any device is
		// chosen.
		assertEquals("Disconnect", activity.but_connect.getText().toString());
		// Hands the picker's intent back with RESULT_CANCELED and no data, as when the user
		// cancels.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("Connect", activity.but_connect.getText().toString());
	}

	@Test
	public void turningThePageSwapsTheTimerImage() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		ImageView indicator = (ImageView) activity.findViewById(R.id.timer_on);
		// false skips the scroll animation, so the image must change at once.
		pager.setCurrentItem(1, false);
		assertEquals(R.drawable.timer_off, shadowOf(indicator.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(0, false);
		assertEquals(R.drawable.timer_on, shadowOf(indicator.getDrawable()).getCreatedFromResId());
	}
}
