/*
 * Reacts to the download-complete broadcast, but only for the download whose id is saved under the
 * DonwloadId preference, and installs that file only if it passes two checks. It asks
 * DownloadManager for the finished download's local file. It then reads the archive's package
 * name, computes the file's md5, and compares both with the fixed package name and the hash saved
 * under DonwloadMd5. A mismatch shows a centered toast, and a match starts the package installer
 * on the file.
 */
package com.tencent.habo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver 
{
	private DownloadManager downloadManager;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		AppLog.logDebug("CompleteReceiver");
	    if (action != null && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
	    {
	    	//download complete
	    	long DonwloadId = HaboUtils.getLongPref(context, "DonwloadId", 0);
	    	long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	    	// Every download on the device fires this broadcast, so any id other than the stored
	    	// one is ignored.
	    	if ( completeDownloadId == DonwloadId )
	    	{
	    		DownloadManager.Query query = new DownloadManager.Query();
		        query.setFilterById(completeDownloadId);
		        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		        Cursor c = downloadManager.query(query);
		        if(c.moveToFirst())
		        {
		            String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		            String packageName = ApkUtils.getArchivePackageName(context, filePath);
		            String md5 = HaboUtils.getFileMd5(filePath, "md5");
		            String downloadMd5 = HaboUtils.getStringPref(context, "DonwloadMd5", "");
		            // Both checks must pass: a file with the right package name whose hash differs
		            // from the stored one still only gets the toast. The hash comparison ignores
		            // letter case.
		            if ( !"com.tencent.habo".equals(packageName) || !downloadMd5.equalsIgnoreCase(md5) )
		            {
		            	HaboUtils.showToast(context, "安装包校验不合格", Gravity.CENTER);
		            }
		            else
		            {
		            	Intent install = new Intent(Intent.ACTION_VIEW)
		                .setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
		            	// A receiver's context is not an activity, so the installer can only be
		            	// started in a new task.
		            	install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	context.startActivity(install);
		            }
		        }
		        // The cursor is closed whether or not a row was found.
		        c.close();
	    	}
	    }
	}

}
