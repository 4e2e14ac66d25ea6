package com.tencent.habo.task;

import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.widget.BaseAdapter;

import com.tencent.habo.Authorize;
import com.tencent.habo.HaboLog;
import com.tencent.habo.HaboUtil;
import com.tencent.habo.Record;
import com.tencent.habo.ReportFileManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanUrlTask extends AsyncTask<Record, String, Pair<Integer, String>> {

    private Record mRecord = null;
    private BaseAdapter mAdapter = null;

    public ScanUrlTask(BaseAdapter adapter) {

        mAdapter = adapter;
    }

    @Override
    protected Pair<Integer, String> doInBackground(Record... params) {

        Integer status = -1; // 0为初始化， -1为失败，1为成功，2为接口错误
        String info = "不是APK下载链接";
        Boolean isApk = false;
        mRecord = params[0];
        String strUrl = mRecord.filePath;

        try {

            URL url = new URL(strUrl);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Range", "bytes=0-10");
            conn.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            char[] buffer = new char[10];
            try {
                reader.read(buffer, 0, 10);
            } finally {
                reader.close();
            }

            if (buffer[0] == 'P' && buffer[1] == 'K' && buffer[2] == '\u0003'
                    && buffer[3] == '\u0004') {
                isApk = true;
            } else {
                status = -1;
                info = "不是APK下载链接";
            }

        } catch (MalformedURLException e) {
            status = -1;
            info = "不是APK下载链接";
        } catch (IOException e) {
            if (e instanceof FileNotFoundException) {
                status = -1;
                info = "不是APK下载链接";
            } else {
                status = 2;
                info = "请检查网络后重试";
            }
        }

        if (isApk) {
            final Map<String, String> param = new HashMap<String, String>();
            final Map<String, String> header = new HashMap<String, String>();
            param.put("url", new JSONArray().put(strUrl).toString());
            header.put("cookie", "token=" + Authorize.getToken());
            try {
                String serverResponse = HaboUtil.httpPost("https://app.scanservice.example/code/scan",
                        header, param);

                JSONObject jsonObject = new JSONObject(serverResponse);
                status = jsonObject.getInt("status");
                if (status == 1) {
                    info = jsonObject.getJSONArray("data").getString(0);
                } else {
                    info = jsonObject.getString("info");
                }
            } catch (Exception e) {
                status = 2;
                info = "请检查网络后重试";
                HaboLog.e("", e);
            }
        }

        return new Pair<Integer, String>(status, info);
    }

    @Override
    protected void onPostExecute(Pair<Integer, String> pair) {
        if (pair.first == 1) {
            mRecord.md5 = pair.second;
            mRecord.progress = 101;
            mRecord.safeType = "unkown";
            mRecord.result = "正在分析...";
        }
        if (pair.first == -1) {
            mRecord.md5 = "";
            mRecord.progress = 102;
            mRecord.safeType = "unkown";
            mRecord.result = pair.second;
        }
        if (pair.first == 0 || pair.first == 2) {
            mRecord.md5 = "";
            mRecord.progress = -2;
            mRecord.safeType = "unkown";
            mRecord.result = pair.second;
        }
        ReportFileManager.getInstance().updateRecord(mRecord);
        mAdapter.notifyDataSetChanged();
    }

}
