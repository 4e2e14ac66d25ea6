/*
 * Reads the package name from an APK file on disk without installing it, returning null when the
 * package manager cannot parse the archive at the given path.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkPaser {
    public static String getPackageName(Context context, String apkFilePath) {
        String packageName = null;
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                apkFilePath,
                PackageManager.GET_ACTIVITIES);

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName;
        }
        return packageName;
    }
}
