/*
 * Handles a choice in the share list: index 0 sends to a WeChat chat session and index 1 to the
 * timeline through ShareHelper.sendToWeChat. Any other index only dismisses the dialog.
 */
package com.tencent.habo;

import android.content.Context;
import android.content.DialogInterface;

class ShareDialogListener implements   DialogInterface.OnClickListener{
	private final Context context;
	private final ShareData shareData;
	
	ShareDialogListener(Context context, ShareData data) {
		this.context = context;
		this.shareData = data;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			ShareHelper.sendToWeChat(context, ShareHelper.SCENE_SESSION, shareData);
			break;
		case 1:
			ShareHelper.sendToWeChat(context, ShareHelper.SCENE_TIMELINE, shareData);
			break;
		}
		
		dialog.dismiss();
	}
}
