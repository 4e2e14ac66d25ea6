/*
 * First step of the version check: doInBackground fetches the token off the main thread, then
 * onPostExecute starts VersionFetchTask with a request carrying that token as a cookie.
 */
package com.tencent.habo;

import android.os.AsyncTask;

class VersionRequestTask extends AsyncTask<String, Void, Object> {

	// 获取token
	protected String getToken(String... str){
		return TokenManager.getToken();
	}
	
    protected void sendVersionRequest(String token) {
        RequestParams params = new RequestParams("https://api.scanhub.example/Scan/sversion", 0);
        params.headers.put("cookie", "token=" + token);
        new VersionFetchTask().execute(new RequestParams[] { params });
    }
    
	@Override
	protected Object doInBackground(String... str) {
		return getToken(str);
	}

	@Override
	protected void onPostExecute(Object param) {
		// The Object result is the String returned by getToken, so the cast matches what
		// doInBackground produced.
		sendVersionRequest((String)param);
	}
}
