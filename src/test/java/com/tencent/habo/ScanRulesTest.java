/*
 * Checks, under Robolectric, how scan records and their statuses are read. HaboUtils.parseStatus
 * splits a service answer into a verdict or a pending state. ScanRecordStore rewrites unfinished
 * statuses when its singleton is rebuilt, and MainActivity's button and header follow the records
 * the store holds. Host.reset runs before each test and the store is cleared after it, so records
 * added in one test are gone before the next. The record and installed helpers build AppInfo rows
 * that other test classes reuse.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
	@org.junit.Before
	public void newProcess() throws Exception {
		Host.reset();
	}

	@After
	public void clearRecords() {
		ScanRecordStore.getInstance().clear();
	}

	/**
	 * Builds a bare record whose package name comes from the path, with slashes swapped for dots.
	 * For example, /data/app/a.apk gives com.example.data.app.a.apk, so distinct paths give
	 * distinct packages.
	 */
	static AppInfo record(String path, String safeType, int status) {
		AppInfo item = new AppInfo();
		item.filePath = path;
		item.packageName = "com.example" + path.replace('/', '.');
		item.safeType = safeType;
		item.status = status;
		return item;
	}

	@Test
	public void parseStatusTellsVerdictsFromScanStatuses() {
		// notofficial is a finished verdict: the name is processed and the value is the verdict.
		// processing is pending, with value unkown. ok and the empty string are neither and give
		// null.
		NameValue verdict = HaboUtils.parseStatus("notofficial");
		assertEquals("processed", verdict.name);
		assertEquals("notofficial", verdict.value);
		NameValue pending = HaboUtils.parseStatus("processing");
		assertEquals("processing", pending.name);
		assertEquals("unkown", pending.value);
		assertNull(HaboUtils.parseStatus("ok"));
		assertNull(HaboUtils.parseStatus(""));
	}

	@Test
	public void unfinishedUploadsBecomeUploadableAgainAfterARestart() throws Exception {
		ScanRecordStore.getInstance().add(record("/data/app/a.apk", "unkown", -1));
		ScanRecordStore.getInstance().add(record("/data/app/b.apk", "unkown", 101));
		// Nulling the private static singleton makes the next getInstance build a new store, as a
		// fresh process would. The expected statuses show that -1 comes back as 104 while 101 is
		// kept.
		Field instance = ScanRecordStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // the app's process starts again

		for (AppInfo item : ScanRecordStore.getInstance().getItems()) {
			assertEquals(item.filePath, item.filePath.endsWith("a.apk") ? 104 : 101, item.status);
		}
		// The store is rebuilt once more, so the counts are read after a second load of the
		// rewritten records: both are visible and none is pending.
		instance.set(null, null);
		assertEquals(2, ScanRecordStore.getInstance().countVisible());
		assertEquals(0, ScanRecordStore.getInstance().countPending());
	}

	/** A record of an installed app, as a scan makes it. */
	static AppInfo installed(String name, String safeType, int status) throws Exception {
		// Installs a real package through Host so the path points at an existing APK, then
		// replaces the path-derived package name with the installed one.
		AppInfo item = record(Host.installApp("com.example." + name, name, name, "cert").getPath(), safeType, status);
		item.packageName = "com.example." + name;
		return item;
	}

	@Test
	public void theListStateFollowsTheRecords() throws Exception {
		ScanRecordStore.getInstance().add(installed("analysing", "unkown", 101));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		try {
			// an unknown file that is being analysed can't be uploaded: the button is grey
			assertEquals("一键上传", main.functionButton.getText().toString());
			assertEquals(R.drawable.button_solid_gray,
					shadowOf(main.functionButton.getBackground()).getCreatedFromResId());

			// The store is changed directly, so refreshState is called each time for the activity
			// to read it again.
			ScanRecordStore.getInstance().clear();
			ScanRecordStore.getInstance().add(installed("safe", "white", 102));
			main.refreshState();
			assertEquals("好的", main.functionButton.getText().toString());
			assertEquals(R.drawable.bk_gradient_blue,
					shadowOf(main.topContainer.getBackground()).getCreatedFromResId());

			ScanRecordStore.getInstance().clear();
			main.refreshState();
			assertEquals("一键扫描", main.functionButton.getText().toString());
		} finally {
			// Runs in finally so the activity is torn down even when an assertion fails.
			Host.close(controller);
		}
	}
}
