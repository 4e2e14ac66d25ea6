/*
 * Holds the label, paths, hashes, scan state and icon of one scanned item, and carries them across
 * processes as a Parcelable that sends the icon as PNG bytes.
 */
package com.tencent.habo;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Record implements Parcelable{
	public String 	label 			= "";
	public String 	filePath		= "";
	public String 	packageName		= "";
	public String   md5 			= "";
	public String   sha1			= "";
	public String   certificate		= "";
	public String   safeType 		= "";
	public String   result 			= "";
	public int		progress 		= 0;

	public Drawable img 			= null;
	public byte[] imageBytes       = null;
	
	public boolean  isDeleted 		= false;
	
	public Record() {}
	
	public Record(String label, String filePath, Drawable img) {
		this.label = label;
		this.filePath = filePath;
		this.img = img;
	}
	
	/**
	 * Returns 0 when packageName is exactly "URL", otherwise 2 for a filePath under /data/ (e.g.
	 * /data/app/x.apk) and 1 for any other path.
	 */
	int getType() {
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that createFromParcel must read back identically;
		// certificate, imageBytes and isDeleted are not written, so a received copy holds their
		// defaults.
		dest.writeString(label);
		dest.writeString(filePath);
		dest.writeString(packageName);
		dest.writeString(safeType);
		dest.writeString(md5);
		dest.writeString(sha1);
		dest.writeString(result);
		dest.writeInt(progress);
		byte[] buffer = HaboUtils.drawableToPngBytes(img);
		// A length of 0 stands for no icon, and the length lets the reader size its buffer before
		// readByteArray fills it.
		if (buffer == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(buffer.length);
			dest.writeByteArray(buffer);
		}
	}
	
	public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
		public Record createFromParcel(Parcel source) {
			Record r = new Record();
			r.label = source.readString();
			r.filePath = source.readString();
			r.packageName = source.readString();
			r.safeType = source.readString();
			r.md5 = source.readString();
			r.sha1 = source.readString();
			r.result = source.readString();
			r.progress = source.readInt();
			int len = source.readInt();
			if (len == 0) {
				r.img = null;
			} else {
				byte[] buffer = new byte[len];
				source.readByteArray(buffer);
				r.img = HaboUtils.bytesToDrawable(buffer);
			}
			
			return r;
		}

		public Record[] newArray(int size) {
			return new Record[size];
		}
	};
}
