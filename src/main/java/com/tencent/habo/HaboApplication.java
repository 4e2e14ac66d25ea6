/*
 * Runs once per process start, before any activity or service. It stores the absolute internal
 * files directory in the static filesPath, which stays empty until then, and initializes
 * UserAction and another component.
 */
package com.tencent.habo;

import android.app.Application;

import com.tencent.beacon.event.UserAction;

public class HaboApplication extends Application 
{
	public static String filesPath = "";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		filesPath = getFilesDir().getAbsolutePath();
		AppLog.logDebug("HaboApplication");
		AppLog.logDebug(filesPath);
        UserAction.initUserAction(this);
        com.tencent.a.b.b_2.a(true, false);
        com.tencent.a.b.b_2.a(this);
	}
}
