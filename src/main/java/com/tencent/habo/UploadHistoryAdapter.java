/*
 * Feeds the upload history list, newest record first. Every call reads the activity's current
 * history, so the count and positions follow whatever getHistory returns. Rows reuse inflated
 * views through UploadHistoryViewHolder, and the safeType string picks each row's status text and
 * color.
 */
package com.tencent.habo;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class UploadHistoryAdapter extends BaseAdapter {
	final UploadHistoryActivity activity;

	UploadHistoryAdapter(UploadHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.getHistory().size();
	}

	@Override
	public Object getItem(int i) {
		List history = activity.getHistory();

		// 倒序显示：列表末尾的项显示在最前面
		int realIndex = history.size() - i - 1;
		// With 5 records, position 0 reads index 4 and position 4 reads index 0.
		return history.get(realIndex);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup vg) {
		// Only a fresh view is inflated and given a holder; a recycled one already carries its
		// holder as its tag.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.item_upload_history, null);

			UploadHistoryViewHolder vh = new UploadHistoryViewHolder(this);
			vh.label = (TextView)view.findViewById(R.id.report_item_label);
			vh.state = (TextView)view.findViewById(R.id.report_item_state);
			vh.icon = (ImageView)view.findViewById(R.id.report_item_icon);
			view.setTag(vh);
		}

		AppInfo info = (AppInfo) getItem(i);

		UploadHistoryViewHolder vh = (UploadHistoryViewHolder) view.getTag();
		vh.label.setText(info.label);
		if (info.safeType.equals("black")) {
			vh.state.setText("应用存在风险");
			vh.state.setTextColor(Color.rgb(0xe2, 0x5c, 0x53));
		} else if (info.safeType.equals("notofficial")) {
			vh.state.setText("非官方应用");
			vh.state.setTextColor(Color.rgb(0xe2, 0x5c, 0x53));
		} else if (info.safeType.equals("white")) {
			vh.state.setText("安全");
			vh.state.setTextColor(Color.rgb(0x2b, 0xa4, 0x55));
		} else {
			vh.state.setText("正在分析");
			vh.state.setTextColor(Color.rgb(0xac, 0xac, 0xac));
		}
		
		vh.icon.setBackgroundDrawable(info.icon);

		return view;
	}
}
