/*
 * Sends one record's identifying fields to a cloud scan service off the UI thread. It then maps
 * the reply onto the record's progress, safety type and result text, saves the record and
 * refreshes the list adapter. doInBackground stores the record so that onPostExecute, which runs
 * afterwards on the UI thread, can update the same object.
 */
package com.tencent.habo.task;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.tencent.habo.Authorize;
import com.tencent.habo.HaboLog;
import com.tencent.habo.HaboUtil;
import com.tencent.habo.Record;
import com.tencent.habo.ReportFileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CloudScanTask extends AsyncTask<Record, String, String> {

    private BaseAdapter mAdapter = null;
    private Record mRecord = null;

    public CloudScanTask(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    private String cloudScan(Record record) {

        // Stays empty if the request or parsing throws, and that empty value is what onPostExecute
        // hands to getServerResult.
        String result = "";

        // The fields are joined with @ and end with a trailing @, so md5 a, sha1 b, certificate c
        // and package d give a@b@c@d@.
        String postData = String.format("%s@%s@%s@%s@", record.md5, record.sha1, record.certificate,
                record.packageName);

        Map<String, String> header = new HashMap<String, String>();
        Map<String, String> data = new HashMap<String, String>();
        header.put("cookie", "token=" + Authorize.getToken());
        data.put("list", postData);
        try {
            String jsonData = HaboUtil.httpPost("https://app.scanservice.example/Upload/upTask", header,
                    data);
            JSONObject jsonObject = new JSONObject(jsonData);
            // The reply is keyed by the lowercased md5, and the cast fails into the catch block if
            // that value is not a string.
            result = (String) jsonObject.get(record.md5.toLowerCase());

        } catch (Exception e) {
            HaboLog.e("", e);
        }

        HaboLog.d(String.format("cloudScan:%s : %s", record.filePath, result));

        return result;
    }

    @Override
    protected String doInBackground(Record... params) {
        mRecord = params[0];
        return cloudScan(mRecord);
    }

    @Override
    protected void onPostExecute(String result) {

        // A null helper marks the record with progress -2 and a network retry message. Otherwise,
        // a processed status gives 104 for safe type "unkown" and 102 for any other type,
        // processing gives 101, and any other status gives 104.
        HaboUtil.ServerResultHelper helper = HaboUtil.getServerResult(result);
        if (helper == null) {
            mRecord.progress = -2;
            mRecord.result = "请检查网络后重试";
        } else {
            mRecord.safeType = helper.safeType;

            if (helper.status.equals("processed")) { // 安全检查结束
                if (mRecord.safeType.equals("unkown")) {
                    mRecord.progress = 104;
                } else {
                    mRecord.progress = 102;
                }
            } else if (helper.status.equals("processing")) {// 继续去扫描
                mRecord.progress = 101;
            } else { // 不需要在分析
                mRecord.progress = 104;
            }
        }

        ReportFileManager.getInstance().updateRecord(mRecord);

        mAdapter.notifyDataSetChanged();
    }

}
