/*
 * Checks the upload quota off the main thread: doInBackground posts to the checkUploadRule
 * endpoint with the token cookie and reads "left"; onPostExecute reopens uploads and either
 * confirms the owner's upload or shows a toast.
 */
package com.tencent.habo;

import android.os.AsyncTask;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class UploadRuleCheckTask extends AsyncTask<AppInfo, Integer, Integer> {
    final UploadItemView owner;

    UploadRuleCheckTask(UploadItemView itemView) {
    	this.owner = itemView;
    }

    protected Integer checkUploadRule(AppInfo... items) {
        Integer leftCount = null;
        try {
            String response = null;
            Map headers = new HashMap();
            HashMap params = new HashMap();
            headers.put("cookie", "token=" + TokenManager.getToken());
            response = HaboUtils.httpPost("https://app.scanservice.example/Login/checkUploadRule", headers, params);
            leftCount = Integer.valueOf(new JSONObject(response).get("left").toString());
        }
        catch (Exception e) {
            AppLog.logException("", e);
            // Any failure, from the request to JSON parsing or a null response, yields null, which
            // onPostExecute reports as a network error.
            leftCount = null;
        }
        return leftCount;
    }
    
    protected void handleRuleResult(Integer leftCount) {
        // Reset first so every outcome reopens the gate that was closed before this task ran.
        UploadItemView.uploadAllowed = true;
        // Example: left 5 with 3 pending records proceeds; left 0, or 2 with 3 pending, shows the
        // too-many-uploads toast.
        if (leftCount == null) { 
            HaboUtils.showToast(owner.context, "网络异常", Gravity.CENTER);
        }
        else if (leftCount != 0
                && leftCount >= ScanRecordStore.getInstance().countPending()) {
            owner.onUploadConfirmed();
        }
        else {
            HaboUtils.showToast(owner.context, "您当天上传次数过多", Gravity.CENTER);
        }
    }

	@Override
	protected Integer doInBackground(AppInfo... items) {
		return checkUploadRule(items);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleRuleResult(result);
	}
}
