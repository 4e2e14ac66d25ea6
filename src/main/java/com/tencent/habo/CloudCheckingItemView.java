/*
 * List row for an item whose cloud check is still running: a gray, inert label takes the place of
 * the action button, and clicks do nothing.
 */
package com.tencent.habo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

public class CloudCheckingItemView extends ReportItemView {

	public CloudCheckingItemView(Context context, AppInfo item,
			BaseAdapter adapter) {
		super(context, item, adapter, R.layout.item_upload);
		
		actionButton.setText("云查中...");
		actionButton.setBackgroundResource(
				R.drawable.button_label);
		actionButton.setTextColor(Color.rgb(
				172,
				172,
				172));
		
		// Must come after super, because the base constructor's setOnClickListener makes the
		// button clickable again.
		actionButton.setClickable(false);
		
	}
	
	protected void onActionClick(View view) {

	}

}
