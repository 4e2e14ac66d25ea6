/*
 * Keeps the upload records in memory, loaded once from ReportDatabase, and writes every add,
 * remove and clear through to that database. Records sit both in an ordered list and in a map
 * keyed by md5. The map gives fast lookups by md5 and stops a second record with the same md5 from
 * being added. Add, remove and clear change the list, the map and the database together, so the
 * three stay in step.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理上传的Record的类
 */
public class UploadRecordManager {
    private static volatile UploadRecordManager sResultManager = null;
    Map<String, Record> mRecordMap = new HashMap<String, Record>();
    List<Record> mRecordList = new ArrayList<Record>();

    /**
     * If the database returns two records with the same md5, both stay in the list but the map
     * keeps only the later one.
     */
    private UploadRecordManager() {
        mRecordList = ReportDatabase.getInstance().getUploadRecordList();
        for (Record r : mRecordList) {
            mRecordMap.put(r.md5, r);
        }
    }

    public static UploadRecordManager getInstance() {
        if (sResultManager == null) {
            // The lock is taken on ReportManager.class, so creating this instance waits on any
            // other code holding that monitor.
            synchronized (ReportManager.class) {
                if (sResultManager == null) {
                    sResultManager = new UploadRecordManager();
                }
            }
        }
        return sResultManager;
    }

    public List<Record> getRecordList() {
        // Returns a copy, so callers can iterate or modify it without affecting the internal list.
        return new ArrayList<Record>(mRecordList);
    }

    public boolean AddRecord(Record r) {
        // A duplicate md5 returns false before anything is stored, so the database is not touched.
        if (mRecordMap.containsKey(r.md5)) {
            return false;
        }
        mRecordMap.put(r.md5, r);
        mRecordList.add(r);
        ReportDatabase.getInstance().addUploadRecord(r);
        return true;
    }

    public boolean RemoveRecord(Record r) {
        // Looks up by md5 and removes the stored instance, so r only needs a matching md5 and does
        // not have to be the same object.
        Record t = mRecordMap.get(r.md5);
        if (t == null) {
            return false;
        }

        mRecordList.remove(t);
        mRecordMap.remove(t.md5);
        ReportDatabase.getInstance().removeUploadRecord(t);
        return true;
    }

    public synchronized Record getRecord(int idx) {
        // An idx outside 0 to size-1 throws IndexOutOfBoundsException.
        return mRecordList.get(idx);
    }

    public Record getRecordByPackageName(String packagename) {
        for (Record r : mRecordList) {
            // Returns the first match in list order; a record with a null packageName throws
            // NullPointerException here.
            if (r.packageName.equals(packagename))
                return r;
        }
        return null;
    }

    public boolean existRecord(String md5) {
        return mRecordMap.containsKey(md5);
    }

    public void clear() {

        // Deletes each record from the database before the in-memory collections are emptied.
        for (Record r : mRecordList) {
            ReportDatabase.getInstance().removeUploadRecord(r);
        }

        mRecordList.clear();
        mRecordMap.clear();
        return;
    }

    public void updateRecord(Record r) {
        // Only the database is written; the list and map keep whatever instances they already
        // hold.
        ReportDatabase.getInstance().updateUploadRecord(r);
    }

    public int getRecordCount() {
        int ret = 0;
        for (Record r : mRecordList) {
            // Records flagged isDeleted are skipped, so the count can be lower than the list size.
            if (r.isDeleted == false)
                ret += 1;
        }
        return ret;
    }
}
