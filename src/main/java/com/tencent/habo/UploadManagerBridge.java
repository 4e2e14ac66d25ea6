/*
 * Forwards upload-task calls to the IUploadManager returned by ServiceManagerBridge, fetching it
 * again at the start of every call. When the manager is null, no remote call is made. A
 * RemoteException is logged and swallowed, and the method falls back: add and remove do nothing,
 * progress returns -1 or -5, and the list and result lookups return null.
 */
package com.tencent.habo;

import android.os.RemoteException;

import java.util.List;

/**
 * 上传的Bridge
 */
public class UploadManagerBridge {
    private static UploadManagerBridge sUploadManagerBridge = null;
    /**
     * Overwritten on each call with whatever ServiceManagerBridge returns, so it may be null, and
     * it only reflects the latest call.
     */
    private IUploadManager mUploadManager = null;

    /**
     * Lazily creates the single instance, checking once without the lock and again inside the lock
     * on the class so that only one thread constructs it.
     */
    public static UploadManagerBridge getInstance() {
        if (sUploadManagerBridge == null) {
            synchronized (UploadManagerBridge.class) {
                if (sUploadManagerBridge == null) {
                    sUploadManagerBridge = new UploadManagerBridge();
                }
            }
        }
        return sUploadManagerBridge;
    }

    private UploadManagerBridge() {

    }

    public void addTask(String taskName) {
        try {
            // Fetched again on every call rather than cached, so each operation uses the manager
            // available at that moment.
            mUploadManager = ServiceManagerBridge.getInstance().getUploadManager();
            if (mUploadManager != null)
                mUploadManager.addUpload(taskName);
        } catch (RemoteException e) {
            HaboLog.e("RemoteException: addTask", e);
        }
    }

    public void removeTask(String taskName) {
        try {
            mUploadManager = ServiceManagerBridge.getInstance().getUploadManager();
            if (mUploadManager != null)
                mUploadManager.removeUpload(taskName);
        } catch (RemoteException e) {
            HaboLog.e("RemoteException: removeTask", e);
        }
    }

    public int getTaskProgress(String taskName) {
        int ret = -1;
        try {
            mUploadManager = ServiceManagerBridge.getInstance().getUploadManager();
            // -5 marks "manager unavailable" and is kept only if getUploadManager returned null; a
            // RemoteException from either call resets the result to -1.
            ret = -5;
            if (mUploadManager != null)
                ret = mUploadManager.getUploadStatus(taskName);
        } catch (RemoteException e) {
            HaboLog.e("RemoteException: getTaskProgress", e);
            ret = -1;
        }
        return ret;
    }

    /**
     * Returns null both when no manager is available and when the remote call fails, so callers
     * must handle null.
     */
    public List<String> getTaskNameSet() {
        List<String> ret = null;
        try {
            mUploadManager = ServiceManagerBridge.getInstance().getUploadManager();
            if (mUploadManager != null)
                ret = mUploadManager.getUploadList();
        } catch (RemoteException e) {
            HaboLog.e("RemoteException: getTaskNameSet", e);
        }
        return ret;
    }

    public String getTaskResult(String taskName) {
        String ret = null;
        try {
            mUploadManager = ServiceManagerBridge.getInstance().getUploadManager();
            if (mUploadManager != null)
                ret = mUploadManager.getUploadMessage(taskName);
        } catch (RemoteException e) {
            HaboLog.e("RemoteException: getTaskResult", e);
        }
        return ret;
    }
}
