/*
 * Holds what ShareHelper sends: share type, title, description and thumbnail bitmap.
 */
package com.tencent.habo;

import android.graphics.Bitmap;

public class ShareData {
	public int shareType;
	public String title;
	public String description;
	public Bitmap thumbnail;
}
