/*
 * Fetches only the start of a URL's content and reports whether it begins with the ZIP local-file
 * signature P K 03 04, which APK archives carry. Any network or read error is logged and gives
 * false.
 */
package com.tencent.habo;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * 根据URL请求，提取返回结果的前10个字节，
 * 判断是否是APK
 */

public class CheckApkForUrlTask extends AsyncTask<String, String, Boolean> {

    protected Boolean doInBackground(String... arg0) {
        Boolean rc = false;
        try {
            URL url = new URL(arg0[0]);
            URLConnection connection = url.openConnection();
            // The range bytes=0-10 covers 11 bytes, but only the first 10 are read.
            connection.setRequestProperty("Range", "bytes=0-10"); // 返回结果的前10个字节
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            char[] magic = new char[10];
            try {
                // One read may return fewer than 10 chars; unfilled slots stay '\0' and then fail
                // the signature test.
                reader.read(magic, 0, 10);
            } finally {
                reader.close();
            }
            if (magic[0] == 'P'
                    && magic[1] == 'K'
                    && magic[2] == 0x03
                    && magic[3] == 0x04) {
                rc = true;
            } else {
                rc = false;
            }
        } catch (Exception e) {
            HaboLog.e("", e);
        }
        return rc;
    }
}
