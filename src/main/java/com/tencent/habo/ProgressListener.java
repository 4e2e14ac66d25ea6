/*
 * Callback that receives the running count of bytes written so far.
 */
package com.tencent.habo;

import java.io.IOException;

public interface ProgressListener {

	void onProgress(long progress) throws IOException;
	
}
