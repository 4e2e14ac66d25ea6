// Stand-in for the maker's second analytics SDK (crash reporting). It only logs its settings.
package com.tencent.a.b;

import android.content.Context;
import android.util.Log;

public class b_2 {
	public static void a(boolean first, boolean second) {
		Log.d("b_2", "settings " + first + " " + second);
	}

	public static void a(Context context) {
		Log.d("b_2", "init " + context.getPackageName());
	}
}
