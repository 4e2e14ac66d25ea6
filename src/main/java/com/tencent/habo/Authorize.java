/*
 * Obtains and caches the login token that the request classes send as a cookie. init stores the
 * telephony device ID. getToken puts that ID and a timestamp in seconds into a small JSON string,
 * scrambles it with encrypt and posts it to the token endpoint. The info field of a status-1 reply
 * becomes the cached token. The ID and token live in static fields shared by every caller, so init
 * must run first or the device ID stays the empty string.
 */
package com.tencent.habo;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Authorize {

    public static void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            HaboLog.e("TelephonyManager Null");
        } else {
            sDeviceId = tm.getDeviceId();
            HaboLog.i("sDeviceId:" + sDeviceId);
        }
    }

    public static String getToken() {
        // Refreshes when no token is cached or the cached one is older than 1200000 ms, which is
        // 20 minutes.
        if (sToken == null || (System.currentTimeMillis() - sTimeStamp) > 1200000) {
            String info = getDeviceInfo();
            byte[] postData = encrypt(info, mKey);

            HttpRequestTask.TaskHolder holder = new HttpRequestTask.TaskHolder("https://app.scanportal.example/Login/token", 1);
            holder.param.put("GetToken", new String(postData));
            final String result = HaboUtils.httpPost(holder.url, holder.header, holder.param);
            // A failed request returns null and leaves the cache and timestamp unchanged, so the
            // next call tries again.
            if (result == null) {
                return null;
            }
            // decodeJsonResult can return null; sToken then stays null and the next call requests
            // a new token.
            sToken = decodeJsonResult(result);
            sTimeStamp = System.currentTimeMillis();
        }
        return sToken;
    }

    /*
    * encrypt the data with the key
    */
    private static byte[] encrypt(String data, String key) {
        String md5 = HaboUtils.getStringMd5(key);
        md5 = md5.toLowerCase();

        byte[] keyBytes = md5.getBytes();
        byte[] source = data.getBytes();
        byte[] encrypt = new byte[data.length() * 2];
        byte[] result;
        int i, j;
        // Each source byte yields two output bytes: the current key byte, then that key byte XOR
        // the source byte. The key is the lower-case MD5 hex, used cyclically. For example, 'A'
        // (0x41) with key byte '3' (0x33) gives 0x33, 0x72.
        for (i = 0, j = 0; i < source.length; i++, j++) {
            if (j == keyBytes.length) {
                j = 0;
            }
            encrypt[i << 1] = keyBytes[j];
            encrypt[(i << 1) + 1] = (byte) (keyBytes[j] ^ source[i]);
        }
        // Masks the whole doubled buffer again with the same MD5 bytes, starting from the first
        // key byte.
        result = ed(encrypt, md5.getBytes());
        return result;
    }

    /*
    * decrypt the specified data
    */
    private static String decrypt(String data, String key) {
        byte[] temp = data.getBytes();
        byte[] result = ed(temp, key.getBytes());

        byte[] deResult = new byte[result.length];
        int i;
        for (i = 0; i < result.length; i = i + 2) {
            // Folds each even/odd pair of the unmasked bytes into one byte by XOR, halving the
            // meaningful length.
            deResult[i >> 1] = (byte) (result[i] ^ result[i + 1]);
        }
        return new String(deResult);
    }
    
    /*
    * encrypt or decrypt the data
    */
    private static byte[] ed(byte[] source, byte[] key) {
        int i, j;
        byte[] result = new byte[source.length];
        for (i = 0, j = 0; i < source.length; i++, j++) {
            if (j == key.length) {
                j = 0;
            }
            result[i] = (byte) (source[i] ^ key[j]);
        }
        return result;
    }

    private static String getDeviceInfo() {
        // The timestamp is whole seconds, not milliseconds.
        long timeStamp = System.currentTimeMillis() / 1000;
        String format = "{\"DeviceId\":\"%s\",\"TimeStamp\":\"%d\"}";
        String deviceInfo = String.format(format, sDeviceId, timeStamp);
        return deviceInfo;
    }

    /*
    * decode the token from the server result
    */
    private static String decodeJsonResult(String result) {
        JSONObject jsonObj;
        String info = null;
        try {
            jsonObj = new JSONObject(result);
            // Only status 1 yields a token; any other status, a missing field or unparsable text
            // returns null.
            if (jsonObj.getInt("status") == 1) {
                info = jsonObj.getString("info");
            }
        } catch (JSONException e) {
            HaboLog.e("Authorize decodeJsonResult JSONException", e);
        }

        return info;
    }

    private static String mKey = "YOUR_KEY_HERE";
    private static String sToken = null;
    private static String sDeviceId = "";
    private static long sTimeStamp = 0;
    
}
