/*
 * Checks how the scan tasks turn answers into row fields. CloudScanTask.showScanResult maps a
 * cloud reply to status, safeType and result. ApkCheckTask maps link check outcomes and redraws
 * the adapter. Both tasks take the list adapter of a real FileScanActivity, and the private task
 * field and checkApkLink method are reached by reflection.
 */
package com.tencent.habo.scan;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.util.Pair;
import android.widget.BaseAdapter;

import com.tencent.habo.AppInfo;
import com.tencent.habo.activity.FileScanActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTasksTest {
	static AppInfo item(String filePath, String packageName) {
		AppInfo item = new AppInfo();
		item.filePath = filePath;
		item.packageName = packageName;
		return item;
	}

	static BaseAdapter adapter() {
		// Builds FileScanActivity so the tasks get the adapter behind its scan list.
		FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
		return (BaseAdapter) ((android.widget.ListView) activity.findViewById(com.tencent.habo.R.id.listview_scan)).getAdapter();
	}

	/** CloudScanTask's answer for one reply of Upload/upTask: {status, safeType}. */
	static Object[] cloudScan(CloudScanTask task, String reply) throws Exception {
		AppInfo item = item("/sdcard/a.apk", "com.example.a");
		// Sets the private task field to a fresh record, so each reply is judged from a clean
		// item.
		Field f = CloudScanTask.class.getDeclaredField("task");
		f.setAccessible(true);
		f.set(task, item);
		task.showScanResult(reply);
		return new Object[] {item.status, item.safeType, item.result};
	}

	@Test
	public void cloudScanMapsTheServiceAnswerToTheRowStatus() throws Exception {
		CloudScanTask task = new CloudScanTask(adapter());
		// none and unkown both give 104 and processing gives 101. black gives 102 and keeps the
		// verdict. An empty reply gives -2 with the retry text.
		assertEquals(104, cloudScan(task, "none")[0]);
		assertEquals(101, cloudScan(task, "processing")[0]);
		assertEquals(104, cloudScan(task, "unkown")[0]);
		Object[] black = cloudScan(task, "black");
		assertEquals(102, black[0]);
		assertEquals("black", black[1]);
		Object[] failed = cloudScan(task, "");
		assertEquals(-2, failed[0]);
		assertEquals("请检查网络后重试", failed[2]);
	}

	@Test
	public void apkCheckMapsTheLinkOutcomes() throws Exception {
		BaseAdapter adapter = adapter();
		int[] redrawn = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0]++;
			}
		});
		ApkCheckTask task = new ApkCheckTask(adapter);
		Method checkApkLink = ApkCheckTask.class.getDeclaredMethod("checkApkLink", AppInfo[].class);
		AppInfo link = item("not a link", "URL");
		// A string that is not a link is rejected with -1 and the not-an-APK text.
		Pair outcome = (Pair) checkApkLink.invoke(task, (Object) new AppInfo[] {link});
		assertEquals(-1, outcome.first);
		assertEquals("不是APK下载链接", outcome.second);

		// onCheckResult writes into the record last passed to checkApkLink. Code 1 stores the
		// second value as md5, sets 101 and redraws once. -1 sets 102 with the text as result. 0
		// and 2 both give -2, and safeType is unkown afterwards.
		task.onCheckResult(new Pair(1, "KEY"));
		assertEquals("KEY", link.md5);
		assertEquals(101, link.status);
		assertEquals(1, redrawn[0]);
		task.onCheckResult(new Pair(-1, "不是APK下载链接"));
		assertEquals(102, link.status);
		assertEquals("不是APK下载链接", link.result);
		task.onCheckResult(new Pair(0, "不支持的链接"));
		assertEquals(-2, link.status);
		task.onCheckResult(new Pair(2, "请检查网络后重试"));
		assertEquals(-2, link.status);
		assertEquals("unkown", link.safeType);
	}
}
