/*
 * Drives FileScanActivity as a user would. Files are picked through FileSelectorActivity, and
 * links are delivered as the QR scanner would deliver them, served from a local HttpServer. Row
 * texts are read from the list's views, while numeric statuses are read from FileRecordStore's
 * items; Host.waitFor polls these while the service checks each item in the background. The tests
 * wait for statuses 101, 102, 104 and -2 and check the row texts shown alongside them. The @After
 * step stops any link server before destroying the activity.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.habo.activity.FileScanActivity;
import com.tencent.habo.activity.FileSelectorActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileScanTest extends LaunchedAppTest {
	ActivityController<FileScanActivity> fileScan;
	ListView list;
	HttpServer links;

	@Before
	public void openFileScan() throws Exception {
		// Clicking scanText on the main screen only records a started intent. The test builds
		// FileScanActivity from that intent itself.
		controller.get().scanText.performClick();
		fileScan = Robolectric.buildActivity(FileScanActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup();
		list = fileScan.get().findViewById(R.id.listview_scan);
	}

	@After
	public void close() {
		// links is set only by tests that call serve.
		if (links != null) {
			links.stop(0);
		}
		fileScan.destroy();
	}

	/** Serves files on this machine, as a web site would; returns their base link. */
	String serve(int port, String name, byte[] body) throws Exception {
		// Port 0 lets the system choose a free port, and the returned link uses the port actually
		// bound. aFailedCheckCanBeRetried passes a fixed port instead.
		links = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		links.createContext("/" + name, ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		links.start();
		return "http://localhost:" + links.getAddress().getPort() + "/" + name;
	}

	/** The row's own view inside its swipe row. */
	View row(int position) {
		// Each adapter view is a swipe row. The row's own view is the first child of its
		// container, and the delete control used by a swipe sits beside it.
		ViewGroup swipe = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((ViewGroup) swipe.findViewById(R.id.linear_layout_container)).getChildAt(0);
	}

	String rowState(int position) {
		return ((TextView) row(position).findViewById(R.id.report_item_state)).getText().toString();
	}

	String rowButton(int position) {
		return ((TextView) row(position).findViewById(R.id.report_item_fuction_button)).getText().toString();
	}

	AppInfo record(int position) {
		// The tests take the store's item order to match the list's row order.
		return FileRecordStore.getInstance().getItems().get(position);
	}

	/** Picks a file through FileSelectorActivity, as the user does. */
	void pick(File apk) {
		fileScan.get().findViewById(R.id.linear_pick_file).performClick();
		// The pick button starts the selector for a result. The test builds the selector and hands
		// its result back with receiveResult.
		ShadowActivity.IntentForResult picker = shadowOf(fileScan.get()).getNextStartedActivityForResult();
		FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, picker.intent).setup().get();
		ListView files = selector.findViewById(R.id.listview_file);
		// The selector fills its list in the background, so the search waits until at least one
		// file is listed.
		assertTrue(Host.waitFor(() -> files.getAdapter().getCount() > 0, 10000));
		int position = 0;
		// If the file is never listed, getItem runs past the end and the test fails there.
		while (!((File) files.getAdapter().getItem(position)).equals(apk)) {
			position++;
		}
		files.performItemClick(files.getAdapter().getView(position, null, files), position, 0);
		// Choosing a file must finish the selector, which leaves its result code and intent for
		// receiveResult.
		assertTrue(selector.isFinishing());
		shadowOf(fileScan.get()).receiveResult(picker.intent, shadowOf(selector).getResultCode(),
				shadowOf(selector).getResultIntent());
	}

	/** Delivers a link as the camera scanner would. */
	void scanLink(String text) {
		fileScan.get().findViewById(R.id.linear_qrcode).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(fileScan.get()).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.CaptureActivity", scanner.intent.getComponent().getClassName());
		// The scanned text arrives in the INTENT_SCAN_RESULT extra with the RESULT_CANCELED code.
		shadowOf(fileScan.get()).receiveResult(scanner.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra("INTENT_SCAN_RESULT", text));
	}

	static File storage(String name) {
		// Picked files live under external storage's Download folder; linked APKs are plain temp
		// files that are only served.
		return new File(Environment.getExternalStorageDirectory(), "Download/" + name);
	}

	@Test
	public void aPickedApkIsCheckedWithTheServiceAndListedOnce() throws Exception {
		File apk = Host.makeApk(storage("picked.apk"), "com.example.picked", "Picked", 1);
		pick(apk);
		// Status 104 comes with the app's label read from the APK and an upload button.
		assertTrue(Host.waitFor(() -> record(0).status == 104, 10000));
		assertEquals("Picked", record(0).label);
		assertEquals("上传", rowButton(0));

		// Picking the same file a second time adds no second row.
		pick(apk);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aPickedFileMustBeAnExistingApk() throws Exception {
		File text = storage("notes.apk");
		text.getParentFile().mkdirs();
		Files.write(text.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
		// The file ends in .apk but holds text, so it is refused with a toast naming its path.
		pick(text);
		assertEquals(text.getPath() + "不是有效apk文件", ShadowToast.getTextOfLatestToast());

		Intent gone = new Intent().putExtra("INTENT_FILE_SELECTED", storage("gone.apk").getPath());
		// This result goes straight to the activity, without the selector, and names a file that
		// was never created. Neither rejected file gets a row.
		shadowOf(fileScan.get()).receiveResult(new Intent(fileScan.get(), FileSelectorActivity.class), Activity.RESULT_OK, gone);
		assertEquals(storage("gone.apk").getPath() + "文件不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aScannedApkLinkIsAnalysedByTheService() throws Exception {
		File apk = Host.makeApk(File.createTempFile("linked", ".apk"), "com.example.linked", "Linked", 1);
		scanLink(serve(0, "app.apk", Files.readAllBytes(apk.toPath())));
		// Before any status change, the row shows the cloud-check text.
		assertEquals("云查中...", rowButton(0));
		assertTrue(Host.waitFor(() -> record(0).status == 101, 10000));
		// At status 101 the row becomes an AnalyzingItemView. Reaching 102 may take longer, hence
		// the 20-second wait.
		assertTrue(row(0) instanceof AnalyzingItemView);
		assertTrue(Host.waitFor(() -> record(0).status == 102, 20000));
		assertEquals("安全", rowState(0));
	}

	@Test
	public void aLinkToAnythingElseIsNoApkAndAnEmptyScanIsAnError() throws Exception {
		// A link that serves HTML still ends at status 102, with a label saying it is no APK link.
		scanLink(serve(0, "page.html", "<html></html>".getBytes(StandardCharsets.UTF_8)));
		assertTrue(Host.waitFor(() -> record(0).status == 102, 10000));
		assertEquals("不是APK下载链接", rowState(0));

		scanLink("");
		// An empty scan result only raises an "error" toast; the row count stays at the one row
		// from the HTML link.
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aFailedCheckCanBeRetried() throws Exception {
		int port;
		// The socket is closed at once to free the port, so the first check of the link finds
		// nothing listening and ends at -2 with a retry button.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File apk = Host.makeApk(File.createTempFile("retried", ".apk"), "com.example.retried", "Retried", 1);
		String link = "http://localhost:" + port + "/app.apk";
		scanLink(link);
		assertTrue(Host.waitFor(() -> record(0).status == -2, 10000));
		assertEquals("请检查网络后重试", rowState(0));
		assertEquals("重新云查", rowButton(0));

		// Serving on that same port before the retry click lets the second check of the same link
		// reach 101.
		serve(port, "app.apk", Files.readAllBytes(apk.toPath()));
		row(0).findViewById(R.id.report_item_fuction_button).performClick();
		assertTrue(Host.waitFor(() -> record(0).status == 101, 10000));
	}

	@Test
	public void rowsAreDeletedBySwipeAndDangerousFilesWithTheirRecord() throws Exception {
		File bad = Host.makeApk(storage("bad.apk"), "com.example.bad", "Bad", 1);
		// Bad's MD5 is marked black before it is picked.
		Host.serviceData("verdicts.txt", md5(bad) + " black");
		File other = Host.makeApk(storage("other.apk"), "com.example.other", "Other", 1);
		pick(bad);
		pick(other);
		// Both conditions must hold: Bad judged black and Other reaching 104.
		assertTrue(Host.waitFor(() -> "black".equals(record(0).safeType) && record(1).status == 104, 10000));

		assertEquals("删除", rowButton(0));
		row(0).findViewById(R.id.report_item_fuction_button).performClick();
		// For a black file the row's button deletes the file from disk, and its row leaves the
		// list.
		assertFalse(bad.exists());
		assertEquals(1, list.getAdapter().getCount());

		View swipe = list.getAdapter().getView(0, null, list);
		// The swipe's delete control removes only the row; the file stays on disk.
		swipe.findViewById(R.id.linear_layout_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(other.exists());
	}
}
