/*
 * Asks the upload-rule endpoint, sending the token cookie, how many uploads remain, and returns
 * the JSON "left" field as an Integer. Any failure, including a null response or a non-numeric
 * value, is logged and returns null, which OneKeyUploadTask treats as a network error.
 */
package com.tencent.habo;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class UploadQuotaTask extends AsyncTask<AppInfo, Void, Integer> {
	@Override
	protected Integer doInBackground(AppInfo... params) {
		Integer quota = null;

		try {
			Map<String, String> headers = new HashMap<String, String>();
			Map<String, String> postData = new HashMap<String, String>();

			headers.put("cookie", "token=" + TokenManager.getToken());

			String result = HaboUtils.httpPost(
					"https://app.habo.qq.com/Login/checkUploadRule", headers,
					postData);

			JSONObject json = new JSONObject(result);
			String left = json.get("left").toString();

			quota = Integer.valueOf(left);
		} catch (Exception e) {
			AppLog.logException("", e);
		}

		return quota;
	}

}
