/*
 * Robolectric tests of the timer screens: they drag or set the hour and minute wheels, press start
 * and stop, and check the alarm held by the shadow AlarmManager, the remaining time shown, the
 * toasts and the alarm screen that a fired alarm starts. The drag helper sends a wheel raw touch
 * events rather than calling its setter. The timer helper runs the same sequence of steps for each
 * of three pairs of screen and alarm screen.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static com.spark.bbiq.Probe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.spark.bbiq.os43.Alarm_OS43_Activity;
import com.spark.bbiq.os43.First43;
import com.spark.ultranatura.bbiq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	/** Drags the wheel up by the given number of items. */
	static void drag(View wheel, int items) {
		// The wheel shows five items, so a fifth of its height is one item. The gesture starts 30
		// items down so that moving up by the given number of items still leaves the touch at a
		// positive coordinate.
		float step = wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, step * 30, 0));
		// The extra pixel puts the distance just past a whole number of item heights, so
		// truncating it to whole items cannot give one item fewer.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, step * (30 - items) - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	@Test
	public void wheelsSetTheTime() {
		Activity activity = Probe.launch(FirstSAM.class, null).get();
		WheelView hours = (WheelView) activity.findViewById(R.id.hour);
		drag(hours, 2);
		drag(activity.findViewById(R.id.mins), 15);
		assertEquals(2, hours.getCurrentItem());
		long now = System.currentTimeMillis();
		activity.findViewById(R.id.but_start).performClick();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// 2 hours and 15 minutes are 7200 + 900 = 8100 seconds. The 1000 ms tolerance covers the
		// time between reading now and the click.
		assertEquals(now + 8100 * 1000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
	}

	@Test
	public void timerOnEachScreen() throws InterruptedException {
		timer(FirstHTC.class, AlarmHTCActivity.class);
		timer(FirstSAM.class, AlarmSAMActivity.class);
		timer(First43.class, Alarm_OS43_Activity.class);
	}

	void timer(Class<? extends Activity> screen, Class<? extends Activity> alarmScreen) throws InterruptedException {
		ActivityController<? extends Activity> controller = Probe.launch(screen, null);
		Activity activity = controller.get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		View start = activity.findViewById(R.id.but_start);
		start.performClick();
		assertEquals("Please select the time", ShadowToast.getTextOfLatestToast());
		// With no time chosen, start only shows the toast and schedules nothing.
		assertNull(alarms.peekNextScheduledAlarm());

		((WheelView) activity.findViewById(R.id.mins)).setCurrentItem(1);
		long now = System.currentTimeMillis();
		start.performClick();
		idle();
		assertEquals(now + 60 * 1000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		assertEquals("0:01:00", text(activity, R.id.remainTime1));
		// The one-second sleep moves the wall clock on, and idleFor moves the main looper on by
		// the same second so its pending updates run. The shown time then drops from 0:01:00 to
		// 0:00:59.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0:00:59", text(activity, R.id.remainTime1));

		activity.findViewById(R.id.but_stop).performClick();
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(View.VISIBLE, start.getVisibility());

		start.performClick();
		// Firing the rescheduled alarm must start the alarm activity that matches this screen,
		// checked by class name.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		assertEquals(alarmScreen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		CustomDigitalClock clock = (CustomDigitalClock) activity.findViewById(R.id.remainTime1);
		// An end time of now makes the next tick, run by the one-second idle below, end the timer.
		clock.setEndTime(System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("The timer has ended", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertFalse(activity.findViewById(R.id.linClock).isShown());
		// Destroying the controller ends this screen before timer runs again for the next screen
		// class.
		controller.destroy();
	}
}
