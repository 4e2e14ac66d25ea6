/*
 * Version record: numeric versionCode, package md5 and download url, defaulting to 0 and empty
 * strings.
 */
package com.tencent.habo;

public class VersionInfo {
	public int versionCode = 0;
	public String md5 = "";
	public String url = "";	
}
