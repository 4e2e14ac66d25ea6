/*
 * Lists every FileRecordStore record as a swipeable row with a delete button. Each row's content
 * view is chosen from the record's safe type and progress. Rows are rebuilt from the store on each
 * call, and DeleteClickListener removes a record and calls notifyDataSetChanged on this adapter.
 */
package com.tencent.habo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tencent.habo.AppInfo;
import com.tencent.habo.AnalyzingItemView;
import com.tencent.habo.CloudCheckingItemView;
import com.tencent.habo.FileRecordStore;
import com.tencent.habo.R;
import com.tencent.habo.RetryCloudCheckItemView;
import com.tencent.habo.ScanRecordStore;
import com.tencent.habo.UninstallItemView;
import com.tencent.habo.UploadItemView;
import com.tencent.habo.UploadResultItemView;
import com.tencent.habo.UploadingItemView;

import java.util.LinkedList;
import java.util.List;

public class SwipeDeleteAdapter extends BaseAdapter{

	private Context mContext = null;
	
	private View.OnClickListener mOnClickToDelete = new DeleteClickListener(this);
	
	public SwipeDeleteAdapter(Context c) {
		
		this.mContext = c;
		
	}
	
	/**
	 * The safe type is checked before progress: black or notofficial gives the uninstall view, and
	 * white gives the upload result view. Otherwise the clamped status decides: 101 analyzing, 102
	 * upload result, -3 cloud checking, -2 retry, any other nonzero value upload, and 0 or -1
	 * uploading. For example, status 101 with safe type "unkown" gives the analyzing view if
	 * clampProgress keeps 101.
	 */
	private View createItemView(AppInfo app) {
		
	    View v;
		
		int progress = ScanRecordStore.getInstance().clampProgress(app.status);
		
		if(app.safeType.equals("black") || app.safeType.equals("notofficial")) {
			
			v = new UninstallItemView(mContext,app,this);
			
		}
		else if(app.safeType.equals("white")) {
			
			v = new UploadResultItemView(mContext,app,this);
			
		}
		else if (progress != 0 && progress != -1) {
			
			if(progress == 101) {
				
				v = new AnalyzingItemView(mContext,app,this);
			}
			else if(progress == 102) {
				
				v = new UploadResultItemView(mContext,app,this);
				
			}
			else if(progress == -3) {
				
				v = new CloudCheckingItemView(mContext,app,this);
				
			}
			else if(progress == -2) {
				
				v = new RetryCloudCheckItemView(mContext,app,this);
				
			}
			else {
				
				v = new UploadItemView(mContext,app,this);
				
			}
			
		}
		else {
			
			v = new UploadingItemView(mContext,app,this);

		}
		
		return v;
	}
	
	/**
	 * Wraps the store's records in AppItem objects, keeping the store's order.
	 */
	List loadItems() {
		
		List items = new LinkedList();
		
		List apps = FileRecordStore.getInstance().getItems();
		
		for(int i = 0; i < apps.size(); i++) {
			
			items.add(new AppItem(this,(AppInfo)apps.get(i)));
			
		}

		return items;
	}
	
	@Override
	public int getCount() {

		return loadItems().size();
	}

	@Override
	public Object getItem(int position) {

		return loadItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		
		View v = convertView;
		
		List viewList = loadItems();
		
		// This holder is used only when a view is inflated. A recycled view brings its own holder
		// through the tag.
		ViewHolder holder = new ViewHolder(this);
		
		if(convertView == null) {
			
			v = LayoutInflater.from(mContext).inflate(R.layout.item_scroll, null);
			
			holder.container = (LinearLayout)v.findViewById(R.id.linear_layout_container);
			
			holder.deleteButton = (LinearLayout)v.findViewById(R.id.linear_layout_delete);

			v.setTag(holder);
		}

		
		holder = (ViewHolder)v.getTag();
		
		AppItem item = (AppItem)viewList.get(position);

		// The content view is created again on every bind, so it shows the record's current
		// status.
		View itemView = createItemView(item.app);
		
		holder.deleteButton.setOnClickListener(mOnClickToDelete);
		holder.deleteButton.setFocusableInTouchMode(false);
		// Tagging the button with the record lets the shared DeleteClickListener find what to
		// delete.
		holder.deleteButton.setTag(item.app);
		
		// Clearing first removes the content view left from the row's previous record before the
		// new one is added.
		holder.container.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.container.addView(itemView,params);
		
		return v;
	}

}
