/*
 * Reports upload progress into the task's shared state and aborts with an IOException("cancel")
 * once the task is cancelled; for example, 512 of 2048 bytes gives 25.
 */
package com.tencent.habo;

import java.io.IOException;

class UploadProgressListener implements ProgressListener {

	final FileUploadTask task;

	UploadProgressListener(FileUploadTask task) {
		this.task = task;
	}
	
	@Override
	public void onProgress(long total) throws IOException {
		if (task.state.cancelled) {
			throw new IOException("cancel");
		}

		task.state.progress = (int) (((float) total / task.contentLength) * 100);
	}
}
