/*
 * Checks that the splash opens the screen matching the device's brand and Android release, and
 * provides splash so other tests can get the intent it starts.
 */
package com.spark.bbiq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.spark.bbiq.os43.First43;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Waits out the splash's one-second timer and returns the screen it opened. */
	static Intent splash() throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Polls up to 50 times, 100 ms apart, about five seconds, for the intent the splash's
		// timer starts.
		for (int i = 0; i < 50; i++) {
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the splash opened nothing");
	}

	@Test
	public void splashOpensTheScreenOfTheBrandAndRelease() throws InterruptedException {
		ShadowBuild.setBrand("htc");
		ShadowBuild.setVersionRelease("4.2.2");
		// Each splash call builds a new MainActivity, so it reads the brand and release set just
		// before.
		assertEquals(FirstHTC.class.getName(), splash().getComponent().getClassName());
		ShadowBuild.setBrand("samsung");
		assertEquals(FirstSAM.class.getName(), splash().getComponent().getClassName());
		ShadowBuild.setVersionRelease("4.3");
		assertEquals(First43.class.getName(), splash().getComponent().getClassName());
		ShadowBuild.setBrand("htc");
		// With release 4.3, First43 is chosen for htc as well as samsung, so the release outranks
		// the brand.
		assertEquals(First43.class.getName(), splash().getComponent().getClassName());
	}
}
