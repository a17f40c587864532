/*
 * Walks the app from its launcher activity through every activity it goes on to start, and saves a
 * picture of each one. start() turns the launch intent into a class and builds that activity
 * through its whole lifecycle. It then repeats three steps until next() returns null: run the
 * looper, shoot the screen, take the next started activity. Shots are numbered from 1. shoot()
 * draws the window's decor view three times, one second of looping apart, and only the last bitmap
 * is written.
 */
package com.galnorel.twisohu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (mvn -B test -Dtest=AppStart): does the host's part. With the server replacement on loopback
 * and the address setting pointed at it (AppTest), it launches the activity that the manifest's LAUNCHER
 * names, follows the activities that it starts, and writes a PNG of each screen to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(c, launch).setup().get();
		// Each pass gives background loads three seconds of real time before the shot, and the
		// loop ends once the app has started no further activity.
		for (int n = 1; screen != null; n++) {
			run(3000);
			shoot(screen, n);
			screen = next();
		}
	}

	static void shoot(Activity a, int n) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = null;
		// A view animation (a tab sliding in) runs on the frames' drawing time, which the host sets before it
		// draws a frame: draw (it starts), let it run out, draw (it ends), draw.
		for (int i = 0; i < 3; i++) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			// The max with 1 keeps createBitmap from getting a zero size when the view has not
			// been laid out.
			b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			run(1000);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// The name leads with the step number, so the second screen of an activity class X is
		// written as 2-X.png.
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + a.getClass().getSimpleName() + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
