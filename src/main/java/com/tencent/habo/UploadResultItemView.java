/*
 * Shows a finished upload's verdict: the action button is hidden and the state text is set from
 * safeType, with one text for each of three known values, all in the same green.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

public class UploadResultItemView extends ReportItemView {
	public UploadResultItemView(Context context, AppInfo info, BaseAdapter adapter) {
		super(context, info, adapter, R.layout.item_upload);
		
		actionButton.setVisibility(View.GONE);
		
		if ("white".equals(item.safeType)) {
			stateView.setText("安全");
			stateView.setTextColor(Color.rgb(0x2b, 0xa4, 0x55));
		}

		if ("unkown".equals(item.safeType)) {
			// For this value the text is the item's own result string.
			stateView.setText(info.result);
			stateView.setTextColor(Color.rgb(0x2b, 0xa4, 0x55));
		}

		if ("downloadFailed".equals(item.safeType)) {
			stateView.setText("下载失败");
			stateView.setTextColor(Color.rgb(43, 164, 85));
		}
	}

	@Override
	protected void onActionClick(View view) {
	}
}
