/*
 * Runs uploads end to end against a launched app on Wi-Fi. Apps the service has never seen are
 * installed and scanned, then uploaded by the main button or by a row. The uploads are followed
 * through HaboService's notifications, the upload history and cancel. Each test except
 * anEmptyHistoryShowsItsText first calls scanUnknownApps, which requires the scan to end with the
 * button offering an upload; the tests then poll with Host.waitFor while the clock runs.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends LaunchedAppTest {
	@Before
	public void onWifi() {
		Host.setWifi(true);
	}

	/** Installs apps the service has never seen (size bytes of APK each) and scans them. */
	void scanUnknownApps(int count, long size) throws Exception {
		for (int i = 0; i < count; i++) {
			// System.nanoTime makes the third argument differ on every call.
			File apk = Host.installApp("com.example.new" + i, "New" + i, "new " + i + " " + System.nanoTime(), "cert");
			// Only grows the file: a size at or under the APK's length leaves it as installed.
			if (size > apk.length()) {
				try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
					f.setLength(size);
				}
			}
		}
		main.functionButton.performClick();
		// The scan is done once the static MainActivity.scanning flag falls.
		assertTrue(Host.waitFor(() -> !MainActivity.scanning, 20000));
		assertTrue(main.functionButton.getText().toString().startsWith("一键上传("));
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Test
	public void oneKeyUploadSendsTheUnknownAppsFollowsTheirAnalysisAndNotifies() throws Exception {
		scanUnknownApps(2, 0);
		// This second click, on the button now offering the upload, starts the one-key upload.
		main.functionButton.performClick();

		// the upload ends: HaboService posts its result
		assertTrue(Host.waitFor(() -> !notifications().isEmpty(), 20000));
		assertEquals("上传成功", text(notifications().get(0), Notification.EXTRA_TEXT));
		// both are analysed as safe: nothing unknown is left
		assertTrue(Host.waitFor(() -> "好的".equals(main.functionButton.getText().toString()), 30000));
		assertEquals("0", main.unknownCount.getText().toString());
		assertEquals(2, ScanHistory.getInstance().getItems().size());
		// the service's poller reports the finished analysis
		assertTrue(Host.waitFor(() -> "分析完成".equals(text(notifications().get(0), Notification.EXTRA_TEXT)), 20000));
		// The notification's pending intent reopens MainActivity, which passes straight on to
		// UploadHistoryActivity.
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		MainActivity tapped = Robolectric.buildActivity(MainActivity.class, open).create().get();
		assertEquals(UploadHistoryActivity.class.getName(),
				shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());

		// the upload history, newest first, with the refreshed verdicts
		UploadHistoryActivity history = Robolectric.buildActivity(UploadHistoryActivity.class).setup().get();
		Host.waitFor(() -> false, 1500);
		ListView rows = history.findViewById(R.id.upload_listview);
		assertEquals(2, rows.getAdapter().getCount());
		List uploads = ScanHistory.getInstance().getItems();
		// Rows list the newest upload first, so row 0 is the history's last entry.
		assertEquals(uploads.get(1), rows.getAdapter().getItem(0));
		assertEquals(uploads.get(0), rows.getAdapter().getItem(1));
		TextView state = rows.getAdapter().getView(0, null, rows).findViewById(R.id.report_item_state);
		assertEquals("安全", state.getText().toString());
	}

	@Test
	public void aRowUploadsItsAppAndCancelStopsIt() throws Exception {
		// 40 × 2^20 bytes, under the 50M cap.
		scanUnknownApps(1, 40L << 20);
		ListView list = main.reportList.listView;
		UploadItemView row = (UploadItemView) list.getAdapter().getView(1, null, list);
		assertEquals("上传", row.actionButton.getText().toString());
		row.actionButton.performClick();
		AppInfo item = row.item;
		// A status of 100 or less means the upload is under way; the latest toast and the status
		// go into the failure message.
		assertTrue(ShadowToast.getTextOfLatestToast() + " " + item.status, Host.waitFor(() -> item.status <= 100, 10000));

		UploadingItemView uploading = (UploadingItemView) list.getAdapter().getView(1, null, list);
		assertEquals("取消", uploading.actionButton.getText().toString());
		uploading.actionButton.performClick();
		// Cancel puts the status back to 104 at once, and the row becomes an upload row again;
		// after 1.5 s no notification has appeared.
		assertEquals(104, item.status);
		assertTrue(list.getAdapter().getView(1, null, list) instanceof UploadItemView);
		Host.waitFor(() -> false, 1500);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void uploadsOnMobileDataAskFirst() throws Exception {
		scanUnknownApps(1, 0);
		// The mobile check is false on Wi-Fi and true once setWifi(false) switches the host to
		// mobile data.
		assertFalse(HaboUtils.isMobileNetworkConnected(main));
		Host.setWifi(false);
		assertTrue(HaboUtils.isMobileNetworkConnected(main));
		main.functionButton.performClick();
		TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("您不在wifi环境，上传将消耗很大流量，是否继续", message.getText().toString());

		ListView list = main.reportList.listView;
		UploadItemView row = (UploadItemView) list.getAdapter().getView(1, null, list);
		// The button's dialog is dismissed unanswered. The row's button must then ask the same
		// question, and the row stays at 104.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		row.actionButton.performClick();
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("您不在wifi环境，上传将消耗很大流量，是否继续", message.getText().toString());
		assertEquals(104, row.item.status);
	}

	@Test
	public void anEmptyHistoryShowsItsText() {
		UploadHistoryActivity history = Robolectric.buildActivity(UploadHistoryActivity.class).setup().get();
		assertEquals(android.view.View.VISIBLE, history.findViewById(R.id.empty_text).getVisibility());
	}
}
