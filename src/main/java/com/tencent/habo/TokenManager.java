/*
 * Fetches and caches an auth token for the scan service. getToken builds a JSON body with the
 * device id and a timestamp, scrambles it with XOR against the MD5 of key, posts it, and parses
 * the token from the reply; initDeviceId fills the device id the body reads.
 */
package com.tencent.habo;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {
	
	private static String key = "AUTH_KEY_PLACEHOLDER";
	private static String deviceId = "";
	private static String token = null;
	
	private static long tokenTime = 0;
	
	public static String getToken() {
		
		// The token is reused for 20 minutes (1,200,000 ms); a null token always triggers a new
		// request.
		if (token == null || System.currentTimeMillis() - tokenTime > 20 * 60 * 1000) {
			String body = buildAuthBody();
			byte[] encodeBody = encryptAuthBody(body, key);
	
			RequestParams request = new RequestParams("https://app.scanservice.example/Login/token", 1);
			request.params.put("GetToken", new String(encodeBody));
			String httpResp = HaboUtils.httpPost(request.url, request.headers, request.params);
			// A failed post returns null but keeps the previous token and its time.
			if (httpResp == null) {
				return null;
			}
			// A reply without status 1 stores null, so the next call requests again.
			token = parseToken(httpResp);
			tokenTime = System.currentTimeMillis();
		}
		return token;
	}
	
	private static String parseToken(String response) {
		String token = null;
		try {
			JSONObject jsonObj = new JSONObject(response);
			
			int code = jsonObj.getInt("status");
			if (code == 1) {
				token = jsonObj.getString("info");
			}
		}
		catch (JSONException e) {
			AppLog.logException("Authorize decodeJsonResult JSONException",
					e);
		}
		return token;
	}
	
	public static void initDeviceId(Context context) {
		TelephonyManager telMngr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMngr == null) {
			AppLog.logError("TelephonyManager Null");
		} else {
			deviceId = telMngr.getDeviceId();
			AppLog.logInfo("sDeviceId:" + deviceId);
		}
	}
	
	private static byte[] encryptAuthBody(String srcBody, String strKey) {
		String strMd5 = HaboUtils.getStringMd5(strKey).toLowerCase();
		byte[] key = strMd5.getBytes();
		byte[] body = srcBody.getBytes();
		
		// interleave key bytes with the body bytes xored by the key
		byte[] middle = new byte[srcBody.length() * 2];
		
		int m = 0;
		// Each body byte becomes a pair: the key byte, then the key byte XOR the body byte. For
		// body "AB" the result is k0, k0^'A', k1, k1^'B'.
		for (int i = 0; i < body.length; ++i) {
			if (m == key.length) {
				m = 0;
			}
			middle[i << 1] = key[m];
			middle[(i << 1) + 1] = (byte) (key[m] ^ body[i]);
			++m;	
		}
		
		// The pairs are XORed again with the same MD5 bytes starting from the first, cycling when
		// the key runs out.
		return xorBytes(middle, strMd5.getBytes());
	}
	
	private static byte[] xorBytes(byte[] src, byte[] xorKey) {
		byte[] result = new byte[src.length];
		
		int m = 0;
		for (int i = 0; i < src.length; ++i) {
			
			if (m == xorKey.length) {
				m = 0;
			}
			result[i] = (byte) (src[i] ^ xorKey[m]);
			++m;
		}
		return result;
	}
	
	private static String buildAuthBody() {
		// Seconds since the epoch, formatted into the TimeStamp field.
		long timeStamp = System.currentTimeMillis() / 1000;
		String simpleBody = "{" + "\"DeviceId\":\"%s\"," + "\"TimeStamp\":\"%d\"" + "}";
		simpleBody = String.format(simpleBody, deviceId, timeStamp);
		return simpleBody;
	}
}
