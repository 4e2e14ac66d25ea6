// Stand-in for the WeChat SDK's image object.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public byte[] imageData;
}
