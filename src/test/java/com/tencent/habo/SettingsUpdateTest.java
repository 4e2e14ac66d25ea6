/*
 * Drives SettingActivity, opened from a launched MainActivity: its notification switch, history
 * and feedback rows, and the version check that downloads, verifies and installs a newer APK. The
 * service answers the check from release.txt in the habo.service.data directory. release writes an
 * APK and that file, and restoreRelease writes back version 1 after each test. HostDownloadManager
 * shadows the download manager, so a test can finish a download by id with any file. Dialog and
 * toast shadows read what the app showed the user.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDownloadManager.class)
public class SettingsUpdateTest extends LaunchedAppTest {
	SettingActivity settings;
	ListView menu;

	@Before
	public void openSettings() throws Exception {
		Host.idle(3000); // the update check at start has run; Settings' check waits 3 s between clicks
		main.settingButton.performClick();
		// The settings activity is built from the intent MainActivity started, as the system would
		// do after the click.
		settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		menu = settings.findViewById(R.id.file_analyse_list_view);
	}

	@After
	public void restoreRelease() throws Exception {
		// Version 1 is what theSameVersionOrNoAnswerIsToldOnlyWhenAsked relies on to get the
		// up-to-date toast, so every test starts from it.
		Files.write(new File(System.getProperty("habo.service.data"), "release.txt").toPath(), "1 habo.apk".getBytes());
	}

	void choose(int position) {
		// Clicks the given position as the ListView would, using a freshly made row view for it.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
	}

	String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null while no dialog has been shown, so waitFor can poll it before the dialog
		// appears.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	void clickYes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
	}

	/** The service's newest release: an APK of this package with another version code. */
	static File release(int versionCode, String packageName) throws Exception {
		File data = new File(System.getProperty("habo.service.data"));
		// release.txt gets a single line with the version and then the file name; for example,
		// release(3, ...) writes habo3.apk and "3 habo3.apk".
		File apk = Host.makeApk(new File(data, "habo" + versionCode + ".apk"), packageName, "Habo", versionCode);
		Files.write(new File(data, "release.txt").toPath(), (versionCode + " " + apk.getName()).getBytes());
		return apk;
	}

	@Test
	public void settingsShowTheVersionAndKeepTheNotificationSwitch() {
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		View row = menu.getAdapter().getView(0, null, menu);
		assertEquals("任务完成后通知", ((TextView) row.findViewById(R.id.setting_item_text)).getText().toString());
		row.findViewById(R.id.setting_item_arrow).performClick();
		// Clicking the row's switch turns the preference, which is true by default, off, and the
		// row is drawn again with the off image.
		assertTrue(!HaboUtils.getBooleanPref(settings, "PREFERENCES_NOTIFICATION", true));
		View again = menu.getAdapter().getView(0, null, menu);
		assertEquals(R.drawable.button_switch_off_ios7,
				shadowOf(again.findViewById(R.id.setting_item_arrow).getBackground()).getCreatedFromResId());

		choose(1);
		assertEquals(UploadHistoryActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.back_button).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void feedbackOpensTheForumInABrowser() {
		// With activity checks on, starting an intent that nothing handles fails. The first click
		// therefore shows the no-browser toast. Once a browsable http activity is registered, the
		// same row starts a VIEW intent for the forum URL.
		shadowOf(Host.app()).checkActivities(true);
		choose(2);
		assertEquals("无法打开浏览器", ShadowToast.getTextOfLatestToast());

		IntentFilter browsable = new IntentFilter(Intent.ACTION_VIEW);
		browsable.addDataScheme("http");
		browsable.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(browser, browsable);
		choose(2);
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(Uri.parse("http://forum.example/forum.php?mod=forumdisplay&fid=276"), open.getData());
	}

	@Test
	public void aNewerVersionIsDownloadedCheckedAndInstalled() throws Exception {
		File apk = release(2, "com.tencent.habo");
		// Without Wi-Fi, the download asks a second confirmation, which the second clickYes
		// answers.
		Host.setWifi(false);
		choose(3);
		assertTrue(Host.waitFor(() -> "检测到新版本是否下载".equals(dialogMessage()), 10000));
		clickYes();
		assertEquals("您没有连接wifi是否继续下载", dialogMessage());
		clickYes();

		// The app saves the download id under this key; -1 is returned if nothing was saved.
		long id = HaboUtils.getLongPref(settings, "DonwloadId", -1);
		HostDownloadManager.finish(id, null);
		Intent install = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file is compared with the released APK by md5, so it must hold the same
		// bytes.
		assertEquals(HaboUtils.getFileMd5(apk.getPath(), "md5"), HaboUtils.getFileMd5(install.getData().getPath(), "md5"));
	}

	@Test
	public void aDownloadThatFailsItsChecksIsNotInstalled() throws Exception {
		release(3, "com.tencent.habo");
		Host.setWifi(true);
		choose(3);
		assertTrue(Host.waitFor(() -> "检测到新版本是否下载".equals(dialogMessage()), 10000));
		clickYes();
		long id = HaboUtils.getLongPref(settings, "DonwloadId", -1);

		HostDownloadManager.finish(id + 1, release(4, "com.tencent.habo")); // another download
		// A completion for another id is ignored and nothing is started.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		HostDownloadManager.finish(id, release(3, "com.example.other")); // another package
		// Each bad file for the right id gets the same rejection toast: another package, the same
		// version rebuilt with other bytes, or not an APK at all. ShadowToast.reset between them
		// makes each assertion see only its own toast.
		assertEquals("安装包校验不合格", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		HostDownloadManager.finish(id, release(3, "com.tencent.habo")); // a new build: another md5
		assertEquals("安装包校验不合格", ShadowToast.getTextOfLatestToast());
		File notAnApk = File.createTempFile("broken", ".apk");
		ShadowToast.reset();
		HostDownloadManager.finish(id, notAnApk);
		assertEquals("安装包校验不合格", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void theSameVersionOrNoAnswerIsToldOnlyWhenAsked() throws Exception {
		choose(3);
		assertTrue(Host.waitFor(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Without release.txt the service has no answer, which gives the failure toast. Idling 3.1
		// s passes the 3 s wait between clicks, so the second click runs a new check.
		Files.delete(new File(System.getProperty("habo.service.data"), "release.txt").toPath());
		Host.idle(3100);
		choose(3);
		assertTrue(Host.waitFor(() -> "获取版本信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000));

		ShadowToast.reset();
		UpdateManager.checkForUpdate(main, false); // quietly, as at start
		// waitFor with a condition that is never true just runs the clock for 1.5 s, giving the
		// quiet check time to finish without any toast.
		Host.waitFor(() -> false, 1500);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
