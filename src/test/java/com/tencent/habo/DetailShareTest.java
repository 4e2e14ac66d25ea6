/*
 * Drives the report page and the WeChat share dialog of a launched app; the shadow package manager
 * decides whether WeChat appears installed. share() clicks one entry of the latest alert dialog
 * and returns the next started activity only when it is addressed to com.tencent.mm, so a share
 * that went nowhere shows as null. The first test opens a dangerous app's report both from its row
 * and from its detail button, then shares it before and after WeChat is installed. The second test
 * shares the main screen's safe state.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailShareTest extends LaunchedAppTest {
	/**
	 * A bare PackageInfo under WeChat's package name is enough for the package manager to list it
	 * as installed.
	 */
	static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(Host.app().getPackageManager()).installPackage(wechat);
	}

	/** Chooses one entry of the share dialog; returns what was handed to WeChat, or null. */
	Intent share(int scene) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信好友", dialog.getListView().getAdapter().getItem(0));
		assertEquals("微信朋友圈", dialog.getListView().getAdapter().getItem(1));
		// Entry 0 is the friend share and entry 1 the moments share; the tests compare this index
		// with the intent's "scene" extra.
		shadowOf(dialog).clickOnItem(scene);
		Intent sent = shadowOf(Host.app()).getNextStartedActivity();
		// An activity started for any other package counts as nothing sent.
		return sent != null && "com.tencent.mm".equals(sent.getPackage()) ? sent : null;
	}

	@Test
	public void aDangerousAppsReportOpensAndIsShared() throws Exception {
		File apk = scanWith("black");
		ListView list = main.reportList.listView;

		// a click on the processed row, and the row's detail button, open its report
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent fromRow = shadowOf(main).getNextStartedActivity();
		UninstallItemView row = (UninstallItemView) list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.detail_button).performClick();
		Intent fromButton = shadowOf(main).getNextStartedActivity();
		// The row click and the detail button must lead to the same report.
		assertEquals(fromRow.getStringExtra("INTENT_DETIAL_TITLE"), fromButton.getStringExtra("INTENT_DETIAL_TITLE"));

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, fromButton).setup().get();
		String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.result_webview)).getLastLoadedUrl();
		// The report link ends with the APK's MD5 in upper case; the md5 helper lowers it, hence
		// toUpperCase here.
		assertTrue(url, url.endsWith("/Scan/detail?md5=" + md5(apk).toUpperCase()));
		assertTrue(HaboUtils.httpGet(url, new HashMap<String, String>(), new HashMap<String, String>()).contains("black"));
		assertEquals("black0", ((TextView) detail.findViewById(R.id.label)).getText().toString());

		detail.findViewById(R.id.share_button).performClick();
		// Without WeChat nothing is started and a toast says so. After installWeChat the same
		// click sends the share.
		assertEquals(null, share(0));
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		installWeChat();
		detail.findViewById(R.id.share_button).performClick();
		Intent sent = share(0);
		assertEquals(url, sent.getStringExtra("webpageUrl"));
		// The shared description is the app's label, built by scanWith from the verdict and its
		// counter 0.
		assertEquals("black0", sent.getStringExtra("description"));
		assertEquals(0, sent.getIntExtra("scene", -1));

		detail.findViewById(R.id.back_button).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theSafeStateSharesTheServicesShareText() throws Exception {
		scanWith("white");
		installWeChat();

		main.shareButton.performClick();
		// The dialog may not be up right after the click, so the looper runs until it appears or
		// ten seconds pass.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		Intent sent = share(1);
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertEquals("https://app.habo.qq.com/share", sent.getStringExtra("webpageUrl"));
		assertEquals("应用安全扫描：扫描手机中的应用，发现危险应用", sent.getStringExtra("description"));
		// The safe-state share must carry a non-empty thumbnail.
		assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
	}
}
