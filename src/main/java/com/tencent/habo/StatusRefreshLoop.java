package com.tencent.habo;

import java.util.Set;

import android.util.Pair;

import org.json.JSONArray;

/**
 * Every two seconds, queries the scan status of pending hashes, split by hash type.
 */
class StatusRefreshLoop implements Runnable {

    final ScanResultPoller owner;
    StatusRefreshLoop(ScanResultPoller owner) {
        this.owner = owner;
    }

    public void run() {
        while (true) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
    
            if (owner.pendingScans.size() == 0) {
                // Blocks while nothing is pending instead of sending empty queries.
                owner.waitForSignal();
            }
    
            JSONArray md5s = new JSONArray();
            JSONArray sha1s = new JSONArray();
            for (String hash : (Set<String>) owner.pendingScans.keySet()) {
                AppInfo app = (AppInfo) ((Pair) owner.pendingScans.get(hash)).first;
                // Hash type 0 goes into the MD5 list; any other value goes into the SHA-1 list.
                if (app.getItemState() == 0) {
                    md5s.put(hash);
                } else {
                    sha1s.put(hash);
                }
            }
    
            owner.fetchCodeResults(md5s);
            owner.fetchScanStatus(sha1s);
        }
    }
}
