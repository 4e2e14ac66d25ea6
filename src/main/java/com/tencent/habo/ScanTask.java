/*
 * Scans installed non-system apps on a background thread, hashing each APK and its signing
 * certificate into Record objects keyed by MD5, then posts the hash list to a server and fills
 * each record's safeType from the JSON reply. doInBackground runs the two steps in order:
 * getApkInfo builds the map and publishes a progress string per app, then checkResult uploads it.
 * Cancellation, no network, or any upload or parse failure is reported through UserAction and
 * yields null instead of a map. mContext is set in doInBackground before checkResult reads it for
 * the connectivity check.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.tencent.beacon.event.UserAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 封装扫描结果Record，Record的safeType是上传到服务器后获取的
 */
@SuppressWarnings("deprecation")
public class ScanTask extends AsyncTask<Context, String, Map<String, Record>> {

    private Context mContext = null;

    @Override
    protected Map<String, Record> doInBackground(Context... params) {
        // Must be set before checkResult runs, since its network check uses this field.
        mContext = params[0];
        Map<String, Record> result = getApkInfo(params[0]);

        // 主线程显示扫描结果
        publishProgress("请等待扫描结果");

        // 将扫描结果交由服务器判定
        return checkResult(result);
    }

    /**
     * 测试代码，依次循环赋予前三种安全类型
     * @param result
     * @return
     */
    private Map<String, Record> fakeCheckResultForTest(Map<String, Record> result) {
        // count cycles 0, 1, 2, 0, so the fourth record gets the same type as the first; HashMap
        // iteration order decides which record gets which.
        int count = 0;
        for (String key : result.keySet()) {
            Record r = result.get(key);
            r.safeType = Global.SafeTypes.get(count);
            count = (count + 1) % 3;
        }
        return result;
    }

    /**
     * 上报异常。放在这里的是异常或者要注意的条件
     * @param id
     * @param value
     */
    private void report(String id, String value) {
        // Sends the single id/value pair as a "ScanTask" event through Beacon's UserAction.
        Map<String, String> params = new HashMap<>();
        params.put(id, value);
        UserAction.onUserAction("ScanTask", true, -1, -1, params, false);
    }

    /**
     * Prints the trace into an in-memory stream; closing the PrintStream flushes it before
     * toString reads the bytes.
     */
    public static String exceptionStacktraceToString(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        ps.close();
        return baos.toString();
    }

    /**
     * 调用服务器接口判定扫描出来的结果
     * @param result
     * @return
     */
    private Map<String, Record> checkResult(Map<String, Record> result) {
        String scanList = "";
        for (String k : result.keySet()) {
            Record record = result.get(k);
            // Each record becomes "md5@sha1@cert@package@|", so two apps give
            // "a@b@c@p@|d@e@f@q@|"; an empty map sends an empty list.
            String item = String.format("%s@%s@%s@%s@|", record.md5, record.sha1, record.certificate, record.packageName);
            scanList += (item);
        }

        Map<String, String> header = new HashMap<String, String>();
        Map<String, String> data = new HashMap<String, String>();
        header.put("cookie", "token=" + Authorize.getToken());
        data.put("list", scanList);

        try {
            // Checked before the request so a cancelled task skips the upload entirely.
            if(isCancelled()) {
                report("isCancelled", "");
                return null;
            }

            if(!HaboUtil.isNetworkConnected(mContext)) {
                report("!isNetworkConnected", "");
                return null;
            }

            String responseJson = HaboUtil.httpPost("https://app.scanner.example/Upload/upTask", header, data);
            // The reply is expected to be a JSON object whose keys are record ids and whose values
            // are safe type strings.
            JSONObject jsonObject = new JSONObject(responseJson);
            Iterator iter  = jsonObject.keys();
            while (iter.hasNext()) {
                String id = (String)iter.next();
                // Keys are upper-cased before lookup, so the MD5 keys in the map are expected to
                // be upper case.
                Record r = result.get(id.toUpperCase());
                r.safeType = jsonObject.getString(id);
            }

            return result;
        }
        catch (Exception e) {
            HaboLog.e("", e);
            report("Exception", exceptionStacktraceToString(e));
            return null;
        }
    }

    /**
     * 获取已安装的非系统应用的信息
     * @param context
     * @return 以md5为key的扫描记录
     */
    private Map<String, Record> getApkInfo(Context context) {
        Map<String, Record> result = new HashMap<String, Record>();

        PackageManager pm = context.getPackageManager();
        if(pm == null) {
            HaboLog.e("Can't get PackageManager");
            return result;
        }

        // This flag also lists apps whose data was kept after removal; the filter below drops
        // those whose APK file no longer exists.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if(packages == null) {
            HaboLog.e("getInstalledApplications null");
            return result;
        }

        List<ApplicationInfo> mAppList = new LinkedList<ApplicationInfo>();
        // Filter system apps
        for (ApplicationInfo app : packages) {
            // Keeps only apps without the system flag whose APK path is set and still present on
            // disk.
            if(app.sourceDir != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && new File(app.sourceDir).exists()) {
                mAppList.add(app);
            }
        }

        // Starts at 1 so progress reads "(1/5)" for the first of five apps.
        int i=1;
        for (ApplicationInfo appInfo : mAppList) {
            // On cancellation, returns only the apps hashed so far.
            if(isCancelled())
                return result;

            try {
                Record r = new Record();
                r.packageName = appInfo.packageName;
                r.label =  pm.getApplicationLabel(appInfo).toString();
                r.img = pm.getApplicationIcon(appInfo);
                r.filePath = appInfo.sourceDir;
                r.imageBytes = HaboUtil.drawableToByteArray(r.img);

                String info = String.format("(%d/%d)", i++, mAppList.size());
                publishProgress("正在扫描:" + r.label + info);
                boolean bRet = HaboUtil.getMd5AndSha1(r);
                // Records are kept only if hashing succeeded and the lengths match hex MD5 (32)
                // and SHA-1 (40); because the key is the MD5, two apps with identical APK bytes
                // collapse into one entry.
                if(bRet && r.md5.length() == 32 && r.sha1.length() == 40) {
                    PackageInfo piFile = pm.getPackageInfo(r.packageName, PackageManager.GET_SIGNATURES);
                    // Only the first signature is hashed into the certificate field.
                    byte[] cert = piFile.signatures[0].toByteArray();
                    r.certificate = HaboUtil.getByteMd5(cert);
                    result.put(r.md5, r);
                }
            } catch (Exception e) {
                // A failure on one app is logged and the scan moves on to the next.
                HaboLog.e("", e);
            }
        }

        // Shows one step past the app list: with 5 apps, i is 6 here and the message reads
        // "(6/6)".
        String info = String.format("(%d/%d)", i++, mAppList.size() + 1);
        publishProgress("正在扫描:Habo" + info);
        return result;
    }

    /**
     * Pairs a result map with an error message; both start null.
     */
    public  class ResultHolder {
        public Map<String, Record> result = null;
        public String error =null;
    }
}
