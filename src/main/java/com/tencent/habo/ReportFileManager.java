/*
 * Keeps the list of file records in memory, with a map from filePath to record for duplicate
 * checks, and passes each add, remove, update and clear on to ReportDatabase's file-record calls.
 * A lazily built singleton loads the list from the database once. Callers then query counts,
 * filter by safe type or package name, and treat progress below 101 as still uploading.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReportFileManager {
	List<Record> mRecordList = new ArrayList<Record>();
	Map<String, Record> mRecordMap = new HashMap<String, Record>();
	private static volatile ReportFileManager sResultFileManager = null;

	private ReportFileManager() {
		mRecordList = ReportDatabase.getInstance().getFileRecordList();
		for(Record r : mRecordList) { //程序退出前正在上传
			// Any record loaded with progress below 101 is set to 104 and written back, so
			// getUploadingCount and clear no longer treat it as active.
			if(r.progress < 101) { 
				r.progress = 104; 
				ReportDatabase.getInstance().updateFileRecord(r);
			}
			mRecordMap.put(r.filePath, r);
		}
	}

	public static ReportFileManager getInstance() {
		// Double-checked locking on the volatile field builds the instance once, even when several
		// threads call first.
		if (sResultFileManager == null) {
			synchronized (ReportManager.class) {
				if (sResultFileManager == null) {
					sResultFileManager = new ReportFileManager();
				}
			}
		}

		return sResultFileManager;
	}
	
	public List<Record> getRecordList() {
		return new ArrayList<Record>(mRecordList);
	}

	public boolean addRecord(Record r) {
		if (mRecordMap.containsKey(r.filePath))
			return false;
		mRecordMap.put(r.filePath, r);
		mRecordList.add(r);
		ReportDatabase.getInstance().addFileRecord(r);
		return true;
	}

	public boolean removeRecord(Record r) {
		// Lookup is by filePath, so a different Record object with the same path removes the
		// stored one.
		Record record = mRecordMap.get(r.filePath);
		if (record == null) {
			return false;
		}

		mRecordList.remove(record);
		mRecordMap.remove(record.filePath);
		ReportDatabase.getInstance().removeFileRecord(record);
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
		for (Record r : mRecordList) {
			if (r.progress < 101)
				UploadManagerBridge.getInstance().removeTask(r.filePath);
			ReportDatabase.getInstance().removeFileRecord(r);
		}
		mRecordList.clear();
		mRecordMap.clear();
	}

	public void updateRecord(Record r) {
		ReportDatabase.getInstance().updateFileRecord(r);
	}

	public int progressToStatus(int progress) {
		// Maps any progress from 0 to 100 to 0 and returns other values unchanged, e.g. 57 gives 0
		// and 104 gives 104.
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
