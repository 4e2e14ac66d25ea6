package com.tencent.habo;

import java.util.Set;

import android.util.Pair;

import org.json.JSONArray;

/**
 * Every two seconds, queries the scan status of pending hashes, split into links and files.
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
    
            JSONArray linkHashes = new JSONArray();
            JSONArray fileHashes = new JSONArray();
            for (String hash : (Set<String>) owner.pendingScans.keySet()) {
                AppInfo app = (AppInfo) ((Pair) owner.pendingScans.get(hash)).first;
                // Links (item state 0) are looked up by their code result, files by their scan status.
                if (app.getItemState() == 0) {
                    linkHashes.put(hash);
                } else {
                    fileHashes.put(hash);
                }
            }
    
            owner.fetchCodeResults(linkHashes);
            owner.fetchScanStatus(fileHashes);
        }
    }
}
