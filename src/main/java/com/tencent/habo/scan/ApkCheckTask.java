package com.tencent.habo.scan;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.tencent.habo.AppInfo;
import com.tencent.habo.AppLog;
import com.tencent.habo.FileRecordStore;
import com.tencent.habo.HaboUtils;
import com.tencent.habo.TokenManager;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApkCheckTask extends AsyncTask {
	private AppInfo task = null;
	private BaseAdapter adapter = null;

	public ApkCheckTask(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	protected Pair checkApkLink(AppInfo... appInfos) {
		Integer status = -1;
		String message = "不是APK下载链接";
		Boolean isApk = false;
		task = appInfos[0];
		String url = task.filePath;
		URL urlObj;
		URLConnection urlConnection;
		try {
			urlObj = new URL(url);
			urlConnection = urlObj.openConnection();
			urlConnection.setRequestProperty("Range", "bytes=0-10");
			urlConnection.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			char[] head = new char[10];
			try {
				reader.read(head, 0, 10);
			} finally {
				reader.close();
			}
			if (head[0] == 'P' && head[1] == 'K' && head[2] == '\u0003' && head[3] == '\u0004') {
				isApk = true;
			} else {
				status = -1;
				message = "不是APK下载链接";
			}
		} catch (MalformedURLException e) {
			status = -1;
			message = "不是APK下载链接";
		} catch (IOException e) {
			if (e instanceof FileNotFoundException) {
				status = -1;
				message = "不是APK下载链接";
			} else {
				status = 2;
				message = "请检查网络后重试";
			}
		}

		if (isApk) {
			Map<String,String> params = new HashMap<String,String>();
			Map<String,String> requestProperty = new HashMap<String,String>();
			params.put("url","[\""+url+"\"]");
			requestProperty.put("cookie","token=" + TokenManager.getToken());
			try {
				String response = HaboUtils.httpPost("https://api.scanservice.example/code/scan", requestProperty, params);
				JSONObject reason = new JSONObject(response);
				status = reason.getInt("status");
				if (status == 1) {
					message = reason.getJSONArray("data").getString(0);
				} else {
					message = reason.getString("info");
				}
			} catch (Exception e) {
				status = 2;
				message = "请检查网络后重试";
				AppLog.logException("",e);
			}
		}
		return new Pair(status, message);
	}

	protected void onCheckResult(Pair result) {
		if ((Integer) result.first == 1) {
			task.md5 = (String) result.second;
			task.status = 101;
			task.safeType = "unkown";
			task.result = "正在分析...";
		}
		if ((Integer) result.first == -1) {
			task.md5 = "";
			task.status = 102;
			task.safeType = "unkown";
			task.result = (String) result.second;
		}
		if ((Integer) result.first == 0 || (Integer) result.first == 2) {
			task.md5 = "";
			task.status = -2;
			task.safeType = "unkown";
			task.result = (String) result.second;
		}

		FileRecordStore.getInstance().update(task);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object... t) {
		return checkApkLink((AppInfo) t[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		onCheckResult((Pair) result);
	}

}
