/*
 * Sends the tapped file back to the activity that started the selector and closes the selector.
 * The absolute path is returned as the INTENT_FILE_SELECTED extra with RESULT_OK.
 */
package com.tencent.habo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {

	final FileSelectorActivity owner;
	
	FileItemClickListener(FileSelectorActivity owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The position indexes the same shared files list that the adapter draws, so a row and its
		// file stay matched.
		File file = (File)owner.files.get(position);
		
		if (file != null) {
		    
			Intent intent = new Intent();
			intent.putExtra("INTENT_FILE_SELECTED", file.getAbsolutePath());
			owner.setResult(Activity.RESULT_OK, intent);
			owner.finish();

		}

	}

}
