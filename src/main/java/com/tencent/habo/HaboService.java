/*
 * A bound service that hands its ServiceHandler to FileUploadTask through a static field when it
 * is created, and can post a notification about a finished file analysis. showNotification takes a
 * map holding a file path and a result text. It checks both values and that the file still exists,
 * then posts a notification titled with the file name, or with the APK summary for APK extensions.
 * Tapping it opens MainActivity on tab index 3. onBind builds a new HaboServiceBinder on each
 * call.
 */
package com.tencent.habo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.Map;

public class HaboService extends Service
{
	private HaboServiceBinder binder;
	private Handler handler = new ServiceHandler(this);
	
	/**
	 * A null map, a missing ITEM_FILE_PATH or ITEM_UPLOAD_RESULT, or a deleted file only logs an
	 * error, and no notification is shown.
	 */
	final void showNotification(Map map)
	{
		if (map == null)
		{
			AppLog.logError("notification m:null");
		}
		else
		{
			String filePath = (String)map.get("ITEM_FILE_PATH");
			String result = (String)map.get("ITEM_UPLOAD_RESULT");
			if (filePath == null || result == null)
			{
				AppLog.logError("notification  (m.filePath || m.result) : null");
			}
			else
			{
				File file = new File(filePath);
				if (!file.exists())
				{
					AppLog.logError("notification file doesn't exist");
				}
				else
				{
			        String name =  HaboUtils.getFileName(filePath);
			        String extension = HaboUtils.getFileExtension(name);
			        if (ScanConstants.apkTypes.contains(extension))
			        {
			            name = HaboUtils.getApkFileInfo(this, filePath).summary;
			        }
			        
			        NotificationManager manager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
			        Notification.Builder notificationBuilder = new Notification.Builder(this);
			        Intent main = new Intent(this, MainActivity.class);
			        // SINGLE_TOP hands the intent to a MainActivity already on top through
			        // onNewIntent instead of creating a second one.
			        main.putExtra("INTENT_TAB_INDEX", 3);
			        main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        
			        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
			        // PendingIntent, whose extras are replaced each time.
			        notificationBuilder.setContentTitle(name)
			        .setContentText(result)
			        .setTicker("您有新的任务分析完成了")
			        .setWhen(System.currentTimeMillis())
			        .setPriority(Notification.PRIORITY_DEFAULT)
			        .setOngoing(false)
			        .setDefaults(Notification.DEFAULT_VIBRATE)
			        .setAutoCancel(true)
			        .setSmallIcon(R.drawable.ic_launcher).setContentIntent(
			        		PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT));
			        Notification notification = notificationBuilder.build();
			        
		        	if (manager == null)
		        	{
		        		AppLog.logError("notification build:null");
		        	}
		        	else
		        	{
		        		// The fixed id 0 makes each new notification replace the previous one
		        		// instead of stacking.
		        		manager.notify(0, notification);
		        	}
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		AppLog.logInfo("HaboService onBind");
		binder = new HaboServiceBinder(this);
		return binder;
	}

	@Override
	public void onCreate()
	{
		AppLog.logInfo("HaboService onCreate");
		super.onCreate();
		// FileUploadTask.handler is static, so the most recently created service receives the
		// upload task's messages.
		FileUploadTask.handler = handler;
		TokenManager.initDeviceId(this);
	}

	@Override
	public void onDestroy()
	{
		AppLog.logInfo("HaboService onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
}
