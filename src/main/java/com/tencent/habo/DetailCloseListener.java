/*
 * Click handler that finishes the DetailActivity it was built with, closing the detail screen.
 */
package com.tencent.habo;

import android.view.View;

/**
 * 关闭详情界面的监听器
 */
class DetailCloseListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailCloseListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
