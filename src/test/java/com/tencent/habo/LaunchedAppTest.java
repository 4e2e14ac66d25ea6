package com.tencent.habo;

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

	@After
	public void endApp() {
		Host.close(controller);
		ScanRecordStore.getInstance().clear();
	}
}
