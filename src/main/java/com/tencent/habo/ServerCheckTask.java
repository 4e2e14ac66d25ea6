/*
 * Background task that sends one request per given hash to the scan-status endpoint and returns a
 * map from each hash to its parsed NameValue.
 */
package com.tencent.habo;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerCheckTask extends AsyncTask {
    
	private NameValue queryServerResult(String hash) {
		NameValue result = null;

		try {
			Map params = new HashMap();
			Map headers = new HashMap();
			String md5s = "[\"" + hash + "\"]";
			params.put("list", md5s);
			headers.put("cookie", "token=" + TokenManager.getToken());
			String r = HaboUtils.httpPost("https://api.filescan.example/Scan/status", headers,
					params);

			JSONObject rr = new JSONObject(r);
			// Reads the reply under the lowercased hash, so AB12 is looked up as ab12, while the
			// result map keeps the caller's spelling.
			result = HaboUtils.parseStatus(rr.getString(hash.toLowerCase()));
		} catch (Exception e) {
			// Any failure, including a reply without that key, leaves null for that hash.
			AppLog.logException("checkServerResult", e);
		}
		
		return result;
	}
	
	protected Map queryServerResults(String... hashes) {
		Map results = new HashMap();
		for (String hash : hashes) {
			results.put(hash, queryServerResult(hash));
		}
		
		return results;
	}
    
    protected Object doInBackground(Object...hashes) {
    	return queryServerResults((String[])hashes);
    }
}
