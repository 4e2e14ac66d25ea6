/*
 * Drives the main screen's one-key scan against installed apps whose verdicts are seeded in the
 * analysis service's data files. verdicts.txt maps an APK's MD5 to a verdict, and official.txt
 * maps a package name to a certificate MD5. The tests check the counts, button texts and
 * background colours that follow a result. They also cover the no-network dialog and banner,
 * cancelling, going back, and uninstalling from rows. Building a new list must cancel the previous
 * list's refresh timer, which the cancelled() probe checks.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainScanTest extends LaunchedAppTest {
	@Test
	public void oneKeyScanListsDangerousAndUnknownAppsThenUninstallsTheDangerousOnes() throws Exception {
		// Bad's APK bytes contain the EICAR test string.
		Host.installApp("com.example.bad", "Bad", "payload " + AnalysisData.EICAR, "cert-bad");
		Host.installApp("com.example.fake", "Fake", "fake", "cert-other");
		// Fake is installed with cert-other, while official.txt lists the MD5 of cert-real for its
		// package.
		Host.serviceData("official.txt", "com.example.fake " + HaboUtils.getByteMd5("cert-real".getBytes()));
		Host.installApp("com.example.new", "New", "never seen " + System.nanoTime(), "cert-new");
		// New's content includes the current nanotime, so its MD5 has no entry in verdicts.txt.
		File good = Host.installApp("com.example.good", "Good", "good", "cert-good");
		Host.serviceData("verdicts.txt", md5(good) + " white");
		// the EICAR file is known to the service as black from an earlier upload
		Host.serviceData("verdicts.txt", md5(new File(Host.APP_DIR, "com.example.bad/base.apk")) + " black");

		scan();

		assertEquals(MainActivity.STATE_LIST, main.currentState);
		assertEquals("一键卸载", main.functionButton.getText().toString());
		// Bad and the mis-signed Fake count as dangerous, New as unknown; Good is white.
		assertEquals("2", main.dangerousCount.getText().toString());
		assertEquals("1", main.unknownCount.getText().toString());
		ListView list = main.reportList.listView;
		assertEquals(5, list.getAdapter().getCount()); // two headers, three apps; white apps are not kept
		// A dangerous result turns the top container red.
		assertEquals(R.drawable.bk_gradient_red,
				shadowOf(main.topContainer.getBackground()).getCreatedFromResId());

		// One-key uninstall starts one DELETE at a time. The second starts only after the first
		// returns a result, and it targets a different package.
		main.functionButton.performClick();
		Intent first = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DELETE, first.getAction());
		shadowOf(main).receiveResult(first, android.app.Activity.RESULT_OK, null);
		Intent second = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DELETE, second.getAction());
		assertTrue(!first.getData().equals(second.getData()));
	}

	void setNetwork(boolean connected) {
		// Unlike Host.setWifi, only the active network is set here, and null means no network at
		// all.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void onlySafeAppsShowTheSafeState() throws Exception {
		scanWith("white");
		assertEquals("太棒了，你的应用都很安全", main.scanProgressText.getText().toString());
		assertEquals("好的", main.functionButton.getText().toString());
		assertEquals(View.VISIBLE, main.shareButton.getVisibility());
		main.functionButton.performClick();
		assertEquals("一键扫描", main.functionButton.getText().toString());
	}

	@Test
	public void withoutNetworkTheScanAsksForOne() {
		setNetwork(false);
		main.functionButton.performClick();
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("当前操作需要联网", message.getText().toString());
		// Without a network, the scan never starts and the button keeps its home text.
		assertEquals("一键扫描", main.functionButton.getText().toString());
	}

	@Test
	public void cancelStopsTheScanAndClearsTheRecords() throws Exception {
		Host.installApp("com.example.unknown", "Unknown", "u" + System.nanoTime(), "cert");
		main.functionButton.performClick();
		main.functionButton.performClick(); // 取消
		// The wait lets the cancelled task end, and the idle lets the work it posted to the main
		// looper run.
		Host.waitFor(() -> main.scanTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 20000);
		Host.idle(1000);
		assertEquals("一键扫描", main.functionButton.getText().toString());
		assertEquals(0, main.currentState); // home
		// Cancelling also clears the scan records, leaving none visible.
		assertEquals(0, ScanRecordStore.getInstance().countVisible());
	}

	@Test
	public void theListShowsTheNetworkBannerScrollsToUnknownAndGoesBack() throws Exception {
		scanWith("black", "unkown");
		setNetwork(false);
		// While offline, a banner text takes the list's place as listContainer's first child, and
		// the list returns once the network is back.
		Host.waitFor(() -> main.listContainer.getChildAt(0) instanceof TextView, 3000);
		assertEquals("网络异常，请检查网络", ((TextView) main.listContainer.getChildAt(0)).getText().toString());
		setNetwork(true);
		Host.waitFor(() -> main.listContainer.getChildAt(0) instanceof ReportListView, 3000);
		assertTrue(main.listContainer.getChildAt(0) instanceof ReportListView);

		ListView list = main.reportList.listView;
		// The rows are the dangerous header, black0, the unknown header and unkown1, four in all.
		// Scrolling so that position 3 is first shows the unknown section, which switches the
		// button to one-key upload and the background to orange.
		main.reportList.scrollListener.onScroll(list, 3, 1, 4);
		assertTrue(main.functionButton.getText().toString().startsWith("一键上传("));
		assertEquals(R.drawable.bk_gradient_orange,
				shadowOf(main.topContainer.getBackground()).getCreatedFromResId());

		// Back from the list returns home and clears the visible records.
		main.onBackPressed();
		assertEquals(0, main.currentState); // home
		assertEquals("一键扫描", main.functionButton.getText().toString());
		assertEquals(0, ScanRecordStore.getInstance().countVisible());

		// a new scan builds a new list: the old one's refresh timer stops
		ReportListView first = main.reportList;
		scan();
		assertTrue(main.reportList != first);
		assertTrue(cancelled(first.refreshTimer));
		assertFalse(cancelled(main.reportList.refreshTimer));
	}

	/** A cancelled timer refuses new tasks. */
	static boolean cancelled(Timer timer) {
		// Timer.schedule throws IllegalStateException once the timer is cancelled. On a live timer
		// the probe only queues an empty task.
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void aRowUninstallsItsAppWhichLeavesTheListAndComesBackWhenReinstalled() throws Exception {
		// The "notofficial" verdict is seeded in verdicts.txt like any other, and both apps count
		// as dangerous. Row 1 is the first app under its header.
		scanWith("black", "notofficial");
		ListView list = main.reportList.listView;
		UninstallItemView row = (UninstallItemView) list.getAdapter().getView(1, null, list);
		String pkg = row.item.packageName;
		assertEquals("卸载", row.actionButton.getText().toString());
		row.actionButton.performClick();
		Intent delete = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + pkg, delete.getDataString());

		// Removing the package through the shadow package manager plays the confirmed uninstall.
		// The screen then drops that row, leaving the count at 1 and two list entries.
		shadowOf(main.getPackageManager()).deletePackage(pkg); // the user confirms
		Host.waitFor(() -> main.dangerousCount.getText().toString().equals("1"), 3000);
		assertEquals("1", main.dangerousCount.getText().toString());
		assertEquals(2, list.getAdapter().getCount()); // the header and the other app

		// Reinstalling the same package brings the count back to 2 without a new scan.
		Host.installApp(pkg, "again", "again", "cert");
		Host.waitFor(() -> main.dangerousCount.getText().toString().equals("2"), 3000);
		assertEquals("2", main.dangerousCount.getText().toString());
	}
}
