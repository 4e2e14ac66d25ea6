/*
 * Share button handler for DetailActivity that fills a ShareData from the activity's title, url
 * and share icon, targets the session scene and opens ShareHelper's dialog.
 */
package com.tencent.habo;

import android.view.View;

/**
 * 分享详情内容的监听器
 */
class DetailShareListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailShareListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareData data = new ShareData();
		data.description = activity.title;
		data.title = activity.url;
		data.thumbnail = activity.shareIcon;
		data.shareType = ShareHelper.SCENE_SESSION;
		ShareHelper.showShareDialog(activity, data);
	}
}
