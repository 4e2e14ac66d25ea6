/*
 * Every five seconds, sends the md5 keys waiting in its ScanNotifier to the status service as a
 * JSON array and reads back a JSON object keyed by md5. For each key reported as processed, the
 * item is found under the upper-cased key, its safe type is updated, and the entry is removed
 * before a notification may be shown. A null response or a parse error skips to the next round.
 */
package com.tencent.habo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class ScanStatusPoller implements Runnable {
	final ScanNotifier owner;

	ScanStatusPoller(ScanNotifier owner) {
		this.owner = owner;
	}

	private String buildIdList() {
		// Two pending keys A and B produce ["A","B"]. Comparing index with count leaves out the
		// comma after the last key.
		int count = owner.pendingItems.size();
		int index = 0;
		String ids = "[";
		for (String md5 : owner.pendingItems.keySet()) {
			ids += String.format("\"%s\"", md5);
			index++;

			if (index != count) {
				ids += ",";
			}
		}
		ids += "]";
		return ids;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				AppLog.logException("", e);
			}

			if (owner.pendingItems.size() == 0) {
				continue;
			}

			String pending = buildIdList();

			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();

			headers.put("cookie", "token=" + TokenManager.getToken());

			params.put("list", pending);
			String result = HaboUtils.httpPost(
					"https://app.habo.qq.com/Scan/status", headers, params);
			if (result == null) {
				continue;
			}

			try {
				JSONObject json = new JSONObject(result);

				for (Iterator<?> iter = json.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					// Lookups use the upper-cased response key, so a pending key must be stored
					// upper-case to match.
					if (!owner.pendingItems.containsKey(key.toUpperCase())) {
						continue;
					}

					NameValue ns = HaboUtils.parseStatus(json.getString(key));
					if (ns == null) {
						continue;
					}

					if (ns.name.equals("processed")) {
						AppInfo item = owner.pendingItems.get(key.toUpperCase());
						item.safeType = ns.value;

						owner.pendingItems.remove(key.toUpperCase());

						if (owner.isNotificationEnabled()) {
							owner.notifyAnalysisDone(item);
						}
					}
				}

			} catch (Exception e) {
				AppLog.logException("", e);
			}
		}

	}
}
