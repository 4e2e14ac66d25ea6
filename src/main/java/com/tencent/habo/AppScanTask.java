/*
 * Scans user-installed, non-system apps on a background AsyncTask, hashes each APK, then posts the
 * hash list to a server and stores the verdict it returns on each app. doInBackground hands off to
 * scanInBackground, which keeps the Context in the context field, runs scanInstalledApps,
 * publishes a waiting message and passes the resulting map to uploadScanList. Results are keyed by
 * each APK's MD5 string, and progress text goes out through publishProgress. Cancellation is
 * checked before each app and once more before the upload.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.tencent.beacon.event.UserAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppScanTask extends AsyncTask<Context, String, Map> {
	private Context context = null;
	
	/**
	 * Prints the exception's full stack trace into an in-memory stream, so reportEvent can send it
	 * as an event value.
	 */
	public static String stackTraceToString(final Exception ex){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream printer = new PrintStream(out);
		ex.printStackTrace(printer);
		printer.close();
		return out.toString();
	}

	/**
	 * Every return path hands back the same HashMap, so callers get an empty map rather than null
	 * when PackageManager or the app list is unavailable.
	 */
	private Map scanInstalledApps(Context context) {
		Map scanResult = new HashMap();
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			AppLog.logError("Can't get PackageManager");
			return scanResult;
		}

		List<ApplicationInfo> installed = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		if (installed == null) {
			AppLog.logError("getInstalledApplications null");
			return scanResult;
		}

		List<ApplicationInfo> local = new LinkedList<ApplicationInfo>();
		// Drops entries with no source path, system apps and apps whose APK file is gone, so total
		// counts only apps that will actually be hashed.
		for (ApplicationInfo info : installed) {
			if (info.sourceDir == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| !new File(info.sourceDir).exists())
				continue;

			local.add(info);
		}

		// count starts at 1 so the first progress message reads (1/N).
		int count = 1, total = local.size();
		for (ApplicationInfo info : local) {
			if (isCancelled())
				return scanResult;
			
			try {
				AppInfo appInfo = new AppInfo();
				appInfo.packageName = info.packageName;
				appInfo.label = pm.getApplicationLabel(info).toString();
				appInfo.icon = pm.getApplicationIcon(info);
				appInfo.filePath = info.sourceDir;
				appInfo.iconBytes = HaboUtils.drawableToPngBytes(appInfo.icon);

				// count advances for every app that gets this far, even if it is skipped by the
				// hash checks below.
				String status = String.format("(%d/%d)", count++, total);
				publishProgress("正在扫描:" + appInfo.label + status);

				if (!HaboUtils.getMd5AndSha1(appInfo))
					continue;
				
				// MD5 hex is 32 characters and SHA-1 hex is 40; any other length drops the app, so
				// only well-formed hashes become keys and reach the upload.
				if (appInfo.md5.length() != 32 || appInfo.sha1.length() != 40)
					continue;
				
				PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_SIGNATURES);
				// Only the first signing certificate's bytes are hashed.
				appInfo.signatureMd5 = HaboUtils.getByteMd5(packageInfo.signatures[0].toByteArray());
				
				// Because the key is the APK's MD5, two apps with byte-identical files end up as
				// one entry.
				scanResult.put(appInfo.md5, appInfo);
			} catch (Exception exp) {
				AppLog.logException("", exp);
			}
		}

		// Final message bumps both numbers: after 5 apps all reach the counter, count is 6 and
		// ++total is 6, giving (6/6).
		publishProgress("正在扫描:Habo" + String.format("(%d/%d)", count++, ++total));
		
		return scanResult;
	}

	/**
	 * Builds one upload string in map iteration order, one "md5@sha1@signatureMd5@packageName@|"
	 * segment per app.
	 */
	private Map uploadScanList(Map scanResult) {
		String paramList = "";
		for (Object key : scanResult.keySet()) {
			AppInfo appInfo = (AppInfo)scanResult.get(key);
			paramList += String.format("%s@%s@%s@%s@|", appInfo.md5, appInfo.sha1, appInfo.signatureMd5,
					appInfo.packageName);
		}

		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		headers.put("cookie", "token=" + TokenManager.getToken());
		params.put("list", paramList);

		// 发起请求 解析返回结果
		try {
			// 当用户取消，或没有网络，或POST失败时返回null
			if (isCancelled()) {
				reportEvent("isCancelled", "");
				return null;
			}
			
			if(!HaboUtils.isNetworkConnected(context)){
				reportEvent("!isNetworkConnected", "");
				return null;
			}
			
			String json = HaboUtils.httpPost("https://api.scanhub.example/Upload/upTask", headers, params);
			JSONObject data = new JSONObject(json);
			// Response keys are hashes; each is upper-cased to match the MD5 keys of scanResult,
			// and its string value becomes that app's safeType.
			for (Iterator iter = data.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				AppInfo info = (AppInfo) scanResult.get(key.toUpperCase());
				info.safeType = data.getString(key);
			}
		} catch (Exception exp) {
			AppLog.logException("", exp);
			reportEvent("Exception", stackTraceToString(exp));
			// Any failure, including a JSON parse error, is reported with its stack trace and
			// makes the method return null.
			scanResult = null;
		}

		return scanResult;
	}

	/**
	 * Wraps a single key/value pair in a map and sends it as a "ScanTask" event through
	 * UserAction.onUserAction.
	 */
	private void reportEvent(String key, String value) {
		Map kvs = new HashMap();
		kvs.put(key, value);
		UserAction.onUserAction("ScanTask", true, -1, -1, kvs, false);
	}

	protected Map scanInBackground(Context... ctx) {
		// The field is set first because uploadScanList later reads it for the network check.
		this.context = ctx[0];
		Map scanResult = scanInstalledApps(ctx[0]);
		publishProgress("请等待扫描结果");
		return uploadScanList(scanResult);
	}

	@Override
	protected Map doInBackground(Context... params) {
		return scanInBackground(params);
	}
}
