/*
 * Asks the cloud scan service for the verdict on one app and writes it back to that app's record.
 * doInBackground posts the app's hashes, signature hash and package name with the token cookie,
 * then pulls out the status string keyed by the lowercase MD5. onPostExecute turns that string
 * into a status code and safety type, saves the record and refreshes the list adapter.
 */
package com.tencent.habo.scan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.tencent.habo.AppInfo;
import com.tencent.habo.AppLog;
import com.tencent.habo.FileRecordStore;
import com.tencent.habo.HaboUtils;
import com.tencent.habo.NameValue;
import com.tencent.habo.TokenManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CloudScanTask extends AsyncTask {
	private BaseAdapter adapter = null;
	private AppInfo task = null;

	public CloudScanTask(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	private String uploadTask(AppInfo task) {
		String apkString = String.format("%s@%s@%s@%s@", task.md5, task.sha1, task.signatureMd5, task.packageName);
		Map<String, String> requestProperty = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		requestProperty.put("cookie","token=" + TokenManager.getToken());
		params.put("list", apkString);
		String cloudStatus = "";
		String response;
		try {
			response = HaboUtils.httpPost("https://api.scanservice.example/Upload/upTask",requestProperty,params);
			// A missing key, a non-string value or a failed request is caught and logged, leaving
			// the empty string as the result.
			cloudStatus = (String)(new JSONObject(response).get(task.md5.toLowerCase()));
		} catch (Exception e) {
			AppLog.logException("",e);
		}
		AppLog.logDebug(String.format("cloudScan:%s : %s", task.filePath,cloudStatus));
		return cloudStatus;
	}
	protected String scanInBackground(AppInfo... t) {
		// Kept in a field so that showScanResult, run later on the UI thread, updates the same
		// record.
		task = t[0];
		return uploadTask(task);
	}

	protected void showScanResult(String cloudStatus) {
		NameValue result = HaboUtils.parseStatus(cloudStatus);
		if (result == null) {
			// When no status can be parsed, safeType keeps its previous value.
			task.status = -2;
			task.result = "请检查网络后重试";
		} else {
			task.safeType = result.value;
			// processed with unkown gives 104, processed with any other type gives 102, processing
			// gives 101, and every other state gives 104.
			if (result.name.equals("processed")) {
				if (task.safeType.equals("unkown")) {
					task.status = 104;
				} else {
					task.status = 102;
				}
			} else {
				if (result.name.equals("processing")) {
					task.status = 101;
				} else {
					task.status = 104;
				}
			}
		}
		FileRecordStore.getInstance().update(task);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object... t) {
		return scanInBackground((AppInfo) t[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showScanResult((String) result);
	}

}
