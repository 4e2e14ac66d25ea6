/*
 * Client-side singleton that forwards upload requests and queries to the service's IUploadManager.
 * Every call fetches the manager again from ServiceManagerBridge, so a rebound service is picked
 * up. An absent manager or a RemoteException turns into a default result rather than an error.
 */
package com.tencent.habo;

import android.os.RemoteException;

public class UploadClient {
	// 单例实例
	private static UploadClient instance = null;
	// service 与外部的接口，外部通过这个uploadManager操作service
	private IUploadManager service = null;

	private UploadClient() {
	}

	// 获得单例模式实例
	public static UploadClient getInstance() {
		if (instance == null) {
			synchronized (UploadClient.class) {
				if (instance == null) {
					// 尚未创建实例，进行创建
					instance = new UploadClient();
				}
			}
		}
		return instance;
	}

	// 添加上传任务
	public void addTask(String url) {
		try {
			service = ServiceManagerBridge.getInstance().getUploadManager();
			if (service != null) {
				service.addUpload(url);
			}
		} catch (RemoteException err) {
			AppLog.logException("RemoteException: addTask", err);
		}
	}

	// 删除上传任务
	public void removeTask(String url) {
		try {
			// A null manager makes the removal a silent no-op.
			service = ServiceManagerBridge.getInstance().getUploadManager();
			if (service != null) {
				service.removeUpload(url);
			}
		} catch (RemoteException err) {
			AppLog.logException("RemoteException: removeTask", err);
		}
	}

	// 获取上传进度
	public int getTaskProgress(String url) {
		// Stays -1 when the remote call throws.
		int ret = -1;
		try {
			service = ServiceManagerBridge.getInstance().getUploadManager();
			if (service != null) {
				ret = service.getUploadStatus(url);
			} else {
				// -5 marks that no upload manager was available.
				ret = -5;
			}
		} catch (RemoteException err) {
			AppLog.logException("RemoteException: getTaskProgress", err);
		}
		return ret;
	}

	public String getTaskResult(String url) {
		// Stays null when the manager is missing or the call throws.
		String ret = null;
		try {
			service = ServiceManagerBridge.getInstance().getUploadManager();
			if (service != null) {
				ret = service.getUploadMessage(url);
			}
		} catch (RemoteException err) {
			AppLog.logException("RemoteException: getTaskResult", err);
		}
		return ret;
	}

}
