package com.tencent.habo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtils {
	/**
	 * 
	 * @param context
	 * @param path
	 * @return null if not an apk file or package name on success
	 */
	public static String getArchivePackageName(Context context, String path) {
		// Parses the archive file at path without installing it.
		PackageManager pm = context.getPackageManager();
		// Returns null when the file cannot be parsed as a package, which leads to the null return
		// below.
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			return info.applicationInfo.packageName;
		}
		return null;
	}
}
