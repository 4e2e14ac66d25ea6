/*
 * Parses the response string into a VersionInfo from fields v, md5 and url, then hands it to
 * UpdateManager.callback. Any exception, such as a missing field or a non-numeric v, delivers null
 * instead.
 */
package com.tencent.habo;

import org.json.JSONObject;

class VersionFetchTask extends RequestTask {
    protected void parseVersionJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String versionCode = obj.getString("v");
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.versionCode = Integer.parseInt(versionCode);
            versionInfo.md5 = obj.getString("md5");
            versionInfo.url = obj.getString("url");
            
            UpdateManager.callback.onVersionResult(versionInfo);
        } catch (Exception e) {
			AppLog.logException("", e);
			UpdateManager.callback.onVersionResult(null);
        }
    }
    
	@Override
	protected void onPostExecute(String result) {
		parseVersionJson(result);
	}
}
