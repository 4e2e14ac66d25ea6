package com.tencent.habo;

import android.app.AlertDialog;
import android.content.Context;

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
		
		com.tencent.b.b.g.a_2 api = com.tencent.b.b.g.c.a(context, "YOUR_WECHAT_APP_ID", true);
		if(!api.a()){
			HaboUtils.showToast(context, "您没有安装微信", 17);
		} else if(!api.b()) {
			HaboUtils.showToast(context, "您的微信版本过低，不支持分享功能", 17);
		} else {
			api.a("YOUR_WECHAT_APP_ID");
	
			com.tencent.b.b.e.n msg = null;
			if(data.shareType == ShareHelper.SCENE_TIMELINE) {
				com.tencent.b.b.e.m mediaObject = new com.tencent.b.b.e.m();
				mediaObject.a = HaboUtils.bitmapToJpegBytes(data.thumbnail);
				msg = new com.tencent.b.b.e.n(mediaObject);
			} else if(data.shareType == ShareHelper.SCENE_SESSION) {
				com.tencent.b.b.e.q mediaObject = new com.tencent.b.b.e.q();
				mediaObject.a = data.title;
				msg = new com.tencent.b.b.e.n(mediaObject);
			}
			
		
			msg.b = "示例扫描平台";
			msg.c = data.description;
			if(data.thumbnail != null){
				msg.a(data.thumbnail);
			}
		
			com.tencent.b.b.e.h req = new com.tencent.b.b.e.h();
			req.a = String.valueOf(System.currentTimeMillis());
			req.c = msg;
			
			req.d = scene;
			ret = api.a(req);
		}
		
		return ret;
	}
	
}
