package com.tencent.habo;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned item: an installed app, an APK file or a link. Strings default to "" so that
 * comparisons work on a fresh item.
 */
public class AppInfo implements Parcelable {
	public String label = "";
	public String filePath = "";
	public String packageName = "";
	public String md5 = "";
	public String sha1 = "";
	public String signatureMd5 = "";
	public String safeType = "";
	public String result = "";
	public int status = 0;
	public boolean uninstalled = false;
	public Drawable icon = null;
	public byte[] iconBytes = null;

	public static final Parcelable.Creator CREATOR = new ScanItemCreator();

	/**
	 * 0 for a link (packageName "URL", checked first), 2 for an installed app under /data/,
	 * otherwise 1 for a file.
	 */
	int getItemState() {
		if (packageName.equals("URL")) {
			return 0;
		} else if (filePath.startsWith("/data/")) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Written in the order ScanItemCreator reads; a zero length means no icon.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(filePath);
		dest.writeString(packageName);
		dest.writeString(safeType);
		dest.writeString(md5);
		dest.writeString(sha1);
		dest.writeString(result);
		dest.writeInt(status);
		byte[] buffer = icon == null ? null : HaboUtils.drawableToPngBytes(icon);
		if (buffer == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(buffer.length);
			dest.writeByteArray(buffer);
		}
	}
}
