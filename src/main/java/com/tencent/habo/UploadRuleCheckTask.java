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
            Map localRequestParams = new HashMap();
            HashMap requestParams = new HashMap();
            localRequestParams.put("cookie", "token=" + TokenManager.getToken());
            response = HaboUtils.httpPost("https://app.scanservice.example/Login/checkUploadRule", localRequestParams, requestParams);
            leftCount = Integer.valueOf(new JSONObject(response).get("left").toString());
        }
        catch (Exception localException) {
            AppLog.logException("", localException);
            leftCount = null;
        }
        return leftCount;
    }
    
    protected void handleRuleResult(Integer integer) {
        UploadItemView.uploadAllowed = true;
        if (integer == null) { 
            HaboUtils.showToast(owner.context, "网络异常", Gravity.CENTER);
        }
        else if (integer != 0
                && integer >= ScanRecordStore.getInstance().countPending()) {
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
