/*
 * Holds the main record list in memory with a filePath map for duplicate checks. A lazily built
 * singleton loads it once from ReportDatabase, and each add, remove, update and clear is passed on
 * to the database. Progress below 101 counts as uploading: clear cancels those tasks through
 * UploadManagerBridge, and getUploadingCount counts them.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 上传管理类，管理文件上传列表
 */
public class ReportManager {
	List<Record> mRecordList = new ArrayList<Record>();
	Map<String, Record> mRecordMap = new HashMap<String, Record>();
	private static volatile ReportManager sResultManager = null;

	private ReportManager() {
		mRecordList = ReportDatabase.getInstance().getRecordList();
		for(Record r : mRecordList) { //程序退出前正在上传
			// Records left below 101 at load time are moved to 104 and saved, so they stop
			// counting as uploads.
			if(r.progress < 101) { 
				r.progress = 104;
				ReportDatabase.getInstance().updateRecord(r);
			}
			mRecordMap.put(r.filePath, r);
		}
	}

	public static ReportManager getInstance() {
		if (sResultManager == null) {
			synchronized (ReportManager.class) {
				if (sResultManager == null) {
					sResultManager = new ReportManager();
				}
			}
		}

		return sResultManager;
	}
	
	/**
	 * Returns a copy of the list, so later adds and removes here do not change the returned list.
	 */
	public List<Record> getRecordList() {
		return new ArrayList<Record>(mRecordList);
	}

	public boolean AddRecord(Record r) {
		// A second record with an already stored filePath is refused with false, and nothing is
		// written.
		if (mRecordMap.containsKey(r.filePath))
			return false;
		mRecordMap.put(r.filePath, r);
		mRecordList.add(r);
		ReportDatabase.getInstance().addRecord(r);
		return true;
	}

	public boolean RemoveRecord(Record r) {
		Record record = mRecordMap.get(r.filePath);
		if (record == null) {
			return false;
		}

		mRecordList.remove(record);
		mRecordMap.remove(record.filePath);
		ReportDatabase.getInstance().removeRecord(record);
		return true;
	}

	public synchronized Record getRecord(int index) {
		return mRecordList.get(index);
	}

	public Record getRecordByPackageName(String packageName) {
		for (Record r : mRecordList) {
			if (r.packageName.equals(packageName)) {
				return r;
			}
		}

		return null;
	}

	public boolean existRecord(String filePath) {
		return mRecordMap.containsKey(filePath);
	}

	public void clear() {
		// Pending uploads are cancelled before their rows are removed, then both in-memory
		// structures are emptied.
		for (Record r : mRecordList) {
			if (r.progress < 101)
				UploadManagerBridge.getInstance().removeTask(r.filePath);
			ReportDatabase.getInstance().removeRecord(r);
		}
		mRecordList.clear();
		mRecordMap.clear();
	}

	public void updateRecord(Record r) {
		ReportDatabase.getInstance().updateRecord(r);
	}

	public int progressToStatus(int progress) {
		if (progress >= 0 && progress <= 100) {
			return 0;
		} else {
			return progress;
		}
	}

	public int getRecordCount() {
		int count = 0;
		for (Record r : mRecordList) {
			if (!r.isDeleted) {
				++count;
			}
		}
		return count;
	}

	private boolean isInStringArray(String key, String[] array) {
		for (String s : array) {
			if (key.equals(s)) {
				return true;
			}
		}
		return false;
	}

	public List<Record> getRecordListBySafeType(String[] safeType) {
		List<Record> list = new LinkedList<Record>();
		for (Record r : mRecordList) {
			// Keeps records not marked deleted whose safeType equals one of the given strings; an
			// empty array yields an empty list.
			if (!r.isDeleted && isInStringArray(r.safeType, safeType)) {
				list.add(r);
			}
		}
		return list;
	}

	public int getUploadingCount() {
		int result = 0;
		Iterator<Record> iterator = mRecordList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().progress < 101) {
				++result;
			}
		}

		return result;
	}
}
