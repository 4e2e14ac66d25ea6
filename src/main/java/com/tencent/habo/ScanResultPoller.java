/*
 * Singleton that tracks scans still waiting for a server verdict in pendingScans, keyed by MD5,
 * with each value a Pair of AppInfo and a Runnable callback. The constructor starts a thread
 * running StatusRefreshLoop. enqueue adds new entries and wakes a thread blocked in waitForSignal.
 * fetchScanStatus and fetchCodeResults post MD5 lists to the server and pass each returned status
 * to handleStatus, which records a processed verdict, persists it through FileRecordStore, runs
 * the callback and removes the entry.
 */
package com.tencent.habo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Pair;

public class ScanResultPoller {
	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile ScanResultPoller instance = null;
	
	private Runnable pollRunnable = new StatusRefreshLoop(this);
	/**
	 * Assigned in the constructor before the polling thread starts, so it is set before any code
	 * on that thread can reach it.
	 */
	private Object lock = null;
	
	/**
	 * Concurrent map because enqueue runs on caller threads while the polling thread reads and
	 * removes entries.
	 */
	ConcurrentMap pendingScans = new ConcurrentHashMap();
	
	private ScanResultPoller(){
		lock = new Object();
		new Thread(pollRunnable).start();
	}
	
	public static ScanResultPoller getInstance(){
		// Double-Checked Locking
		if(null == instance) {
			synchronized (ScanResultPoller.class) {
				if(null == instance)
					instance = new ScanResultPoller();
			}
		}
		
		return instance;
	}
	
	/**
	 * Acts only when the parsed name is "processed" and a pending Pair exists. The value "unkown"
	 * is stored as "white", status becomes 102, the record is saved, the callback runs and then
	 * the entry is removed. Any other status leaves the entry in pendingScans.
	 */
	private void handleStatus(String status, Pair scanResult) {
        NameValue nameValue = HaboUtils.parseStatus(status);
        if ((scanResult != null) && (nameValue != null) && nameValue.name.equals("processed")) {
            if (nameValue.value.equals("unkown"))
                nameValue.value = "white";
            ((AppInfo) scanResult.first).safeType = nameValue.value;
            ((AppInfo) scanResult.first).status = 102;
            FileRecordStore.getInstance().update((AppInfo) scanResult.first);
            ((Runnable) scanResult.second).run();
            pendingScans.remove(((AppInfo) scanResult.first).md5);
        }
	}
	
    /**
     * Posts the MD5 array as "key". When the response status is 1, it walks the "data" object. For
     * each MD5, state -1 passes "downloadFailed" to handleStatus, and state 1 triggers a second
     * status request for the returned hash. Returns true once a response arrives and its top level
     * parses, and false on a null response or a top-level JSON error.
     */
    final boolean fetchCodeResults(JSONArray md5Arr) {
    	boolean result = false;
        Map<String, String> paramMap = new HashMap<String, String>();
        Map<String, String> headerMap = new HashMap();
        paramMap.put("key", md5Arr.toString());
        headerMap.put("cookie", "token=" + TokenManager.getToken());

        String json = HaboUtils.httpPost("https://api.scanhub.example/code/result", headerMap, paramMap);
        if (json != null) {
            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(json);
                int status = dataObj.getInt("status");
                if (status == 1) {
                	dataObj = dataObj.getJSONObject("data");
                }
            } catch (JSONException e) {
                return result;
            }

            Iterator<String> md5s = dataObj.keys();
            while (md5s.hasNext()) {
                String md5 = md5s.next();
                try {
                    JSONObject md5Obj = dataObj.getJSONObject(md5);
                    int state = md5Obj.getInt("state");
                    if (state == -1) {
                        handleStatus("downloadFailed", (Pair) pendingScans.get(md5));
                    }

                    if (state == 1) {
                        String hash = md5Obj.getString("hash");
                        Map<String, String> scanStatusParamMap = new HashMap<String, String>();
                        // The list parameter is a one-element JSON array string, e.g. hash ABC
                        // gives ["ABC"].
                        scanStatusParamMap.put("list", "[\"" + hash + "\"]");
                        String scanStatusResultStr = HaboUtils.httpPost("https://api.scanhub.example/Scan/status", headerMap, scanStatusParamMap);
                        if (scanStatusResultStr != null) {
                            JSONObject scanStatusResultObj = new JSONObject(scanStatusResultStr);
                            // The status response is keyed by the lower-case hash, while the
                            // pending entry is still looked up by the original MD5.
                            String hashResult = scanStatusResultObj.getString(hash.toLowerCase());
                            handleStatus(hashResult, (Pair) pendingScans.get(md5));
                        }
                    }
                } catch (JSONException e) {
                }
            }
            result = true;
        }
        
		return result;
	}

	/**
	 * Posts the MD5 array as "list" and feeds each returned status to handleStatus. Returns true
	 * when the response parses, and false on a null response or invalid JSON.
	 */
	final boolean fetchScanStatus(JSONArray md5Arr) {
    	boolean result = false;
        Map<String, String> paramMap = new HashMap<String, String>();
        Map<String, String> headerMap = new HashMap<String, String>();
        paramMap.put("list", md5Arr.toString());
        headerMap.put("cookie", "token=" + TokenManager.getToken());
        String json = HaboUtils.httpPost("https://api.scanhub.example/Scan/status", headerMap, paramMap);
        if (json != null) {
            JSONObject data = null;
            try {
                data = new JSONObject(json);
            } catch (JSONException e) {
                return result;
            }

            for (Iterator<String> iter = data.keys(); iter.hasNext(); ) {
                try {
                    String key = iter.next();
                    String status = data.getString(key);
                    // Keys are upper-cased before the lookup; a key with no pending entry yields
                    // null, which handleStatus ignores.
                    Pair scanRslt = (Pair) pendingScans.get(key.toUpperCase());
                    handleStatus(status, scanRslt);
                } catch (JSONException e) {
                	
                }
            }
            result = true;
            return result;
        }

        return result;
	}

	/**
	 * notify wakes a single thread waiting on lock.
	 */
	private void notifyWaiter() {
		synchronized (lock) {
			lock.notify();
		}
	}
	
	/**
	 * Blocks only while nothing is pending. The size check and the wait both hold lock, and
	 * notifyWaiter needs the same lock, so an enqueue made after the check still wakes this
	 * thread.
	 */
	final void waitForSignal() {  
		synchronized (lock) {  
			try {
				if (pendingScans.size() == 0) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * An MD5 already pending is ignored, so the first Pair and its callback stay in place.
	 */
	public void enqueue(Pair scanResult) {
		// 检查是否为新任务
		if (!pendingScans.containsKey(((AppInfo) scanResult.first).md5)) {
			pendingScans.put(((AppInfo) scanResult.first).md5, scanResult);
			notifyWaiter();
		}
	}
}
