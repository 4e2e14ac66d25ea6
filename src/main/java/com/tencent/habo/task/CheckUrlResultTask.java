/*
 * Asks a scan service in the background for the outcome of a URL job that was submitted earlier
 * under a key. Once the service reports the file as fetched, it looks up the scan verdict by the
 * file's hash. Both POSTs carry the same token cookie, and the first argument given to execute is
 * used as the key.
 */
package com.tencent.habo.task;

import android.os.AsyncTask;

import com.tencent.habo.Authorize;
import com.tencent.habo.HaboLog;
import com.tencent.habo.HaboUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUrlResultTask extends AsyncTask<String, String, String> {

    /**
     * Returns "downloadFailed" for state -1, "processing" for state 0 and the verdict string for
     * state 1. It returns null for any other status or state, or when any exception is logged.
     */
    private String CheckUrlResult(String key) {
        try {
            final Map<String, String> param = new HashMap<String, String>();
            final Map<String, String> header = new HashMap<String, String>();
            // The key is sent as a one-element JSON array string, so abc becomes ["abc"].
            param.put("key", "[\"" + key + "\"]");
            header.put("cookie", "token=" + Authorize.getToken());
            String serverResponse = HaboUtils.httpPost("https://app.scanservice.example/code/result", header,
                    param);

            JSONObject jsonObject = new JSONObject(serverResponse);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                // The job entry is nested under data by the same key that was sent.
                jsonObject = jsonObject.getJSONObject("data").getJSONObject(key);
                int state = jsonObject.getInt("state");
                if (state == -1) {
                    return "downloadFailed";
                } else if (state == 0) {
                    return "processing";
                } else if (state == 1) {
                    String md5 = jsonObject.getString("hash");
                    HaboLog.d("md5:" + md5);
                    final Map<String, String> listParam = new HashMap<String, String>();
                    listParam.put("list", "[\"" + md5 + "\"]");
                    String scanResponse = HaboUtils.httpPost("https://app.scanservice.example/Scan/status",
                            header, listParam);
                    JSONObject scanJson = new JSONObject(scanResponse);
                    // The verdict is looked up under the lowercased hash.
                    return scanJson.getString(md5.toLowerCase());
                }
            }

        } catch (Exception e) {
            HaboLog.e("checkServerResult", e);
        }

        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return CheckUrlResult(params[0]);
    }
}
