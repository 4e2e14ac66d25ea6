/*
 * Asks the server how many uploads remain, sending the cached login token as a cookie, and returns
 * the "left" field as an Integer. Any failure, including a null reply, unparsable JSON or a
 * missing field, is logged and yields null.
 */
package com.tencent.habo;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CanUploadTask extends AsyncTask<Record, String, Integer> {
    @Override
    protected Integer doInBackground(Record... params) {
        Integer rc = null;
        try {
            Map<String, String> header = new HashMap<String, String>();
            Map<String, String> param = new HashMap<String, String>();
            header.put("cookie", "token=" + Authorize.getToken());
            final String result = HaboUtils.httpPost("https://app.scanportal.example/Login/checkUploadRule", header, param);
            final JSONObject object = new JSONObject(result);
            rc = Integer.valueOf(object.get("left").toString());
        }catch (Exception e) {
            HaboLog.e("", e);
        }
        return rc;
    }
}
