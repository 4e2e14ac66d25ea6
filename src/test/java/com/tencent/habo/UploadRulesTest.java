/*
 * Checks the rules around uploads against a launched app. OneKeyUploadTask splits unknown apps by
 * the day's remaining quota and a 50M size cap. FileUploadTask reports cancel, refusal and network
 * errors to HaboService's handler. ServiceHandler honours the notification setting, and
 * ReportItemViewFactory picks a row view for each verdict and status. FileUploadTask.handler is
 * static and shared: upload installs a capturing handler and dropHandler clears it after each
 * test.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest extends LaunchedAppTest {
	@After
	public void dropHandler() {
		FileUploadTask.handler = null;
	}

	AppInfo unknownApp(String name, long size) throws Exception {
		AppInfo item = ScanRulesTest.installed(name, "unkown", 104);
		// With size 0 the installed APK is kept as it is; a positive size pads or cuts the file to
		// that many bytes.
		if (size > 0) {
			try (RandomAccessFile f = new RandomAccessFile(item.filePath, "rw")) {
				f.setLength(size);
			}
		}
		return item;
	}

	@Test
	public void oneKeyUploadCountsQueuedUploadsAgainstTheQuota() throws Exception {
		AppInfo queued = unknownApp("queued", 0);
		// -1 marks this record as already queued, so it counts against the quota.
		queued.status = -1;
		ScanRecordStore.getInstance().add(queued);
		List<AppInfo> unknowns = new ArrayList<AppInfo>();
		unknowns.add(unknownApp("a", 0));
		unknowns.add(unknownApp("b", 0));
		main.unknownApps = unknowns;

		new OneKeyUploadTask(main).handleUploadResult(1); // 1 left, 1 already queued
		// A quota of 1 minus the 1 queued leaves 0, so both unknowns are refused and keep status
		// 104.
		assertEquals("您当天上传次数过多，2个文件没有上传", ShadowToast.getTextOfLatestToast());
		assertEquals(104, unknowns.get(0).status);
		assertEquals(104, unknowns.get(1).status);
	}

	@Test
	public void oneKeyUploadSkipsFilesOver50M() throws Exception {
		List<AppInfo> unknowns = new ArrayList<AppInfo>();
		// 52428800 is exactly 50 × 1024 × 1024. The file one byte over is skipped and keeps 104.
		// The file at the limit is queued as -1. The record at 101 is left alone and not counted
		// as skipped.
		unknowns.add(unknownApp("big", 52428801));
		unknowns.add(unknownApp("limit", 52428800));
		AppInfo analysing = unknownApp("analysing", 0);
		analysing.status = 101;
		unknowns.add(analysing);
		main.unknownApps = unknowns;

		new OneKeyUploadTask(main).handleUploadResult(5);
		assertEquals("1个文件超过50M没有上传", ShadowToast.getTextOfLatestToast());
		assertEquals(104, unknowns.get(0).status);
		assertEquals(-1, unknowns.get(1).status);
		assertEquals(101, analysing.status);
		// The queued file is dropped from the shared UploadClient singleton.
		UploadClient.getInstance().removeTask(unknowns.get(1).filePath);

		// A null quota gives the network error toast.
		new OneKeyUploadTask(main).handleUploadResult(null);
		assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
	}

	/** Runs one upload and returns what it handed to HaboService's handler, or null. */
	static Map upload(String path, UploadTaskState state, String url) {
		// A one-element array lets the anonymous handler hand msg.obj back; it stays null when
		// nothing is posted.
		final Object[] sent = new Object[1];
		FileUploadTask.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent[0] = msg.obj;
			}
		};
		// run executes on this thread, then the main looper is idled so any posted message is
		// delivered before the result is read.
		new FileUploadTask(path, state, null, url).run();
		Host.idle(0);
		return (Map) sent[0];
	}

	@Test
	public void anUploadTellsCancelFromRefusalAndNetworkErrors() throws Exception {
		File empty = File.createTempFile("empty", ".apk");
		File apk = new File(unknownApp("upload", 0).filePath);
		String url = "https://api.filescan.example/Upload/upFile";

		UploadTaskState refused = new UploadTaskState();
		// An empty file is refused with progress 103, and its message is posted together with the
		// path.
		Map result = upload(empty.getPath(), refused, url);
		assertEquals(103, refused.progress);
		assertEquals("文件为空", refused.message);
		assertEquals("文件为空", result.get("ITEM_UPLOAD_RESULT"));
		assertEquals(empty.getPath(), result.get("ITEM_FILE_PATH"));

		UploadTaskState cancelled = new UploadTaskState();
		cancelled.cancelled = true;
		// A cancelled state posts nothing, so upload returns null, and the state ends at 104 with
		// the cancelled text.
		assertNull(upload(apk.getPath(), cancelled, url));
		assertEquals(104, cancelled.progress);
		assertEquals("已取消", cancelled.message);

		UploadTaskState unreachable = new UploadTaskState();
		// Port 1 on localhost refuses the connection, which gives 103 and the network error text.
		upload(apk.getPath(), unreachable, "https://localhost:1/Upload/upFile");
		assertEquals(103, unreachable.progress);
		assertEquals("网络异常，请检查网络后重试", unreachable.message);
	}

	@Test
	public void theUploadResultIsNotifiedOnlyWhenTheSettingIsOn() throws Exception {
		HaboService service = Host.bindService();
		java.util.HashMap<String, String> result = new java.util.HashMap<String, String>();
		result.put("ITEM_FILE_PATH", unknownApp("notified", 0).filePath);
		result.put("ITEM_UPLOAD_RESULT", "上传成功");
		android.app.NotificationManager manager = (android.app.NotificationManager) service.getSystemService(
				android.content.Context.NOTIFICATION_SERVICE);

		HaboUtils.saveBoolean(service, "PREFERENCES_NOTIFICATION", false);
		// The same result message is handled twice. A notification carrying the upload result as
		// its text appears only while the setting is on.
		new ServiceHandler(service).handleMessage(Message.obtain(null, 0, result));
		assertEquals(0, org.robolectric.Shadows.shadowOf(manager).size());
		HaboUtils.saveBoolean(service, "PREFERENCES_NOTIFICATION", true);
		new ServiceHandler(service).handleMessage(Message.obtain(null, 0, result));
		assertEquals("上传成功", org.robolectric.Shadows.shadowOf(manager).getNotification(0).extras
				.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void theRowFollowsTheVerdictAndTheUploadStatus() throws Exception {
		// Uses the report list's adapter when main has one, otherwise a new GroupedAppAdapter.
		BaseAdapter adapter = main.reportList == null ? new com.tencent.habo.adapter.GroupedAppAdapter(main)
				: main.reportList.adapter;
		// Each case is safeType, status and the expected row class. black and notofficial give an
		// uninstall row at either status. unkown follows the status: -1 and 50 both give the
		// uploading row, and 103 and 104 both give the upload row.
		Object[][] cases = {
			{"black", 104, UninstallItemView.class}, {"notofficial", 102, UninstallItemView.class},
			{"white", 104, UploadResultItemView.class}, {"unkown", -1, UploadingItemView.class},
			{"unkown", 50, UploadingItemView.class}, {"unkown", 101, AnalyzingItemView.class},
			{"unkown", 102, UploadResultItemView.class}, {"unkown", -3, CloudCheckingItemView.class},
			{"unkown", 103, UploadItemView.class}, {"unkown", 104, UploadItemView.class},
		};
		for (Object[] c : cases) {
			AppInfo item = ScanRulesTest.record("/sdcard/row.apk", (String) c[0], (Integer) c[1]);
			// Gives each case its own md5, for example ROW101.
			item.md5 = "ROW" + c[1];
			assertEquals(c[0] + " " + c[1], c[2], ReportItemViewFactory.createItemView(main, item, adapter).getClass());
		}
	}
}
