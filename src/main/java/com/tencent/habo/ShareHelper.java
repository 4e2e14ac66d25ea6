package com.tencent.habo;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

public class ShareHelper {
	public static int SCENE_SESSION = 0;
	public static int SCENE_TIMELINE = 1;

	public static void showShareDialog(Context context, ShareData data) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "微信好友", "微信朋友圈" }, new ShareDialogListener(context, data))
				.setNegativeButton("取消", null)
				.show();
	}
	
	static boolean sendToWeChat(Context context, int scene, ShareData data) {
		boolean ret = false;
		
		com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		if(!api.isWXAppInstalled()){
			HaboUtils.showToast(context, "您没有安装微信", Gravity.CENTER);
		} else if(!api.isWXAppSupportAPI()) {
			HaboUtils.showToast(context, "您的微信版本过低，不支持分享功能", Gravity.CENTER);
		} else {
			api.registerApp("YOUR_WECHAT_APP_ID");
	
			com.tencent.mm.sdk.modelmsg.WXMediaMessage msg = null;
			if(data.shareType == ShareHelper.SCENE_TIMELINE) {
				com.tencent.mm.sdk.modelmsg.WXImageObject mediaObject = new com.tencent.mm.sdk.modelmsg.WXImageObject();
				mediaObject.imageData = HaboUtils.bitmapToJpegBytes(data.thumbnail);
				msg = new com.tencent.mm.sdk.modelmsg.WXMediaMessage(mediaObject);
			} else if(data.shareType == ShareHelper.SCENE_SESSION) {
				com.tencent.mm.sdk.modelmsg.WXWebpageObject mediaObject = new com.tencent.mm.sdk.modelmsg.WXWebpageObject();
				mediaObject.webpageUrl = data.title;
				msg = new com.tencent.mm.sdk.modelmsg.WXMediaMessage(mediaObject);
			}
			
		
			msg.title = "示例扫描平台";
			msg.description = data.description;
			if(data.thumbnail != null){
				msg.setThumbImage(data.thumbnail);
			}
		
			com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			
			req.scene = scene;
			ret = api.sendReq(req);
		}
		
		return ret;
	}
	
}
