/*
 * Rebuilds an AppInfo from a Parcel by reading its fields in a fixed order: label, path, package,
 * safe type, md5, sha1, result, status, then an icon length and its bytes. The writer must use the
 * same order. iconBytes itself is not restored; only the decoded icon is.
 */
package com.tencent.habo;

import android.os.Parcel;
import android.os.Parcelable;

class ScanItemCreator implements Parcelable.Creator {
	public AppInfo createItem(Parcel s) {
		AppInfo item = new AppInfo();

		item.label = s.readString();
		item.filePath = s.readString();
		item.packageName = s.readString();

		item.safeType = s.readString();
		item.md5 = s.readString();
		item.sha1 = s.readString();

		item.result = s.readString();
		item.status = s.readInt();

		// the icon follows as a byte array; a length of zero means no icon
		int bytesLength = s.readInt();
		if (bytesLength == 0) {
			item.icon = null;
		} else {
			byte[] bytes = new byte[bytesLength];
			s.readByteArray(bytes);
			item.icon = HaboUtils.bytesToDrawable(bytes);
		}

		return item;
	}

	public AppInfo[] createArray(int size) {
		return new AppInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
