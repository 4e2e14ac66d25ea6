/*
 * Shows scan records from ScanRecordStore in up to three sections: dangerous (safe types black and
 * notofficial), unknown risk and safe. Each section is a header row followed by its apps, and an
 * empty section is left out, header included. The row list is rebuilt from the store on every
 * count, item and view call.
 */
package com.tencent.habo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.habo.AppInfo;
import com.tencent.habo.R;
import com.tencent.habo.ReportItemViewFactory;
import com.tencent.habo.ScanRecordStore;

import java.util.LinkedList;
import java.util.List;

public class GroupedAppAdapter extends BaseAdapter{

	private Context mContext = null;
	
	public GroupedAppAdapter(Context c) {
		
		this.mContext = c;
		
	}
	
	
	/**
	 * Sections appear in a fixed order of dangerous, unknown and safe. For example, 2 dangerous, 0
	 * unknown and 3 safe records give 7 rows: a header, 2 apps, a header and 3 apps.
	 */
	List buildItems() {
		
		List items = new LinkedList();
		
		List dangers = ScanRecordStore.getInstance().getItemsBySafeType(new String[]{"black","notofficial"});
		List unknowns = ScanRecordStore.getInstance().getItemsBySafeType(new String[]{"unkown"});
		List whites = ScanRecordStore.getInstance().getItemsBySafeType(new String[]{"white"});
		
		if(dangers.size() != 0) {
			
			items.add(new GroupItem(this,"危险应用",dangers.size()));
			
			for(int i = 0; i < dangers.size(); i++) {
				
				items.add(new GroupItem(this,(AppInfo)dangers.get(i)));
				
			}
			
		}
		
		if(unknowns.size() != 0) {
			
			items.add(new GroupItem(this,"未知风险应用",unknowns.size()));
			
			for(int i = 0; i < unknowns.size(); i++) {
				
				items.add(new GroupItem(this,(AppInfo)unknowns.get(i)));
				
			}
			
		}
		
		if(whites.size() != 0) {
			
			items.add(new GroupItem(this,"安全应用",whites.size()));
			
			for(int i = 0; i < whites.size(); i++) {
				
				items.add(new GroupItem(this,(AppInfo)whites.get(i)));
				
			}
			
		}
		
		
		return items;
	}

	@Override
	public int getCount() {

		return buildItems().size();
	}

	@Override
	public Object getItem(int position) {

		return buildItems().get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		
		View v;
		
		List viewList = buildItems();
		
		GroupItem item = (GroupItem)viewList.get(position);
		
		// Header rows have no app. Their count text is cleared, so only the section label shows.
		if(item.app == null) {
			
			// convertView is ignored, and each call builds a fresh view for either row kind.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
			
			TextView label = (TextView)v.findViewById(R.id.group_item_label);
			
			TextView count = (TextView)v.findViewById(R.id.group_item_count);
			
			label.setText(item.label);
			
			count.setText("");
			
		}
		else {
			
		    
			v = ReportItemViewFactory.createItemView(mContext,item.app,this);
			
		}
		
		return v;
	}


}
