/*
 * Wraps an HTTP entity so the bytes written while sending it pass through a ProgressOutputStream,
 * which reports the running count to the listener.
 */
package com.tencent.habo;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {

	private final ProgressListener listener;

	public ProgressHttpEntity(final HttpEntity wrapped,
			final ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		super.writeTo(new ProgressOutputStream(out, listener));
	}

}
