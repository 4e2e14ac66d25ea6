package com.tencent.habo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		MainActivity main = Host.launch().get();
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
