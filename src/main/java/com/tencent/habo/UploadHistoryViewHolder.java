/*
 * Caches one history row's label, state and icon views so getView can skip repeated lookups; it
 * also keeps a reference to its adapter.
 */
package com.tencent.habo;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用于显示上传记录
 */
class UploadHistoryViewHolder {
	
	final UploadHistoryAdapter adapter;
	
	public TextView label; //应用信息名称
	public TextView state; //应用信息状态
	public ImageView icon;//应用信息图标
	
	UploadHistoryViewHolder(UploadHistoryAdapter adapter) {
		this.adapter = adapter;
	}

}
