/*
 * Runs one HTTP request off the UI thread with the first RequestParams given and returns the
 * response string from HaboUtils.
 */
package com.tencent.habo;

import android.os.AsyncTask;

public class RequestTask extends AsyncTask<RequestParams,Void,String>{
	protected String executeRequest(RequestParams... requestParams) {
		String data = null;
		RequestParams params = requestParams[0];
		// Any type other than 0 or 1 sends nothing and returns null.
		switch(params.type) {
			case 0: {
				data = HaboUtils.httpGet(params.url, params.headers, params.params);
				break;
			}
			case 1: {
				data = HaboUtils.httpPost(params.url, params.headers, params.params);
				break;
			}
		}
		return data;
	}
	
	@Override
	protected String doInBackground(RequestParams... requestParams) {
		return executeRequest(requestParams);
	}
}
