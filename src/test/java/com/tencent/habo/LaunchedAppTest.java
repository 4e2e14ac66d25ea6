package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Each test starts the app anew from its launcher and ends it afterwards. */
abstract class LaunchedAppTest {
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void launchApp() throws Exception {
		Host.reset();
		controller = Host.launch();
		main = controller.get();
	}

	static String md5(File file) {
		return HaboUtils.getFileMd5(file.getPath(), "MD5").toLowerCase();
	}

	void scan() {
		main.functionButton.performClick();
		assertEquals("取消", main.functionButton.getText().toString());
		assertTrue(Host.waitFor(() -> !MainActivity.scanning, 20000));
	}

	/**
	 * Installs one app of each of the given verdicts ("black", "unkown": never seen) and scans;
	 * returns the first one's APK file.
	 */
	File scanWith(String... verdicts) throws Exception {
		File first = null;
		int n = 0;
		for (String verdict : verdicts) {
			String name = verdict + (n++);
			File apk = Host.installApp("com.example." + name, name, name + System.nanoTime(), "cert");
			first = first == null ? apk : first;
			if (!verdict.equals("unkown")) {
				Host.serviceData("verdicts.txt", md5(apk) + " " + verdict);
			}
		}
		scan();
		return first;
	}

	@After
	public void endApp() {
		Host.close(controller);
		ScanRecordStore.getInstance().clear();
	}
}
