/*
 * Common base for every list row. The constructor inflates the layout chosen by the subclass,
 * binds the icon, label, state text and action button, and tags the view with its Record so list
 * click handlers can recover it. Presses on the action button go through mOnClickListener to the
 * subclass's onClick. Subclasses then adjust the bound widgets in their own constructors.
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

public abstract class ItemViewBase extends LinearLayout {
	
	protected Context mContext = null;
	protected Record mRecord = null;
	protected BaseAdapter mAdapter = null;
	
	protected ImageView mItemIcon = null; 
	protected TextView mItemLabel = null;
	protected TextView mItemState = null;
	protected Button mItemButton = null;
	
	/**
	 * Overwritten from Record.getType() in the constructor. Subclasses branch on it: 0 gets the
	 * url icon, 2 goes through ReportManager, and other types go through ReportFileManager.
	 */
	protected int mItemType = 2;
	
	public ItemViewBase(Context context, Record record, BaseAdapter adapter,
			int layoutID) {
		super(context);
		mContext = context;
		mRecord = record;
		mAdapter = adapter;
		// The tag is set before inflation, so the Record is available to any later click handler
		// on this view.
		setTag(mRecord);
		
		LayoutInflater.from(context).inflate(layoutID, this);
		mItemIcon = (ImageView) findViewById(R.id.report_item_icon);
		mItemLabel = (TextView) findViewById(R.id.report_item_label);
		mItemState = (TextView) findViewById(R.id.report_item_state);
		mItemButton = (Button) findViewById(R.id.report_item_fuction_button);
		
		mItemType = mRecord.getType();
		
		// A record without its own image gets an icon by type. Type 0 uses the url drawable, and
		// other types look up an icon from the file path's extension.
		if (record.img == null) {
			if (mItemType == 0) {
				mItemIcon.setBackgroundResource(R.drawable.url);
			}
			else {
				mItemIcon.setBackgroundResource(HaboUtil.getFileIconId(HaboUtil.getExtName(record.filePath)));
			}
		} else {
			mItemIcon.setBackgroundDrawable(record.img);
		}
		
		mItemLabel.setText(record.label);
		mItemButton.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Field initialisers run after super(context) and before the rest of the constructor body, so
	 * this listener already exists when the button is wired to it.
	 */
	protected OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ItemViewBase.this.onClick(v);
		}
	};

	protected abstract void onClick(View v);
}
