package com.tencent.habo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part that Android does for the app on a phone: binding HaboService, letting the
 * clock run, and reading the screen.
 */
final class Host {
	private Host() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone is on Wi-Fi only, or on mobile data only. */
	static void setWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = network(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo mobileInfo = network(ConnectivityManager.TYPE_MOBILE, !wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobileInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
	}

	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Creates HaboService and hands its binder to whoever binds it, as Android would. */
	static HaboService bindService() {
		HaboService service = Robolectric.buildService(HaboService.class).create().get();
		IBinder binder = service.onBind(new Intent(app(), HaboService.class));
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), HaboService.class), binder);
		return service;
	}

	/** Where Android keeps installed apps' APK files. */
	static final File APP_DIR = new File("/data/app/habo-test");

	/** Installs an app whose APK file holds the given bytes, signed with the given certificate. */
	static File installApp(String packageName, String label, String apkText, String certificate) throws IOException {
		File apk = new File(APP_DIR, packageName + "/base.apk");
		apk.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(("PK\003\004" + apkText).getBytes(StandardCharsets.ISO_8859_1));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		info.signatures = new Signature[] {new Signature(certificate.getBytes(StandardCharsets.UTF_8))};
		shadowOf(app().getPackageManager()).installPackage(info);
		return apk;
	}

	/** Makes a real, signed APK with Debian's aapt from a small manifest: package, label and version. */
	static File makeApk(File file, String packageName, String label, int versionCode) throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		java.nio.file.Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\">"
				+ "<application android:label=\"" + label + "\" /></manifest>").getBytes(StandardCharsets.UTF_8));
		file.getParentFile().mkdirs();
		File keystore = new File(dir, "signer.p12");
		String[][] steps = {
			{"aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
				"-F", file.getPath()},
			{"keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=" + packageName,
				"-keystore", keystore.getPath(), "-storepass", "signer", "-noprompt"},
			{"jarsigner", "-keystore", keystore.getPath(), "-storepass", "signer", file.getPath(), "signer"},
		};
		for (String[] step : steps) {
			if (new ProcessBuilder(step).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start().waitFor() != 0) {
				throw new IOException(step[0] + " failed for " + file);
			}
		}
		// Android reads an archive's signing certificate itself; Robolectric can't, so the host
		// reads it from the JAR signature and hands the parsed archive to the package manager.
		PackageInfo info = app().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		try (java.util.jar.JarFile jar = new java.util.jar.JarFile(file, true)) {
			java.util.jar.JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
			jar.getInputStream(entry).readAllBytes();
			info.signatures = new Signature[] {new Signature(entry.getCertificates()[0].getEncoded())};
		}
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
		return file;
	}

	/** Adds a line to one of the analysis service's data files. */
	static void serviceData(String file, String line) throws IOException {
		try (FileWriter out = new FileWriter(new File(System.getProperty("habo.service.data"), file), true)) {
			out.write(line + "\n");
		}
	}

	/**
	 * A new process of the app: its singletons start again, on this run's files. Robolectric keeps
	 * one class loader for the tests of a run, so they would carry over.
	 */
	static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {ReportDatabase.class, ScanRecordStore.class, FileRecordStore.class,
				ScanHistory.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		MainActivity.instance = null;
	}

	/** Starts the app from its launcher as a phone would and returns the main screen. */
	static ActivityController<MainActivity> launch() {
		bindService();
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		idle(2000);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	/** Ends the main screen; its list's refresh timer stops with it. */
	static void close(ActivityController<MainActivity> controller) {
		controller.destroy();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper, and lets background work finish, until done() or the timeout. */
	static boolean waitFor(java.util.function.BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return done.getAsBoolean();
	}

	/** The visible texts of a view tree, one a line, in drawing order. */
	static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
