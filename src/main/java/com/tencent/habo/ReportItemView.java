/*
 * Base row view for the report list: it inflates the layout a subclass names, fills the icon and
 * label from an AppInfo, and routes action-button clicks to the subclass's onActionClick. The item
 * is also stored as the view's tag.
 */
package com.tencent.habo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ReportItemView extends LinearLayout {	
	protected Context context = null;
	protected AppInfo item = null;
	protected BaseAdapter adapter = null;	
	
	protected ImageView iconView = null;
	protected TextView labelView = null;
	protected TextView stateView = null;
	protected Button actionButton = null;
	
	/**
	 * Overwritten in the constructor from item.getItemState(); subclasses branch on the values 0,
	 * 1 and 2.
	 */
	protected int itemState = 2;
	
	/**
	 * Field initializers run right after super(context), so this listener already exists when the
	 * constructor body attaches it.
	 */
	protected OnClickListener clickListener = new ReportItemClickListener(this);
		
	
	public ReportItemView(Context context, AppInfo item, BaseAdapter adapter, int layout) {
		super(context);
		this.context = context;
		this.item = item;
		this.adapter = adapter;
		
		setTag(this.item);
		
		LayoutInflater.from(context).inflate(layout, this);
		
		iconView = (ImageView)findViewById(R.id.report_item_icon);
		labelView = (TextView)findViewById(R.id.report_item_label);
		stateView = (TextView)findViewById(R.id.report_item_state);
		actionButton = (Button)findViewById(R.id.report_item_fuction_button);

		itemState = item.getItemState();
		
		// Without a drawable, itemState 0 gets the url icon and every other state gets an icon
		// chosen from the file path's extension.
		if (item.icon == null) {
			if (itemState == 0) {
				iconView.setBackgroundResource(R.drawable.url);
			}
			else {
				String ext = HaboUtils.getFileExtension(item.filePath);
				int iconResource = HaboUtils.getIconResId(ext);
				iconView.setBackgroundResource(iconResource);
			}
		}
		else {
			iconView.setBackgroundDrawable(item.icon);
		}
		
		labelView.setText(item.label);
		
		actionButton.setOnClickListener(clickListener);		
	}
	
	
	protected abstract void onActionClick(View view);
	
}
