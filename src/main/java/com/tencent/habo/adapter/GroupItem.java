/*
 * One row of GroupedAppAdapter: either a section header with a label and count, or an app entry.
 * app is null only for headers, and the adapter tests that to choose the layout.
 */
package com.tencent.habo.adapter;

import com.tencent.habo.AppInfo;

class GroupItem {
	
	final GroupedAppAdapter owner;
	
	public int count = 0;
	
	public String label = null;
	
	public AppInfo app = null;
	
	GroupItem(GroupedAppAdapter owner,AppInfo app) {
		
		this.owner = owner;
		
		this.app = app;
		
	}

	GroupItem(GroupedAppAdapter owner,String label,int count) {
		
		this.owner = owner;
		
		this.label = label;
		
		this.count = count;
		
	}

}
