// Stand-in for the maker's analytics SDK (beacon). Events go to the log only; nothing is sent.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {
	public static void initUserAction(Context context) {
		Log.d("UserAction", "init " + context.getPackageName());
	}

	public static boolean onUserAction(String event, boolean success, long elapse, long size,
			Map<String, String> params, boolean realTime) {
		Log.d("UserAction", event + " " + success + " " + params);
		return true;
	}
}
