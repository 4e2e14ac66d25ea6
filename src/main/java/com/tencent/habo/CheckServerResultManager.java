/*
 * Polls the scan server in the background until each queued record has a final verdict. add stores
 * a record and its callback in a concurrent map keyed by the record's MD5 and wakes a single
 * worker thread, which the lazily built singleton starts. Every two seconds the worker splits the
 * pending keys into URL records (type 0) and all others and queries the matching endpoints.
 * processResult writes a processed verdict into the record, persists it, runs the callback and
 * drops the entry. The worker waits on mLock while the map is empty.
 */
package com.tencent.habo;

import android.support.v4.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckServerResultManager {
    public static CheckServerResultManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully built
        // instance.
        if (sCheckServerResultManager == null) {
            synchronized (CheckServerResultManager.class) {
                if (sCheckServerResultManager == null) {
                    sCheckServerResultManager = new CheckServerResultManager();
                }
            }
        }
        return sCheckServerResultManager;
    }

    private CheckServerResultManager() {
        mLock = new Object();
        // The worker starts once, together with the singleton, and its loop never exits.
        final Thread t = new Thread(mRunnable);
        t.start();
    }

    private void processResult(String result, Pair<Record, Runnable> p) {
        final HaboUtil.ServerResultHelper srh = HaboUtil.getServerResult(result);
        if (p == null || srh == null) {
            return;
        }
        // Any status other than processed leaves the entry in the map, so the next pass asks
        // again.
        if (srh.status.equals("processed")) {
            if (srh.safeType.equals("unkown")) {
                srh.safeType = "white"; // do not care the unkown
            }
            p.first.safeType = srh.safeType;
            p.first.safeType = srh.safeType;
            p.first.progress = 102;
            ReportFileManager.getInstance().updateRecord(p.first);
            // The callback runs on the polling thread, not the UI thread.
            p.second.run();
            mMap.remove(p.first.md5);
        }
    }

    private boolean dealUrl(JSONArray ja) {
        String serverResponse;
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        param.put("key", ja.toString());
        header.put("cookie", "token=" + Authorize.getToken());
        // All pending URL keys go in one request as a JSON array. A null reply ends this pass and
        // the entries stay queued.
        serverResponse = HaboUtil.httpPost("https://app.scanportal.example/code/result", header, param);
        if (serverResponse == null) {
            return false;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(serverResponse);
            int status = jsonObject.getInt("status");
            // Only status 1 unwraps the data object; otherwise the keys of the top-level reply are
            // walked.
            if (status == 1) {
                jsonObject = jsonObject.getJSONObject("data");
            }
        } catch (JSONException e) {
            return false;
        }

        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            final String key = it.next();
            try {
                JSONObject temp = jsonObject.getJSONObject(key);
                int state = temp.getInt("state");
                // State -1 passes the literal downloadFailed to processResult in place of a server
                // reply.
                if (state == -1) {
                    processResult("downloadFailed", mMap.get(key));
                }
                if (state == 1) {
                    // For state 1 the entry's hash is queried at the scan status endpoint as a
                    // one-element list. The reply under the lower-cased hash is processed against
                    // the entry stored under the URL key.
                    final String md5 = temp.getString("hash");
                    param = new HashMap<String, String>();
                    param.put("list", "[\"" + md5 + "\"]");
                    serverResponse = HaboUtil.httpPost("https://app.scanportal.example/Scan/status", header, param);
                    if (serverResponse != null) {
                        JSONObject jo = new JSONObject(serverResponse);
                        final String result = jo.getString(md5.toLowerCase());
                        processResult(result, mMap.get(key));
                    }
                }
            } catch (JSONException e) {

            }
        }
        return true;
    }

    private boolean dealApk(JSONArray ja) {
        String serverResponse;
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        param.put("list", ja.toString());
        header.put("cookie", "token=" + Authorize.getToken());
        // All pending APK hashes are sent together as one JSON list.
        serverResponse = HaboUtil.httpPost("https://app.scanportal.example/Scan/status", header, param);
        if (serverResponse == null) {
            return false;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(serverResponse);
        } catch (JSONException e) {
            return false;
        }

        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            try {
                final String md5 = it.next();
                final String result = jsonObject.getString(md5);
                // Looks up by the upper-cased reply key, so only entries whose md5 is stored in
                // upper case match. Any other key gets null, which processResult ignores.
                processResult(result, mMap.get(md5.toUpperCase()));
            } catch (JSONException e) {

            }
        }
        return true;
    }

    public void add(Pair<Record, Runnable> p) {
        // A hash already queued is ignored, so the first callback registered for it is the one
        // that runs.
        if (!mMap.containsKey(p.first.md5)) {
            mMap.put(p.first.md5, p);
            this.resume();
        }
    }

    private void pause() {
        synchronized (mLock) {
            try {
                // Checked under the lock: add inserts before it notifies, so a record added just
                // before this point prevents the wait, and one added later wakes it.
                if (mMap.size() == 0) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void resume() {
        synchronized (mLock) {
            // notify wakes the one worker thread if it is waiting.
            mLock.notify();
        }
    }

    private Object mLock = null;
    private ConcurrentMap<String, Pair<Record, Runnable>> mMap = new ConcurrentHashMap<String, Pair<Record, Runnable>>();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // The sleep comes first, so even a newly added record waits at least two
                    // seconds for its first query.
                    Thread.sleep(2000); // 暂停一段时间
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (mMap.size() == 0) {
                    CheckServerResultManager.this.pause(); // 没有待检查的记录时暂停，直到有新记录加入
                }

                final JSONArray jaUrl = new JSONArray();
                final JSONArray jaApk = new JSONArray();
                // Iterates the live concurrent map; entries added or removed meanwhile may or may
                // not be seen in this pass.
                for (String key : mMap.keySet()) {
                    if (mMap.get(key).first.getType() == 0) {
                        jaUrl.put(key);
                    } else {
                        jaApk.put(key);
                    }
                }
                // The false results of both passes are ignored; failed entries stay queued for the
                // next loop.
                CheckServerResultManager.this.dealUrl(jaUrl);
                CheckServerResultManager.this.dealApk(jaApk);
            }
        }
    };

    private static volatile CheckServerResultManager sCheckServerResultManager = null;
}
