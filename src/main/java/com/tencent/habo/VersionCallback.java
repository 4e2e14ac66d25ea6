/*
 * Receives the parsed VersionInfo, or null when fetching or parsing failed in VersionFetchTask.
 */
package com.tencent.habo;

interface VersionCallback{
	public void onVersionResult(VersionInfo info);
}
