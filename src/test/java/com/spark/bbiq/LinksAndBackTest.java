/*
 * Checks, on the FirstSAM, FirstHTC and First43 screens, that the three link icons open the
 * browser and that back asks before closing. open clicks an icon and returns the address of the
 * browsable view intent it started; each screen is launched and destroyed within the loop.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.spark.bbiq.os43.First43;
import com.spark.ultranatura.bbiq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LinksAndBackTest {

	static String open(Activity screen, int icon) {
		screen.findViewById(icon).performClick();
		Intent browse = shadowOf(screen).getNextStartedActivity();
		// The icon must start a view intent in the browsable category, as a browser link does.
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE));
		return browse.getDataString();
	}

	@Test
	public void linkIconsOpenTheBrowser() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(FirstSAM.class, FirstHTC.class, First43.class)) {
			ActivityController<? extends Activity> controller = Probe.launch(screen, null);
			Activity activity = controller.get();
			assertEquals("http://www.facebook.com", open(activity, R.id.f));
			assertEquals("http://twitter.com", open(activity, R.id.ftwisterg));
			// The third icon's address on FirstHTC differs from the one FirstSAM and First43 open.
			assertEquals(screen == FirstHTC.class ? "http://vendor.example" : "http://www.maker.example",
					open(activity, R.id.gplus));
			controller.destroy();
		}
	}

	@Test
	public void backAsksAndYesCloses() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(FirstSAM.class, FirstHTC.class, First43.class)) {
			ActivityController<? extends Activity> controller = Probe.launch(screen, null);
			Activity activity = controller.get();
			activity.onBackPressed();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// The negative answer must leave the screen open.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(activity.isFinishing());
			// Back again shows a new dialog; its positive answer finishes the screen.
			activity.onBackPressed();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(activity.isFinishing());
			controller.destroy();
		}
	}
}
