package com.tencent.habo;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's part of DownloadManager that Robolectric leaves out: it really downloads a request
 * when told that the download finished, and its query tells where the file went.
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {
	static final Map<Long, File> files = new HashMap<Long, File>();

	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_LOCAL_FILENAME});
		for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
			if (files.containsKey(id)) {
				cursor.addRow(new Object[] {id, files.get(id).getPath()});
			}
		}
		return cursor;
	}

	/** Downloads request id (or takes the given file as its download) and broadcasts its end. */
	static void finish(long id, File instead) throws Exception {
		DownloadManager dm = (DownloadManager) Host.app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		File file = instead;
		if (file == null) {
			file = File.createTempFile("download", ".apk");
			URL url = new URL(((ShadowRequest) Shadow.extract(((HostDownloadManager) Shadow.extract(dm)).getRequest(id))).getUri().toString());
			try (InputStream in = url.openStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		files.put(id, file);
		Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Host.idle(0);
	}
}
