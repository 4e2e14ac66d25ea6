package com.tencent.habo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as a phone would, from its launcher activity, and
 * shows the main screen: its texts on standard output and a picture in target/main-screen.png.
 * Only the host's part is done here: binding HaboService and letting the clock run past the
 * splash. Not one of the tests: the build runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.bindService();
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		Host.idle(2000);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Host.idle(1000);

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		System.out.print(Host.screenText(screen));
		System.out.println("== picture: " + png.getAbsolutePath() + " ==");
		main.finish();
	}
}
