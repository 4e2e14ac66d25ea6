/*
 * Runs forever on whatever thread starts it, polling the scan-status endpoint about once a second
 * for every hash in the manager's pendingScans. Replies update only hashes that are already
 * pending, storing the parsed status as the new value; nothing here removes entries.
 */
package com.tencent.habo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class StatusPollTask implements Runnable {

	final UploadManager manager;
	
	StatusPollTask(UploadManager manager) {
		this.manager = manager;
	}

	private String buildFileList() {
		String list = "[";
		for (String md5 : (Set<String>)manager.pendingScans.keySet()) {
			list += String.format("\"%s\",", md5);
		}
		
		return list + "]";
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				AppLog.logException("", e);
			}

			// An empty map skips the request, but the loop keeps sleeping and checking.
			if (manager.pendingScans.size() == 0) {
				continue;
			}

			String md5s = buildFileList();
			Map params = new HashMap();
			params.put("list", md5s);

			AppLog.logDebug("UploadManager");
			String result = HaboUtils.httpPost("https://api.filescan.example/Scan/status",
					new HashMap(), params);
			// A failed request leaves pendingScans unchanged until the next round.
			if (result == null) {
				continue;
			}

			try {
				JSONObject r = new JSONObject(result);
				Iterator<String> keys = r.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (manager.pendingScans.containsKey(key)) {
						manager.pendingScans.put(key,  HaboUtils.parseStatus(r.getString(key)));
					}
				}
			} catch (Exception e) {
				AppLog.logException("", e);
			}
		}
	}
}
