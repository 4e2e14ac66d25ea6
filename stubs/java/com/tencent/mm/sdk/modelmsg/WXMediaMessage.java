// Stand-in for the WeChat SDK's message: a title, a description, a thumbnail and one media object.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public Object mediaObject;

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
		thumbData = os.toByteArray();
	}
}
