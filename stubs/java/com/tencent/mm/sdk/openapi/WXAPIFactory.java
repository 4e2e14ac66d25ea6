// Stand-in for the WeChat SDK. WeChat is another program: it counts as installed only when a
// package com.tencent.mm is, and sendReq hands the message to it as an activity intent with the
// message in extras, where a run can see it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered = null;

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			public boolean registerApp(String id) {
				registered = id;
				return isWXAppInstalled();
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null || req.message == null || !isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent(ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("appId", registered);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				intent.putExtra("title", req.message.title);
				intent.putExtra("description", req.message.description);
				intent.putExtra("thumbData", req.message.thumbData);
				if (req.message.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("webpageUrl", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
				} else if (req.message.mediaObject instanceof WXImageObject) {
					intent.putExtra("imageData", ((WXImageObject) req.message.mediaObject).imageData);
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}
