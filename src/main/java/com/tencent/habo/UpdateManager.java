/*
 * Drives the app's self-update. checkForUpdate stores a context and notify flag in static fields
 * and calls requestVersion with the default callback, which stores the callback and starts
 * VersionRequestTask. That task fetches a token and then VersionFetchTask, whose parsed
 * VersionInfo reaches callback. DefaultVersionCallback then calls checkUpdate, which compares
 * against the versionCode loaded by initLocalVersion and offers a download through
 * DownloadConfirmListener and startDownload.
 */
package com.tencent.habo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Gravity;

// APK 升级
public class UpdateManager {
    /**
     * Keeps its default until initLocalVersion succeeds; at 0, any server version of 1 or more
     * counts as newer.
     */
    public static int versionCode = 0;
    public static String versionName = "V1.0.0";
    
    static VersionCallback callback = null;
    static Context appContext = null;
    static boolean forceNotify = false;
    
    private static VersionCallback defaultCallback = new DefaultVersionCallback();

    public static void initLocalVersion(Context context) {
        // On failure the defaults remain and only a log entry is written.
        try {
            PackageInfo packInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            UpdateManager.versionCode = packInfo.versionCode;
            UpdateManager.versionName = packInfo.versionName;
            AppLog.logDebug("VersionCode:" + String.valueOf(packInfo.versionCode));
        } catch (Exception e) {
            AppLog.logException("initLocalVersion failed!", e);
        }
    }
    
    /**
     * Queues the file at info.url with DownloadManager over Wi-Fi or mobile data, visible in the
     * downloads UI. Stores the download id and expected md5 under the keys "DonwloadId" and
     * "DonwloadMd5", spelled exactly as shown.
     */
    public static void startDownload(Context context, VersionInfo info) {
    	DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    	Uri downloadUri = Uri.parse(info.url);
    	DownloadManager.Request request = new DownloadManager.Request(downloadUri);
    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    	request.setVisibleInDownloadsUi(true);

    	long downloadId = dm.enqueue(request);
    	HaboUtils.saveLong(context, "DonwloadId", downloadId);
    	HaboUtils.saveString(context, "DonwloadMd5", info.md5);
	}
    
    public static void checkUpdate(Context context, VersionInfo info, boolean notifyIfLatest){
        // Strictly greater: server 5 against local 5 counts as up to date and only shows the toast
        // when notifyIfLatest is true.
        if (info.versionCode > versionCode) {
        	HaboUtils.showConfirmDialog(context, "检测到新版本是否下载", new DownloadConfirmListener(context, info), null);
        } else {
        	if(notifyIfLatest){
        		HaboUtils.showToast(context, "您已经是最新版本", Gravity.CENTER);
        	}
        }
    }
    
    public static void checkForUpdate(Context context, boolean notifyIfLatest){
    	// The statics are set before requestVersion because DefaultVersionCallback reads them when
    	// the result arrives.
    	appContext = context;
    	forceNotify = notifyIfLatest;
    	requestVersion(defaultCallback);
    }
    
    public static void requestVersion(VersionCallback cb) {
    	callback = cb;
		new VersionRequestTask().execute("");
    }
}
