/*
 * Binder interface to list, add and remove uploads and to read each upload's status code and
 * message.
 */
package com.tencent.habo;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Uploads are keyed by file path.
 */
public interface IUploadManager extends IInterface {
	/**
	 * Through the proxy this is a list of path strings.
	 */
	List getUploadList() throws RemoteException;
	void addUpload(String path) throws RemoteException;
	void removeUpload(String path) throws RemoteException;
	int getUploadStatus(String path) throws RemoteException;
	String getUploadMessage(String path) throws RemoteException;
}
