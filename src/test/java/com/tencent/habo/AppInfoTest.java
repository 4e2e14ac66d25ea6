/*
 * Checks AppInfo on its own, under Robolectric so that a real Parcel is available. One test covers
 * how getItemState sorts an item, and the other covers whether writeToParcel and CREATOR carry the
 * fields across.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	@Test
	public void theItemStateTellsLinksAppsAndFilesApart() {
		AppInfo item = new AppInfo();
		// The link check comes first, so "URL" gives 0 even with a /data/ path. A real package
		// name on that path then gives 2. A path that only contains /data/ after its start gives
		// 1.
		item.packageName = "URL";
		item.filePath = "/data/app/x.apk";
		assertEquals(0, item.getItemState());
		item.packageName = "com.example";
		assertEquals(2, item.getItemState());
		item.filePath = "/sdcard/data/x.apk";
		assertEquals(1, item.getItemState());
	}

	@Test
	public void anItemCrossesTheServiceBinderIntact() {
		AppInfo item = new AppInfo();
		item.label = "Label";
		item.filePath = "/sdcard/x.apk";
		item.packageName = "com.example";
		item.safeType = "unkown";
		item.md5 = "MD5";
		item.sha1 = "SHA1";
		item.result = "上传成功";
		item.status = 101;
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// createFromParcel reads from the current position, which the writes left at the end of
		// the data.
		parcel.setDataPosition(0);
		AppInfo copy = (AppInfo) AppInfo.CREATOR.createFromParcel(parcel);
		// One concatenation compares all eight fields at once. The icon stays null, so only the
		// zero length is written for it, and that is not checked.
		assertEquals("Label/sdcard/x.apkcom.exampleunkownMD5SHA1上传成功101",
				copy.label + copy.filePath + copy.packageName + copy.safeType + copy.md5 + copy.sha1 + copy.result + copy.status);
	}
}
