/*
 * Fetches share content in the background and shows the share dialog with it. The response JSON
 * supplies the description, the title (taken from its url field) and a Base64 thumbnail that is
 * decoded into a bitmap; the scene is always session. Any failure, from the network to a missing
 * field, yields null, and the main thread then shows a network-error toast instead of the dialog.
 */
package com.tencent.habo;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ShareLoadTask extends AsyncTask<AppInfo, Void, ShareData> {
	final MainActivity activity;

	ShareLoadTask(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	protected ShareData doInBackground(AppInfo... appInfos) {
		ShareData shareData = null;
		try {
			String urlStr = "https://app.habo.qq.com/Content/getShare";
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();
			String jsonStr = HaboUtils.httpGet(urlStr, params, headers);
			JSONObject jsonObject = new JSONObject(jsonStr);
			shareData = new ShareData();
			shareData.description = jsonObject.get("content").toString();
			shareData.title = jsonObject.get("url").toString();
			String imageStr = jsonObject.get("pic").toString();
			byte[] imageBytes = Base64.decode(imageStr, Base64.DEFAULT);
			shareData.thumbnail = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length);
			shareData.shareType = ShareHelper.SCENE_SESSION;
		} catch (Exception e) {
			AppLog.logException("", e);
			shareData = null;
		}
		return shareData;
	}

	@Override
	protected void onPostExecute(ShareData shareData) {
		showShareInfo(shareData);
	}

	protected void showShareInfo(ShareData shareData) {
		if (shareData == null) {
			HaboUtils.showToast(activity, "网络异常",
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			return;
		}

		ShareHelper.showShareDialog(activity, shareData);
	}
}
