package com.spark.bbiq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would: MainActivity, then, after its splash, the screen it chose,
 * whose name it prints and whose screenshot it writes to target/screenshot.png. README's start
 * command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent chosen = StartTest.splash();
		Activity screen = Probe.launch(Class.forName(chosen.getComponent().getClassName()).asSubclass(Activity.class),
				chosen).get();
		System.out.println("Started: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
