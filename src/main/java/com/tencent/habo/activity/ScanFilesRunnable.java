/*
 * Walks each storage root on the background thread, then posts the empty-list check to the main
 * thread.
 */
package com.tencent.habo.activity;

import java.io.File;
import java.util.Iterator;

class ScanFilesRunnable implements Runnable {

	final FileSelectorActivity owner;

	ScanFilesRunnable(FileSelectorActivity owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void run() {
		
		Iterator it = owner.storagePaths.iterator();
		
		while(it.hasNext()) {
			
			String path = (String)it.next();
			
		    File externalStorageDir = new File(path);
		    
			owner.scanDirectory(externalStorageDir);
			
		}

		// This is posted after every AddFileRunnable on the same handler, so the check runs after
		// all found files are added.
		owner.handler.post(new UpdateEmptyRunnable(this));
	}

}
