/*
 * Holds the scan results as an in-memory list plus a filePath index. Both are loaded once from the
 * database's record table and kept in step with it on add, remove, clear and update. On load, any
 * record with status below 101 is reset to 104 and saved. Queries either skip uninstalled items or
 * count the records still below status 101, a count that OneKeyUploadTask subtracts from its
 * upload quota.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScanRecordStore {
	Map<String, AppInfo> itemsByPath = new HashMap<String, AppInfo>();
	List<AppInfo> items = new ArrayList<AppInfo>();

	private static volatile ScanRecordStore instance = null;

	private ScanRecordStore() {
		this.items = ReportDatabase.getInstance().getRecords();
		for (AppInfo item : this.items) {

			if (item.status < 101) {
				item.status = 104;
				ReportDatabase.getInstance().updateRecord(item);
			}

			this.itemsByPath.put(item.filePath, item);
		}
	}

	/**
	 * Double-checked locking: the volatile field publishes the fully built store to other threads,
	 * and the lock is taken only while the instance is still null.
	 */
	public static ScanRecordStore getInstance() {
		if (instance == null) {
			synchronized (ScanRecordStore.class) {
				if (instance == null) {
					instance = new ScanRecordStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Linear scan using src.equals, so a null safeType throws NullPointerException, while a null
	 * entry in dests simply never matches.
	 */
	private boolean contains(String src, String[] dests) {
		boolean found = false;
		for (String dest : dests) {
			if (src.equals(dest)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public int clampProgress(int progress) {
		if (progress >= 0 && progress <= 100) {
			return 0;
		}
		return progress;
	}

	public List<AppInfo> getItemsBySafeType(String[] safeType) {
		List<AppInfo> result = new LinkedList<AppInfo>();
		for (AppInfo item : this.items) {
			if (item.uninstalled) {
				continue;
			}
			if (contains(item.safeType, safeType)) {
				result.add(item);
			}
		}
		return result;
	}

	public boolean add(AppInfo item) {
		if (this.itemsByPath.containsKey(item.filePath)) {
			return false;
		}

		this.itemsByPath.put(item.filePath, item);
		this.items.add(item);

		ReportDatabase.getInstance().insertRecord(item);

		return true;
	}

	public List<AppInfo> getItems() {
		return new ArrayList<AppInfo>(this.items);
	}

	public boolean remove(AppInfo item) {
		AppInfo removedItem = this.itemsByPath.get(item.filePath);
		if (removedItem == null) {
			return false;
		}

		this.items.remove(removedItem);
		this.itemsByPath.remove(removedItem.filePath);

		ReportDatabase.getInstance().deleteRecord(removedItem);

		return true;
	}

	public void clear() {
		for (AppInfo item : this.items) {
			// Records below status 101 also have their task removed from UploadClient by path
			// before their row is deleted.
			if (item.status < 101) {
				UploadClient.getInstance().removeTask(item.filePath);
			}
			ReportDatabase.getInstance().deleteRecord(item);
		}
		this.items.clear();
		this.itemsByPath.clear();
	}

	public void updateRecord(AppInfo item) {
		ReportDatabase.getInstance().updateRecord(item);
	}

	public int countVisible() {
		int total = 0;
		for (AppInfo item : this.items) {
			if (item.uninstalled) {
				continue;
			}
			total++;
		}
		return total;
	}

	public int countPending() {
		int total = 0;
		for (AppInfo item : this.items) {
			if (item.status < 101) {
				total++;
			}
		}

		return total;
	}

}
