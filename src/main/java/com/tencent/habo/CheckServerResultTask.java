/*
 * Looks up the scan verdict for each MD5 given to the task. It sends one status request per hash,
 * with the login token as cookie, and returns a map from each input hash to its parsed result.
 */
package com.tencent.habo;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckServerResultTask extends AsyncTask<String, String, Map<String, HaboUtil.ServerResultHelper>> {

    private HaboUtil.ServerResultHelper checkServerResult(String md5) {
        HaboUtil.ServerResultHelper srh = null;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("list", "[\"" + md5 + "\"]");
            Map<String, String> header = new HashMap<String, String>();
            header.put("cookie", "token=" + Authorize.getToken());
            final String result = HaboUtil.httpPost("https://app.scanportal.example/Scan/status", header, param);
            final JSONObject jsonObject = new JSONObject(result);
            // The reply is keyed by the lower-cased hash. A network failure, unparsable reply or
            // missing key is logged and leaves null for that hash.
            final String info = jsonObject.getString(md5.toLowerCase());
            srh = HaboUtil.getServerResult(info);
        } catch (Exception e) {
            HaboLog.e("checkServerResult", e);
        }
        return srh;
    }

    protected Map<String, HaboUtil.ServerResultHelper> doInBackground(String... params) {
        Map<String, HaboUtil.ServerResultHelper> results = new HashMap<String, HaboUtil.ServerResultHelper>();
        // Each argument is queried separately; a repeated hash is queried again and keeps one map
        // entry.
        for (String key : params) {
            results.put(key, checkServerResult(key));
        }
        return results;
    }
}
