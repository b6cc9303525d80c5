/*
 * Drives each of the six alarm screens through a rotation, its dialog and its close button,
 * checking the MediaPlayer kept in its alarmMusic field at each step. The test method registers
 * media info once, then calls check with the alarm class, the dialog text it must show and the
 * home screen it must start on close.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.spark.bbiq.os43.Alarm_OS43_Activity;
import com.spark.bbiq.os43.First43;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

	@Test
	public void eachAlarmLoopsItsSoundUntilClosedThenReturnsToItsScreen() {
		// Registers an empty media info for every data source, so the shadow player can load
		// whatever sound the alarms set.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		check(AlarmHTCActivity.class, "The timer has ended", FirstHTC.class);
		check(AlarmSAMActivity.class, "The timer has ended", FirstSAM.class);
		check(Alarm_OS43_Activity.class, "The timer has ended", First43.class);
		check(TargetAlarmHTCActivity.class, "Up to the target temperature", FirstHTC.class);
		check(TargetAlarmSAMActivity.class, "Up to the target temperature", FirstSAM.class);
		// The os43 package has its own TargetAlarmSAMActivity, hence the full name next to the one
		// in this package.
		check(com.spark.bbiq.os43.TargetAlarmSAMActivity.class, "Up to the target temperature", First43.class);
	}

	/** A rotation releases the old sound before the new one plays; closing releases it at the end. */
	void check(Class<? extends Activity> alarm, String message, Class<? extends Activity> screen) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(alarm).setup();
		// Read before recreate, so this is the first instance's player, which must be released
		// (END) once the rotation finishes.
		MediaPlayer rotated = ReflectionHelpers.getField(controller.get(), "alarmMusic");
		controller.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(rotated).getState());
		Activity activity = controller.get();
		MediaPlayer sound = ReflectionHelpers.getField(activity, "alarmMusic");
		assertTrue(sound.isLooping());
		assertTrue(sound.isPlaying());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button closes the alarm; idle runs what it posts before the player is
		// expected stopped but not yet released.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(sound).getState());
		assertTrue(activity.isFinishing());
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Release is expected only on destroy, so STOPPED before and END after tell the two steps
		// apart.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}
}
