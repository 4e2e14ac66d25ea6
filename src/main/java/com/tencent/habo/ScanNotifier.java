/*
 * Tracks uploaded apps that are awaiting analysis, keyed by md5, and posts a notification when one
 * finishes. Its constructor starts a background thread running ScanStatusPoller, which reads and
 * removes entries in pendingItems, so that map is concurrent. The poller checks the notification
 * preference, which defaults to true, before calling notifyAnalysisDone. Each notification opens
 * MainActivity with an extra flag set.
 */
package com.tencent.habo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScanNotifier extends NotificationDaemonStub {
	Map<String, AppInfo> pendingItems = new ConcurrentHashMap<String, AppInfo>();
	private Context context = null;
	private NotificationManager notificationManager = null;

	private Runnable poller = new ScanStatusPoller(this);

	ScanNotifier(Context context) {
		this.context = context;

		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Thread thread = new Thread(poller);
		thread.start();
	}

	@Override
	public void addTask(AppInfo item) {
		pendingItems.put(item.md5, item);
	}

	public boolean isNotificationEnabled() {
		return HaboUtils
				.getBooleanPref(context, "PREFERENCES_NOTIFICATION", true);
	}

	@Override
	public void removeTask(AppInfo item) {
		pendingItems.remove(item.md5);
	}

	public void notifyAnalysisDone(AppInfo item) {
		if (notificationManager == null) {
			return;
		}

		// Every notification uses id 0, so a new one replaces the one still shown instead of
		// stacking beside it.
		int notifyId = 0;
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INTENT_UPLOAD_ACTIVITY", true);

		Notification.Builder builder = new Notification.Builder(
				context);
		builder.setContentTitle(item.label);
		builder.setContentText("分析完成");
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setAutoCancel(true);
		builder.setLargeIcon(HaboUtils.drawableToBitmap(item.icon));
		builder.setSmallIcon(R.drawable.ic_launcher);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
		// extras each time.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));

		Notification notification = builder.build();
		notificationManager.notify(notifyId, notification);
	}

}
