/*
 * Fills the selector's list view from the activity's shared files list. Each row shows the file's
 * name, its full path and a fixed package icon.
 */
package com.tencent.habo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.habo.R;

import java.io.File;

class FileListAdapter extends BaseAdapter {
	
	final FileSelectorActivity owner;
	
	FileListAdapter(FileSelectorActivity owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public int getCount() {

		return owner.files.size();
	}

	@Override
	public Object getItem(int location) {

		return owner.files.get(location);
	}

	@Override
	public long getItemId(int location) {
		
		// Every row reports id 0, so ids never tell rows apart.
		return 0;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		
		View v;
		
		// A row is inflated only when no recycled view is given. Its three child views are cached
		// in a holder stored as the view's tag, so recycled rows skip the findViewById lookups.
		if(convertView == null) {
			
			v = LayoutInflater.from(owner).inflate(R.layout.item_upload_history, null);
			
			FileViewHolder holder = new FileViewHolder(this);
			
	        holder.labelView = (TextView)v.findViewById(R.id.report_item_label);
	        holder.stateView = (TextView)v.findViewById(R.id.report_item_state);
	        holder.iconView = (ImageView)v.findViewById(R.id.report_item_icon);
	        v.setTag(holder);
			
		}
		else {
			
			v = convertView;
			
		}
		
		
		// Both branches end with a holder in the tag, so fresh and recycled rows are refilled the
		// same way.
		File file = (File)getItem(location);
		FileViewHolder holder = (FileViewHolder)v.getTag();
		
		holder.labelView.setText(file.getName());
		holder.stateView.setText(file.getPath());
		holder.iconView.setImageResource(R.drawable.ic_apk);
		
		return v;
	}

}
