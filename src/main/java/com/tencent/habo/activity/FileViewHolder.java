/*
 * Caches the three child views of a selector row so a recycled row can be refilled without looking
 * them up again.
 */
package com.tencent.habo.activity;

import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder {

	final FileListAdapter owner;
								
	public TextView labelView = null;			
	public TextView stateView = null;
	public ImageView iconView = null;		//应用图标
							
	FileViewHolder(FileListAdapter owner) {
	
	    this.owner = owner;
	    
	}
	
}
