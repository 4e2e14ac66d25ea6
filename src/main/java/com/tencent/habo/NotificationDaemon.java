/*
 * Tracks submitted records by md5 and, on a background thread started by the constructor, posts
 * the pending md5 list to a scan status endpoint every five seconds. Binder callers add and remove
 * entries while the checker thread reads and removes them, so the shared map is a
 * ConcurrentHashMap. When the server reports an entry as processed, its safe type is copied onto
 * the record, the entry leaves the map, and a notification is posted if the user preference allows
 * it.
 */
package com.tencent.habo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NotificationDaemon extends INotificationDaemon.Stub {
	/**
	 * Pending records keyed by the md5 given to add; an entry stays until the server marks it
	 * processed or remove is called.
	 */
	private Map <String, Record> mResultMap = new ConcurrentHashMap<String, Record>();
	private Context mContext = null;
	private NotificationManager mNotificationManager = null;
	
	private Runnable mResultChecker = new Runnable() {

		// Builds a JSON array of the current keys, e.g. keys A and B give ["A","B"]; a comma
		// follows every key except the last.
		private String getMd5List() {
			String md5List = "[";
			String[] keys  = mResultMap.keySet().toArray(new String[0]);
			int size       = keys.length;
			int count      = 0;
			for (String md5 : keys) {
				md5List += String.format("\"%s\"", md5);
				if (++count != size)
					md5List += ",";
			}
			md5List += "]";
			
			return md5List;
		}
		
		@Override
		public void run() {
			// Runs for the life of the thread; an interrupt during the sleep is only logged, and
			// the poll goes ahead.
			while (true) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					HaboLog.e("", e);
				}
			
				if (mResultMap.size() == 0)
					continue;
				
				String md5List = getMd5List();
				
				Map<String, String> param = new HashMap<String, String>();
				Map<String, String> header = new HashMap<String, String>();
				header.put("cookie", "token=" + Authorize.getToken());
				param.put("list", md5List);
				
				String serverResponse = HaboUtil.httpPost("https://service.example/Scan/status", header, param);
				if (serverResponse == null) {
					continue;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(serverResponse);
					Iterator<String> iter = jsonObject.keys();
					while (iter.hasNext()) {
						String md5 = iter.next();
						// Server keys are upper-cased before lookup, so only entries stored under
						// an upper-case md5 match.
						if (mResultMap.containsKey(md5.toUpperCase()) == false)
							continue;
						
						HaboUtil.ServerResultHelper srh = HaboUtil.getServerResult(jsonObject.getString(md5));
						if (srh == null )
							continue;
						
						if (srh.status.equals("processed")) {
							Record r = mResultMap.get(md5.toUpperCase());
							if (r == null)
								continue;
							r.safeType = srh.safeType;
							mResultMap.remove(md5.toUpperCase());
							if (allowNotifaction()) {
								sendNotifacation(r);
							}
						}

					}
				} catch (Exception e) {
					HaboLog.e("", e);
				}
			}
		}
	};
	
	NotificationDaemon(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Starts the checker as soon as the daemon is built, so it polls even before any add.
		new Thread(mResultChecker).start();
	}
	
	public boolean allowNotifaction() {
		return HaboUtil.gettPreferences(mContext, "PREFERENCES_NOTIFICATION", true);
	}
	
	public void sendNotifacation(Record r) {
		
		if (mNotificationManager == null)
			return;
		
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INTENT_UPLOAD_ACTIVITY", true);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);  
		builder.setContentTitle(r.label)
			.setContentText("分析完成")
			.setDefaults(Notification.DEFAULT_VIBRATE)
			.setAutoCancel(true) // setAutoCancel 执行之后，当通知被点击的时候，会自动删除通知
			.setLargeIcon(HaboUtil.drawableToBitmap(r.img))
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		Notification notification = builder.build();
		// A fixed id of 0 means each new notification replaces the previous one.
		mNotificationManager.notify(0, notification);
	}
	
	@Override
	public void add(Record r) throws RemoteException {
		mResultMap.put(r.md5, r);
	}
	
	@Override
	public void remove(Record r) throws RemoteException {
		// entries are keyed by md5
		if (r.md5 != null)
			mResultMap.remove(r.md5);
	}
}
