/*
 * Forwards writes to the wrapped stream and, after each one, reports the running byte total to the
 * listener.
 */
package com.tencent.habo;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
	
	private final ProgressListener listener;
	private long transferred;

	public ProgressOutputStream(final OutputStream out,
			final ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.transferred = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		this.transferred++;
		this.listener.onProgress(this.transferred);
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
			throws IOException {
		out.write(buffer, offset, length);
		// The listener gets the total since creation, not the size of this chunk. An exception
		// from the listener reaches the writer after the bytes were already written.
		this.transferred += length;
		this.listener.onProgress(this.transferred);
	}
}
