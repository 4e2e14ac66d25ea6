/*
 * Keeps an in-memory, path-keyed cache of AppInfo rows from the database's file table and mirrors
 * each add, remove and update into that table. The single instance loads all rows on its first
 * getInstance call, resets any status below 101 to 104 and writes that back, then indexes each row
 * by filePath. The list keeps the order and the map answers duplicate checks, so the two must
 * always change together.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileRecordStore {
	Map<String, AppInfo> itemsByPath = new HashMap<String, AppInfo>();
	List<AppInfo> items = new ArrayList<AppInfo>();

	private static volatile FileRecordStore instance = null;

	private FileRecordStore() {
		this.items = ReportDatabase.getInstance().getFiles();
		for (AppInfo item : this.items) {

			if (item.status < 101) {
				item.status = 104;
				ReportDatabase.getInstance().updateFile(item);
			}

			this.itemsByPath.put(item.filePath, item);
		}
	}

	public static FileRecordStore getInstance() {
		if (instance == null) {
			synchronized (ScanRecordStore.class) {
				if (instance == null) {
					instance = new FileRecordStore();
				}
			}
		}
		return instance;
	}

	public boolean containsPath(String path) {
		return this.itemsByPath.containsKey(path);
	}

	/**
	 * Returns false without touching the database when the path is already cached, so a second add
	 * for the same path is ignored.
	 */
	public boolean add(AppInfo item) {
		if (this.itemsByPath.containsKey(item.filePath)) {
			return false;
		}

		this.itemsByPath.put(item.filePath, item);
		this.items.add(item);

		ReportDatabase.getInstance().insertFile(item);

		return true;
	}

	public List<AppInfo> getItems() {
		// Callers get a copy, so adding to or removing from it leaves the store unchanged.
		return new ArrayList<AppInfo>(this.items);
	}

	public boolean remove(AppInfo item) {
		AppInfo removedItem = this.itemsByPath.get(item.filePath);
		if (removedItem == null) {
			return false;
		}

		this.items.remove(removedItem);
		this.itemsByPath.remove(removedItem.filePath);

		ReportDatabase.getInstance().deleteFile(removedItem);

		return true;
	}

	public void update(AppInfo item) {
		ReportDatabase.getInstance().updateFile(item);
	}

}
