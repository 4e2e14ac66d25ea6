/*
 * Handles download-complete broadcasts rather than uninstalls. When the finished download's id
 * matches the id saved under the "DonwloadId" preference, it queries DownloadManager for the local
 * file and starts the system package installer on it.
 */
package com.tencent.habo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class UninstallReceiver extends BroadcastReceiver {
    private DownloadManager downloadManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // Both ids default to 0, so a missing extra only matches when no id was ever saved.
            long refenceId = HaboUtils.getLongPref(context, "DonwloadId", 0L);
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            // Downloads started by anything else are ignored.
            if(downloadId == refenceId){
                DownloadManager.Query query=new DownloadManager.Query();
                query.setFilterById(downloadId);
                downloadManager =(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = downloadManager.query(query);
                // An empty cursor means no record for this id; the cursor is closed in both cases.
                if(c.moveToFirst()){
                    int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String fileUri = c.getString(fileUriIdx);
                    ApkPaser.getPackageName(context, fileUri);
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(new File(fileUri)), "application/vnd.android.package-archive");
                    // A receiver has no activity task of its own, so NEW_TASK is needed to start
                    // the installer.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                }
                c.close();
            }
        }
    }
}
