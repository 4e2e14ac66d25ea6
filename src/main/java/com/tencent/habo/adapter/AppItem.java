/*
 * Wraps one stored AppInfo as a row of SwipeDeleteAdapter, and that adapter leaves count and label
 * at their defaults.
 */
package com.tencent.habo.adapter;

import com.tencent.habo.AppInfo;

class AppItem {
	
	final SwipeDeleteAdapter owner;
	
	public int count = 0;
	
	public String label = null;
	
	public AppInfo app = null;
	
	AppItem(SwipeDeleteAdapter owner,AppInfo app) {
		
		this.owner = owner;
		
		this.app = app;
		
	}

}
