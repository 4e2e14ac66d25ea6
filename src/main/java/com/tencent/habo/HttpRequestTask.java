/*
 * Runs one GET (methodType 0) or POST (methodType 1) off the main thread, using a TaskHolder that
 * bundles URL, headers and parameters. Any other type gives a null result. Only the first holder
 * passed to execute is used.
 */
package com.tencent.habo;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestTask extends AsyncTask<HttpRequestTask.TaskHolder, Map<String, Integer>, String>{

    protected String doInBackground(TaskHolder... holders) {
        TaskHolder holder = holders[0];
        String result = null;
        switch (holder.methodType) {
        case 0: {
            result = HaboUtils.httpGet(holder.url, holder.header, holder.param);
        }
            break;
        case 1: {
            result = HaboUtils.httpPost(holder.url, holder.header, holder.param);
        }
            break;

        default:
            break;
        }
        return result;
    }
    
    public static class TaskHolder {
        public String url;

        /**
         * The maps start empty, so callers can add entries right after construction, as Authorize
         * does.
         */
        public Map<String, String> header = new HashMap<String, String>();
        public Map<String, String> param = new HashMap<String, String>();
        public int methodType;
        
        public TaskHolder(String url, int methodType){
            this.url = url;
            this.methodType = methodType;
        }
    }
}
