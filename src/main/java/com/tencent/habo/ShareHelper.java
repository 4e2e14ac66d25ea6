/*
 * Builds and sends WeChat share requests. showShareDialog offers two targets, and
 * ShareDialogListener maps the clicked index to SCENE_SESSION or SCENE_TIMELINE. sendToWeChat
 * checks that WeChat is installed and supports the API, registers the app, wraps the ShareData in
 * a message and submits it.
 */
package com.tencent.habo;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareHelper {
	/**
	 * These values match the dialog item indexes and are also compared against
	 * ShareData.shareType.
	 */
	public static int SCENE_SESSION = 0;
	public static int SCENE_TIMELINE = 1;

	public static void showShareDialog(Context context, ShareData data) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "微信好友", "微信朋友圈" }, new ShareDialogListener(context, data))
				.setNegativeButton("取消", null)
				.show();
	}
	
	/**
	 * Returns false when WeChat is missing or too old, and otherwise the result of sendReq. The
	 * content follows data.shareType while the destination follows scene, and the two are chosen
	 * separately.
	 */
	static boolean sendToWeChat(Context context, int scene, ShareData data) {
		boolean ret = false;
		
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		if(!api.isWXAppInstalled()){
			HaboUtils.showToast(context, "您没有安装微信", Gravity.CENTER);
		} else if(!api.isWXAppSupportAPI()) {
			HaboUtils.showToast(context, "您的微信版本过低，不支持分享功能", Gravity.CENTER);
		} else {
			api.registerApp("YOUR_WECHAT_APP_ID");
	
			WXMediaMessage msg = null;
			// The timeline type sends the thumbnail as JPEG image data, while the session type
			// sends a webpage whose URL is taken from data.title.
			if(data.shareType == ShareHelper.SCENE_TIMELINE) {
				WXImageObject mediaObject = new WXImageObject();
				mediaObject.imageData = HaboUtils.bitmapToJpegBytes(data.thumbnail);
				msg = new WXMediaMessage(mediaObject);
			} else if(data.shareType == ShareHelper.SCENE_SESSION) {
				WXWebpageObject mediaObject = new WXWebpageObject();
				mediaObject.webpageUrl = data.title;
				msg = new WXMediaMessage(mediaObject);
			}
			
		
			msg.title = "示例扫描平台";
			msg.description = data.description;
			if(data.thumbnail != null){
				msg.setThumbImage(data.thumbnail);
			}
		
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			
			req.scene = scene;
			ret = api.sendReq(req);
		}
		
		return ret;
	}
	
}
