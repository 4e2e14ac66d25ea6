/*
 * Process-wide store of uploaded apps, loaded once from ReportDatabase and indexed by md5 to
 * reject duplicates. New items go to both the in-memory list and the database, while updates are
 * written only to the database.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanHistory {
	private static volatile ScanHistory instance = null;
	
	Map itemsByHash = new HashMap();
	List items = new ArrayList();
	
	private ScanHistory() {
		this.items = ReportDatabase.getInstance().getUploads();
		
		for (AppInfo info : (List<AppInfo>) items) {
			itemsByHash.put(info.md5, info);
		}
	}
	
	public static ScanHistory getInstance() {
		if (instance == null) {
			synchronized (ScanRecordStore.class) {
				if (instance == null) {
					// 尚未创建实例，进行创建
					instance = new ScanHistory();
				}
			}
		}
		return instance;
	}
	
	public boolean addItem(AppInfo info) {
		// A second item with the same md5 is refused and is not written to the database.
		if (itemsByHash.containsKey(info.md5)) {
			return false;
		}
		
		itemsByHash.put(info.md5, info);
		items.add(info);
		
		ReportDatabase.getInstance().insertUpload(info);
		return true;
	}
	
	public List getItems() {
		// Returns a copy, so callers cannot change the stored list.
		return new ArrayList(items);
	}
	
	public void updateItem(AppInfo info) {
		ReportDatabase.getInstance().updateUpload(info);
	}
}
