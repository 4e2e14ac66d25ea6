package com.tencent.habo.activity;

import java.io.File;

/**
 * Posted to the main thread, so the list change and redraw happen there.
 */
class AddFileRunnable implements Runnable {

	final FileSelectorActivity owner;
	
	private final File file;
	
	AddFileRunnable (FileSelectorActivity owner,File file) {
		
		this.owner = owner;
		
		this.file = file;
		
	}
	
	@Override
	public void run() {
		
		// Nested storage roots find the same file twice; it is listed once.
		if (!owner.files.contains(file)) {
			owner.files.add(file);
		}
		
		owner.adapter.notifyDataSetChanged();
	}

}
