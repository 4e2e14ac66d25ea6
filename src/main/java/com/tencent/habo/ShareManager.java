/*
 * Shows a two-item chooser for sending a ShareInfo to WeChat, either to one chat or to Moments,
 * and builds the matching message. showShareDialog maps the tapped item to a WeChat scene and
 * calls shareToWeixin. shareToWeixin checks that WeChat is installed and supports the API, then
 * registers the app and sends either an image or a web page message. The caller sets shareType to
 * choose the payload, and bmp, when set, also becomes the thumbnail.
 */
package com.tencent.habo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用于外层界面的Share分享功能
 */
public class ShareManager {
    /**
     * Values for ShareInfo.shareType; these are plain static fields, not constants.
     */
    public static int SHARE_TYPE_URL = 0;
    public static int SHARE_TYPE_IMAGE = 1;
    public static class ShareInfo {
        public Bitmap bmp;
        public int shareType;
        public String url;
        public String title;
    }

    public static void showShareDialog(final Context context, final ShareInfo si) {
        new AlertDialog.Builder(context).setTitle("分享到").setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item index: 0 is the friend chat (WXSceneSession) and 1 is
                // Moments (WXSceneTimeline); the dialog is dismissed either way.
                switch (which) {
                    case 0:
                        shareToWeixin(context, SendMessageToWX.Req.WXSceneSession, si);
                        break;
                    case 1:
                        shareToWeixin(context, SendMessageToWX.Req.WXSceneTimeline, si);
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Returns sendReq's result, or false after showing a toast when WeChat is missing or too old.
     */
    private static boolean shareToWeixin(Context context, int scene, ShareInfo si) {
        boolean ret = false;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);

        if (!api.isWXAppInstalled()) {
            HaboUtils.showToast(context, "您没有安装微信", Gravity.CENTER);
        } else if (!api.isWXAppSupportAPI()) {
            HaboUtils.showToast(context, "您的微信版本过低，不支持分享功能", Gravity.CENTER);
        } else {
            // Registration happens before sendReq so the request is accepted under this app id.
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            WXMediaMessage msg = null;

            if(si.shareType == SHARE_TYPE_IMAGE) {
                WXImageObject imgObj = new WXImageObject();
                // The image payload is the bitmap encoded as JPEG bytes.
                imgObj.imageData = HaboUtils.bitmapToJpegBytes(si.bmp);
                msg = new WXMediaMessage(imgObj);
            }
            else if(si.shareType == SHARE_TYPE_URL) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = si.url;
                msg = new WXMediaMessage(webpage);
            }
            // The title is fixed and the caller's title becomes the description.
            msg.title = "腾讯哈勃分析系统";
            msg.description = si.title;

            if(si.bmp != null)
                msg.setThumbImage(si.bmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds makes each request's transaction string distinct.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            ret = api.sendReq(req);
        }
        return ret;
    }
}
