/*
 * Holds a swipe row's content container and delete button, kept in the row's tag for reuse.
 */
package com.tencent.habo.adapter;

import android.widget.LinearLayout;

class ViewHolder {
	
	final SwipeDeleteAdapter owner;
	
	public LinearLayout container = null;
	
	public LinearLayout deleteButton = null;
	
	ViewHolder(SwipeDeleteAdapter owner) {
		
		this.owner = owner;
		
	}
	
	
}
